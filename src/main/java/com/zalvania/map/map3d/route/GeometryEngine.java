/*
 * Helpers for GeoJSON polylines that project in Mercator coordinates from BRTConvert but measure
 * distances in meters with the map SDK's LatLng.distanceTo. The point-to-line methods project the
 * point onto each segment with getClosePoint, convert the projected point back to
 * latitude/longitude, measure it against the original point and keep the smallest distance. Both
 * point-to-line methods start their minimum at 10000.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.route.GeometryResult;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class GeometryEngine {

    // Returns the total length of a polyline as the sum of its segment distances.
    public static double length(LineString line) {
        // A line with fewer than two coordinates has no segments and gives 0.
        double length = 0.0;
        long count = line.coordinates().size();
        List<Point> coordinates = line.coordinates();

        for (int i = 0; i < count - 1; i++) {
            Point firstPoint = coordinates.get(i);
            Point secondPoint = coordinates.get(i + 1);
            length += distance(firstPoint, secondPoint);
        }
        return length;
    }

    // Returns the distance between two points, or 0 if it cannot be computed.
    public static double distance(Point fromPoint, Point toPoint) {
        // Any exception from building the LatLngs or measuring is printed and turned into 0, so a
        // failure looks the same as two equal points.
        try {
            LatLng from = new LatLng(fromPoint.latitude(), fromPoint.longitude());
            LatLng to = new LatLng(toPoint.latitude(), toPoint.longitude());
            return from.distanceTo(to);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    // Returns the minimum distance between a point and a polyline.
    public static double distance(Point point, LineString line) {
        // 10000 is the starting minimum: a line with fewer than two points returns it, and no
        // farther segment can lower it, so the result never exceeds 10000.
        double distance = 10000;
        double[] pointMercator = BRTConvert.toMercator(point.latitude(), point.longitude());

        long count = line.coordinates().size();
        List<Point> coordinates = line.coordinates();

        for (int i = 0; i < count - 1; i++) {
            Point firstPoint = coordinates.get(i);
            Point secondPoint = coordinates.get(i + 1);

            double[] start = BRTConvert.toMercator(firstPoint.latitude(), firstPoint.longitude());
            double[] end = BRTConvert.toMercator(secondPoint.latitude(), secondPoint.longitude());
            double[] closestPoint = getClosePoint(pointMercator, start, end);

            LatLng closestLatLng = BRTConvert.toLatLng(closestPoint[0], closestPoint[1]);
            double segmentDistance = distance(point, Point.fromLngLat(closestLatLng.getLongitude(), closestLatLng.getLatitude()));
            // A NaN or infinite segment distance is replaced by 0, which then wins as the minimum
            // and makes the whole result 0.
            if (Double.isNaN(segmentDistance) || Double.isInfinite(segmentDistance)) {
                segmentDistance = 0;
            }
            if (segmentDistance < distance) distance = segmentDistance;
        }
        return distance;
    }

    /**
     * 求解点P到线段P1P2的最近点Q的坐标
     *
     * @param point 点P
     * @param start 点P1
     * @param end   点P2
     * @return 点Q
     */
    public static double[] getClosePoint(double[] point, double[] start, double[] end) {
        // 向量P1P2与向量P1P的点积
        double dot = (end[0] - start[0]) * (point[0] - start[0]) + (end[1] - start[1]) * (point[1] - start[1]);
        // 如果小于等于0，那么就是点P1
        if (dot <= 0) return start;

        // For a zero-length segment dot is 0, so the earlier return gives start and d2 is never
        // used as a divisor.
        double d2 = (end[0] - start[0]) * (end[0] - start[0]) + (end[1] - start[1]) * (end[1] - start[1]);
        // 如果大于等于线段的长度的平方，那么就是点P2
        if (dot >= d2) return end;

        // 如果是在中间，那么求解点Q
        double r = dot / d2;
        // Example: start (0,0), end (10,0), point (4,3) gives dot 40, d2 100, r 0.4 and Q (4,0).
        // The early returns hand back the start or end array itself, not a copy.
        double px = start[0] + (end[0] - start[0]) * r;
        double py = start[1] + (end[1] - start[1]) * r;
        if (Double.isNaN(px) || Double.isNaN(py)) System.out.println("NAN");
        return new double[]{px, py};
    }

    // 获取折线上与坐标点最近的点及其所在线段
    public static GeometryResult nearestCoordinateInGeometry(Point point, LineString line) {
        // These defaults are returned unchanged, with index 0, when the line has fewer than two
        // points or every segment is at least 10000 away.
        Point nearestCoordinate = Point.fromLngLat(0, 0), pre = Point.fromLngLat(0, 0), next = pre;
        int index = 0;
        double distance = 10000;
        double[] pointMercator = BRTConvert.toMercator(point.latitude(), point.longitude());
        System.out.println(pointMercator[0] + ", " + pointMercator[1]);
        System.out.println(point.latitude() + ", " + point.longitude());

        long count = line.coordinates().size();
        List<Point> coordinates = line.coordinates();

        // The strict comparison keeps the earliest segment on ties, and a NaN distance fails it,
        // so that segment is skipped. index is the position of the chosen segment's first vertex,
        // and pre and next are its endpoints.
        for (int i = 0; i < count - 1; i++) {
            Point firstPoint = coordinates.get(i);
            Point secondPoint = coordinates.get(i + 1);
            // 点转化成米制坐标
            double[] start = BRTConvert.toMercator(firstPoint.latitude(), firstPoint.longitude());
            double[] end = BRTConvert.toMercator(secondPoint.latitude(), secondPoint.longitude());
            double[] closestPoint = getClosePoint(pointMercator, start, end);

            LatLng closestLatLng = BRTConvert.toLatLng(closestPoint[0], closestPoint[1]);
            double segmentDistance = distance(point, Point.fromLngLat(closestLatLng.getLongitude(), closestLatLng.getLatitude()));

            if (segmentDistance < distance) {
                distance = segmentDistance;
                pre = firstPoint;
                next = secondPoint;
                nearestCoordinate = Point.fromLngLat(closestLatLng.getLongitude(), closestLatLng.getLatitude());
                index = i;
            }
        }
        // The nearest point is the projection converted back through toLatLng, so it need not be a
        // vertex of the line.
        return new GeometryResult(new LatLng(pre.latitude(), pre.longitude()), new LatLng(next.latitude(), next.longitude()), new LatLng(nearestCoordinate.latitude(), nearestCoordinate.longitude()), index
        );
    }
}
