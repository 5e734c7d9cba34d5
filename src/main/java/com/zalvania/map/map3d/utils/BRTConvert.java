/*
 * Converts between latitude/longitude and planar spherical Mercator coordinates, and among Mapbox
 * LatLng, GeoJSON Point, JTS Coordinate and the project's point types. All planar conversions go
 * through toMercator(latitude, longitude), which returns {x, y}, and its inverse toLatLng(x, y).
 * The other overloads only unpack and repack fields, so their argument order follows the callee:
 * latitude first for toMercator, the east value first for toLatLng and Point.fromLngLat.
 */
package com.zalvania.map.map3d.utils;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class BRTConvert {

    /**
     * Inverse of toMercator: x maps linearly so that ±20037508.34 becomes ±180° longitude, and y
     * is scaled the same way and then run through the inverse Mercator formula; (0, 0) gives
     * latitude 0, longitude 0.
     */
    public static LatLng toLatLng(double x, double y) {
        double lng = x / 20037508.34 * 180;
        double lat = y / 20037508.34 * 180;
        lat = 180 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180)) - Math.PI / 2);
        LatLng latLng=null;
        try {
            latLng = new LatLng(lat, lng);
        }catch (Exception ex){
            // If the LatLng constructor throws, the stack trace is printed and (0, 0) is returned
            // instead, so this method never returns null.
            ex.printStackTrace();
            latLng = new LatLng(0d,0d);
            return latLng;
        }


        return latLng;
    }

    public static double[] toMercator(LatLng point){
        return toMercator(point.getLatitude(),point.getLongitude());
    }
    public static double[] toMercator(Point point){
        return toMercator(point.latitude(),point.longitude());
    }

    public static Coordinate toMercatorJTSCoordinate(Point point){
        double[] pointM = toMercator(point);
        return new Coordinate(pointM[0],pointM[1]);
    }
    public static Coordinate toMercatorJTSCoordinate(BRTPoint point){
        double[] pointM = toMercator(point.getLatitude(),point.getLongitude());
        return new Coordinate(pointM[0],pointM[1]);
    }

    public static Coordinate toMercatorJTSCoordinate(double latitude,double longitude){
        double[] pointM = toMercator(latitude,longitude);
        return new Coordinate(pointM[0],pointM[1]);
    }

    public static List<Coordinate> toMercatorJTSCoordinates(List<Point> pointList){
        List<Coordinate> coordinateList = new ArrayList<>();
        for (Point point : pointList) {
            coordinateList.add(toMercatorJTSCoordinate(point.latitude(),point.longitude()));
        }
        return coordinateList;
    }

    public static Point toPoint(Coordinate coordinate){
        LatLng latLng = toLatLng(coordinate.x,coordinate.y);
        return toPoint(latLng);
    }
    /**
     * x is linear in longitude, so 90° gives 10018754.17; y is ln(tan(45° + latitude/2)) converted
     * to degrees and scaled by the same factor, so latitude 0 gives 0.
     */
    public static double[] toMercator(double latitude,double longitude){
        double[] result = new double[2];

        double x = longitude * 20037508.34 / 180;
        double y = Math.log(Math.tan((90 + latitude) * Math.PI / 360)) / (Math.PI / 180);
        y = y * 20037508.34 / 180;

        result[0] = x;
        result[1] = y;

        // The NaN check only prints a message; the array is returned either way.
        if (Double.isNaN(x) || Double.isNaN(y)){
            System.out.println("NAN");
        }

        return result;
    }

    public static Point toPoint(LatLng latLng) {
        return Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
    }

    public static Point toPoint(BRTPoint point){
        return Point.fromLngLat(point.getLongitude(), point.getLatitude());
    }

    public static LatLng toLatLng(Point point){
        return new LatLng(point.latitude(), point.longitude());
    }
    /**
     * The local point is the Mercator x and y of the point plus its floor number.
     */
    public static BRTLocalPoint toLocalPoint(BRTPoint point){
        Coordinate coordinate = BRTConvert.toMercatorJTSCoordinate(point);
        return new BRTLocalPoint(coordinate.x,coordinate.y,point.getFloorNumber());
    }

}
