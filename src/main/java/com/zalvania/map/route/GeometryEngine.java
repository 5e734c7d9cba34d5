/*
 * Static geometry helpers for routes: geodesic lengths and distances through LatLng.distanceTo,
 * and point-to-polyline queries that project each segment in Mercator space with getClosePoint,
 * convert the foot back to latitude/longitude and measure it geodesically. distance(Point,
 * LineString) returns only the smallest such distance, while nearestCoordinateInGeometry also
 * reports the winning segment's endpoints, projected point and index for BRTRouteResult.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class GeometryEngine {

    /**
     * Sums distance over consecutive vertex pairs; fewer than two coordinates give 0.
     */
    public static double length(LineString line) {

        double length = 0;

        long count = line.coordinates().size();
        List<Point> coordinates = line.coordinates();

        for (int i=0;i<count-1;i++) {

            Point firstPoint =  coordinates.get(i);
            Point secondPoint = coordinates.get(i+1);

            length +=distance(firstPoint,secondPoint);
        }

        return  length;
    }

    /**
     * Any exception while converting or measuring is printed and turned into 0, so that pair adds
     * nothing to a length.
     */
    public static double distance(Point fromPoint,Point toPoint) {
        try {
            LatLng from = new LatLng(fromPoint.latitude(),fromPoint.longitude());
            LatLng to = new LatLng(toPoint.latitude(),toPoint.longitude());

            return from.distanceTo(to);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Starts at 10000, so a line with fewer than two coordinates, or with every segment farther
     * than that, reports 10000. Only a strictly smaller segment distance replaces the current one.
     */
    public static double distance(Point point,LineString line) {

        double  distance = 10000;

        double [] pointMercator = BRTConvert.toMercator(point.latitude(),point.longitude());


        long count = line.coordinates().size();
        List<Point> coordinates = line.coordinates();

        for (int i=0;i<count-1;i++) {

            Point firstPoint =  coordinates.get(i);
            Point secondPoint = coordinates.get(i+1);

            double [] closestPoint = getClosePoint(pointMercator,BRTConvert.toMercator(firstPoint.latitude(),firstPoint.longitude()),BRTConvert.toMercator(secondPoint.latitude(),secondPoint.longitude()));

            // Converting the foot back lets the comparison use the same geodesic distance as the
            // rest of the route code.
            LatLng closestLatLng = BRTConvert.toLatLng(closestPoint[0],closestPoint[1]);
            Point closest = Point.fromLngLat(closestLatLng.getLongitude(),closestLatLng.getLatitude());


            double segmentDistance = distance(point,closest);

            if (segmentDistance<distance) {
                distance = segmentDistance;
            }
        }

        return  distance;
    }

    /**
     * Projects point onto segment start→end, clamped to the endpoints. With start (0,0), end
     * (10,0) and point (3,4): dot = 30, d2 = 100, r = 0.3, result (3,0). A zero-length segment
     * gives dot = 0 and returns start before d2 is used as a divisor. The clamped cases return
     * the start or end array itself.
     */
    public static double[] getClosePoint(double[] point, double [] start, double [] end) {

        double dot = (end[0] - start[0]) * (point[0] - start[0]) + (end[1] - start[1]) * (point[1] - start[1]);

        if (dot <= 0) {

            return start;
        }

        double d2 = (end[0] - start[0]) * (end[0] - start[0]) + (end[1] - start[1]) * (end[1] - start[1]);

        if (dot >= d2) {
            return end;
        }

        double r = dot / d2;
        double px = start[0] + (end[0] - start[0]) * r;
        double py = start[1] + (end[1] - start[1]) * r;

        if ((px==Double.NaN)||(py==Double.NaN)) {

            System.out.println("NAN");
        }
        return  new double[]{px,py};
    }

    /**
     * Runs the same segment search as distance(Point, LineString) and also keeps the index,
     * endpoints and projected point of the closest segment. If no segment comes under 10000, all
     * three points are (0,0) and index is 0; ties keep the earlier segment.
     */
    static public GeometryResult nearestCoordinateInGeometry(Point point,LineString line) {

        Point nearestCoordinate = Point.fromLngLat(0,0);
        Point pre =  Point.fromLngLat(0,0);
        Point next =  Point.fromLngLat(0,0);

        int    index = 0;
        double distance = 10000;

        double [] pointMercator = BRTConvert.toMercator(point.latitude(),point.longitude());

        System.out.println(pointMercator[0]+", "+pointMercator[1]);
        System.out.println(point.latitude()+", "+point.longitude());

        long count = line.coordinates().size();
        List<Point> coordinates = line.coordinates();

        for (int i=0;i<count-1;i++) {

            Point firstPoint =  coordinates.get(i);
            Point secondPoint = coordinates.get(i+1);

            double [] closestPoint = getClosePoint(pointMercator,BRTConvert.toMercator(firstPoint.latitude(),firstPoint.longitude()),BRTConvert.toMercator(secondPoint.latitude(),secondPoint.longitude()));

            LatLng closestLatLng = BRTConvert.toLatLng(closestPoint[0],closestPoint[1]);
            Point closest = Point.fromLngLat(closestLatLng.getLongitude(),closestLatLng.getLatitude());


            double segmentDistance = distance(point,closest);

            if (segmentDistance<distance) {
                distance = segmentDistance;
                index = i;

                pre = firstPoint;
                next = secondPoint;

                nearestCoordinate = Point.fromLngLat(closestLatLng.getLongitude(),closestLatLng.getLatitude());
            }
        }

        return  new GeometryResult(new LatLng(pre.latitude(),pre.longitude()),new LatLng(next.latitude(),next.longitude()),new LatLng(nearestCoordinate.latitude(),nearestCoordinate.longitude()),index);

    }
}
