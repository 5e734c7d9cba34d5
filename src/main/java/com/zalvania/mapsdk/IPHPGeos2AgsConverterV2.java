/*
 * Turns native geometries from the swig bindings (points, line strings, polygons and their multi
 * forms) into Mapbox GeoJSON geometries. mglGeometryFromGeosGeometry is the entry point: it
 * branches on the type id, casts through IPMapSDK and calls the converter for that shape. Each
 * converter walks the vertices and maps every x/y pair through fromMercator and toLatLng into
 * longitude and latitude degrees. Apart from the log tag, no state is shared, so calls need no
 * particular order.
 */
package com.zalvania.mapsdk;

import android.util.Log;

import com.zalvania.mapsdk.swig.IPMapSDK;
import com.zalvania.mapsdk.swig.IPXGeosCoordinate;
import com.zalvania.mapsdk.swig.IPXGeosGeometry;
import com.zalvania.mapsdk.swig.IPXGeosGeometryTypeId;
import com.zalvania.mapsdk.swig.IPXGeosLineString;
import com.zalvania.mapsdk.swig.IPXGeosMultiLineString;
import com.zalvania.mapsdk.swig.IPXGeosMultiPolygon;
import com.zalvania.mapsdk.swig.IPXGeosMutliPoint;
import com.zalvania.mapsdk.swig.IPXGeosPoint;
import com.zalvania.mapsdk.swig.IPXGeosPolygon;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class IPHPGeos2AgsConverterV2 {

    static final String TAG = IPHPGeos2AgsConverterV2.class.getSimpleName();

    /**
     * The six handled type ids each return a converted geometry. Every other type is logged and
     * returns null, and a null argument fails at the first getGeometryTypeId call.
     */
    public static Geometry mglGeometryFromGeosGeometry(IPXGeosGeometry geometry) {
        if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_POINT) {
            IPXGeosPoint simplePoint = IPMapSDK.CastedPoint(geometry);
            return mglPointFromGeosPoint(simplePoint);
        } else if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTIPOINT) {
            IPXGeosMutliPoint multiPoint = IPMapSDK.CastedMultiPoint(geometry);
            return mglMultiPointFromGeosMultiPoint(multiPoint);
        } else if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_LINESTRING) {
            IPXGeosLineString simpleLineString = IPMapSDK.CastedLineString(geometry);
            return mglPolylineFromGeosLineString(simpleLineString);
        } else if (geometry.getGeometryTypeId() ==
                IPXGeosGeometryTypeId.GEOS_MULTILINESTRING) {
            IPXGeosMultiLineString multiLineString = IPMapSDK.CastedMultiLineString(geometry);
            return mglPolylineFromGeosMultiLineString(multiLineString);
        } else if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_POLYGON) {
            IPXGeosPolygon geosPolygon = IPMapSDK.CastedPolygon(geometry);
            return mglPolygonFromGeosPolygon(geosPolygon);
        } else if (geometry.getGeometryTypeId() ==
                IPXGeosGeometryTypeId.GEOS_MULTIPOLYGON) {
            IPXGeosMultiPolygon multiPolygon = IPMapSDK.CastedMultiPolygon(geometry);
            return mglPolygonFromGeosMultiPolygon(multiPolygon);
        } else {
            Log.i(TAG, "Geometry is Geometry");
        }
        return null;
    }

    /**
     * Longitude is x divided by 20037508.34 and times 180, so x = -20037508.34 maps to -180.
     * Latitude is scaled the same way, then bent by 2*atan(exp) - pi/2. At y = 0 this gives
     * 2*(pi/4) - pi/2 = 0, so the latitude is 0.
     */
    public static LatLng toLatLng(double x, double y) {
        double lng = x / 20037508.34 * 180.0;
        double lat = y / 20037508.34 * 180.0;
        // Because atan of a positive value stays below pi/2, finite input keeps the latitude
        // inside -90 to 90. Longitude has no such bound.
        lat = 180.0 / Math.PI * (2.0 * Math.atan(Math.exp(lat *
                Math.PI / 180.0)) - Math.PI / 2.0);

        LatLng latLng = null;
        // A throwing LatLng constructor is caught, its stack trace is printed and 0,0 is used, so
        // one bad vertex does not abort the geometry.
        try {
            latLng = new LatLng(lat, lng);
        } catch (Exception ex) {
            ex.printStackTrace();
            latLng = new LatLng(0.0, 0.0);
        }
        return latLng;
    }

    private static LatLng convertMercator(double x, double y) {
        return toLatLng(x, y);
    }

    /**
     * Reorders the values from LatLng's latitude-first form into GeoJSON's longitude-first Point.
     */
    private static Point fromMercator(double x, double y) {
        LatLng latLng = convertMercator(x, y);
        return Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
    }

    public static Point mglPointFromGeosPoint(IPXGeosPoint p) {
        return fromMercator(p.getX(), p.getY());
    }

    /**
     * Points are read by index with IPMapSDK.getPointN and keep their order.
     */
    public static MultiPoint mglMultiPointFromGeosMultiPoint(IPXGeosMutliPoint mp) {
        List<Point> pointList = new ArrayList<>();
        for (int i = 0; i < mp.getNumGeometries(); i++) {
            IPXGeosPoint p = IPMapSDK.getPointN(mp, i);
            Point p1 = fromMercator(p.getX(), p.getY());
            pointList.add(p1);
        }
        return MultiPoint.fromLngLats(pointList);
    }

    /**
     * Vertices keep their order, so a closed native ring stays closed in the result.
     */
    public static LineString mglPolylineFromGeosLineString(IPXGeosLineString ls) {
        List<Point> ptList = new LinkedList<>();
        for (int i = 0; i < ls.getNumPoints(); i++) {
            IPXGeosCoordinate c = ls.getCoordinateN(i);
            Point p = fromMercator(c.getX(), c.getY());
            ptList.add(p);
        }
        return LineString.fromLngLats(ptList);
    }

    /**
     * Converts each member line inline with the same vertex steps as
     * mglPolylineFromGeosLineString, and keeps the member order.
     */
    public static MultiLineString mglPolylineFromGeosMultiLineString(IPXGeosMultiLineString mls) {
        List<LineString> lineList = new LinkedList<>();
        for (int l = 0; l < mls.getNumGeometries(); ++l) {
            List<Point> ptList = new LinkedList<>();

            IPXGeosLineString ls = IPMapSDK.getLineStringN(mls, l);

            for (int i = 0; i < ls.getNumPoints(); ++i) {
                IPXGeosCoordinate c = ls.getCoordinateN(i);
                Point p = fromMercator(c.getX(), c.getY());
                ptList.add(p);
            }
            LineString lineString = LineString.fromLngLats(ptList);
            lineList.add(lineString);
        }
        return MultiLineString.fromLineStrings(lineList);
    }

    /**
     * If the exterior ring is null, Polygon.fromOuterInner receives a null outer ring. Interior
     * rings that come back null are left out, so the hole count can be lower than
     * getNumInteriorRing.
     */
    public static Polygon mglPolygonFromGeosPolygon(IPXGeosPolygon p) {
        LineString exteriorLineString = null;
        IPXGeosLineString exteriorRing = p.getExteriorRing();
        if (exteriorRing != null) {
            List<Point> ptList = new LinkedList<>();
            for (int i = 0; i < exteriorRing.getNumPoints(); i++) {
                IPXGeosCoordinate c = exteriorRing.getCoordinateN(i);
                Point p1 = fromMercator(c.getX(), c.getY());
                ptList.add(p1);
            }
            exteriorLineString = LineString.fromLngLats(ptList);
        }
        List<LineString> interiorLineStringList = new LinkedList<>();
        for (int j = 0; j < p.getNumInteriorRing(); j++) {
            IPXGeosLineString interiorRing = p.getInteriorRingN(j);
            if (interiorRing != null) {
                List<Point> ptList = new LinkedList<>();
                for (int k = 0; k < interiorRing.getNumPoints(); k++) {
                    IPXGeosCoordinate c = interiorRing.getCoordinateN(k);
                    Point p1 = fromMercator(c.getX(), c.getY());
                    ptList.add(p1);
                }
                LineString lineString = LineString.fromLngLats(ptList);
                interiorLineStringList.add(lineString);
            }
        }
        return Polygon.fromOuterInner(exteriorLineString, interiorLineStringList);
    }

    /**
     * Members that come back null are dropped, so the output can be shorter than getNumGeometries.
     * Each member that is kept is converted by mglPolygonFromGeosPolygon.
     */
    public static MultiPolygon mglPolygonFromGeosMultiPolygon(IPXGeosMultiPolygon p) {
        List<Polygon> polygonList = new LinkedList<>();
        for (int l = 0; l < p.getNumGeometries(); ++l) {
            IPXGeosPolygon simplePolygon = IPMapSDK.getPolygonN(p, l);
            if (simplePolygon != null) {
                Polygon polygon = mglPolygonFromGeosPolygon(simplePolygon);
                polygonList.add(polygon);
            }
        }
        return MultiPolygon.fromPolygons(polygonList);
    }
}
