/*
 * Wraps a RouteResult from the routing SDK. The constructor wraps each of its route parts in a
 * BRTRoutePart, chains the wrappers in route order, numbers them, groups them by floor and sums
 * their lengths. Query methods take latitude/longitude BRTPoints and convert them to Mercator
 * BRTLocalPoints on the same floor. They then call the wrapped RouteResult and map any RoutePart
 * it returns back to its wrapper through routePartMap. Two static helpers cut sub-polylines out of
 * GeoJSON LineStrings with a 0.5 Mercator-unit tolerance, and the original, previous and next
 * result links are only stored here.
 */
package com.zalvania.map.map3d.route;

import android.annotation.SuppressLint;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.RoutePart;
import com.zalvania.mapsdk.RouteResult;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.algorithm.distance.DistanceToPoint;
import com.vividsolutions.jts.algorithm.distance.PointPairDistance;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class BRTRouteResult {
    private RouteResult routeResult; //导航结果
    /**
     * Optional second result; when it is set, getNearestRoutePart(point, true) answers from it
     * instead of from this route.
     */
    private BRTRouteResult origRouteResult;
    private List<BRTRoutePart> allRoutePartArray = new ArrayList<>(); //所有路线切割片段
    private Map<Integer, List<BRTRoutePart>> allFloorRoutePartDict = new HashMap<>(); //所有楼层的路线切割片段
    /**
     * Keys are the SDK parts returned by getAllRouteParts, so parts that the wrapped result hands
     * back later resolve to the same wrapper objects built in init.
     */
    private Map<RoutePart, BRTRoutePart> routePartMap = new HashMap<>(); //路线切割片段属性字典

    /**
     * Sum of every part's getRoute().getLength(), accumulated in init.
     */
    public double length; // total length of all route parts
    private BRTRoutePart routePart;
    private BRTRouteResult prevRouteResult;
    private BRTRouteResult nextRouteResult;

    // 构造方法，初始路线切割片段信息
    public BRTRouteResult(RouteResult routeResult) {
        this.routeResult = routeResult;
        this.init();
    }

    /**
     * Runs from the constructor. The first pass builds the wrappers and the lookup map; the second
     * links neighbours, assigns indices and fills the per-floor lists.
     */
    private void init() {
        allRoutePartArray.clear();
        allFloorRoutePartDict.clear();
        routePartMap.clear();
        List<RoutePart> _routeResultParts = routeResult.getAllRouteParts();

        List<BRTRoutePart> _allRouteParts = new LinkedList<>();
        // 初始化路线切割片段，并设置其属性等
        for (RoutePart item : _routeResultParts) {
            BRTRoutePart _routePart = new BRTRoutePart(item);
            _allRouteParts.add(_routePart);
            routePartMap.put(item, _routePart);
            this.length += item.getRoute().getLength();
        }

        // Walking in order, each part gets the previous wrapper and that wrapper gets it as
        // nextPart, so the first part's previousPart and the last part's nextPart stay null.
        BRTRoutePart _prevRoutePart = null;
        for (int i = 0; i < _allRouteParts.size(); i++) {
            BRTRoutePart _routePart = _allRouteParts.get(i);
            _routePart.previousPart = _prevRoutePart;
            if (_prevRoutePart != null)
                _prevRoutePart.nextPart = _routePart;
            // Parts on one floor keep their route order in that floor's list; for example, parts
            // on floors 1, 2 and 1 give floor 1 the parts with indices 0 and 2.
            int _floor = _routePart.info.getFloorNumber();
            List<BRTRoutePart> _floorRoutePartList = allFloorRoutePartDict.get(_floor);
            if (_floorRoutePartList == null) {
                _floorRoutePartList = new LinkedList<>();
                allFloorRoutePartDict.put(_floor, _floorRoutePartList);
            }
            // The index is the part's position in the whole route, not its position within its
            // floor.
            _routePart.setPartIndex(i);
            _floorRoutePartList.add(_routePart);
            _prevRoutePart = _routePart;
        }
        allRoutePartArray.addAll(_allRouteParts);
    }

    public BRTRouteResult getOrigRouteResult() {
        return origRouteResult;
    }

    public void setOrigRouteResult(BRTRouteResult origRouteResult) {
        this.origRouteResult = origRouteResult;
    }

    // 判断某一坐标点是否偏离导航路线
    public boolean isDeviatingFromRoute(BRTPoint point, double deviationThreshold) {
        // The threshold is handed to the SDK unchanged; only the point is converted to Mercator
        // first.
        double[] pointlp = BRTConvert.toMercator(point.getLatitude(), point.getLongitude());
        return this.routeResult.isDeviatingFromRoute(new BRTLocalPoint(pointlp[0], pointlp[1], point.getFloorNumber()), deviationThreshold);
    }

    // 获取与坐标点最近的路线切割片段
    public BRTRoutePart getNearestRoutePart(BRTPoint point) {
        // The point is first snapped onto the route, and the snapped point picks the part, so an
        // off-route point still maps to the part nearest to it; the result is null if that part is
        // not a key of routePartMap.
        double[] pointlp = BRTConvert.toMercator(point.getLatitude(), point.getLongitude());
        BRTLocalPoint localPoint = routeResult.getNearestPointOnRoute(new BRTLocalPoint(pointlp[0], pointlp[1], point.getFloorNumber()));
        RoutePart nearestPart = routeResult.getNearestRoutePart(localPoint);
        return routePartMap.get(nearestPart);
    }

    // 获取与坐标点最近的路线切割片段
    public BRTRoutePart getNearestRoutePart(BRTPoint point, boolean isOrigRoute) {
        // The lookup goes to the original result only when one exists and the flag is set, and
        // then it returns a wrapper owned by that result; otherwise this behaves like the
        // one-argument overload.
        if (origRouteResult != null && isOrigRoute) return origRouteResult.getNearestRoutePart(point);
        double[] pointlp = BRTConvert.toMercator(point.getLatitude(), point.getLongitude());
        BRTLocalPoint localPoint = routeResult.getNearestPointOnRoute(new BRTLocalPoint(pointlp[0], pointlp[1], point.getFloorNumber()));
        RoutePart nearestPart = routeResult.getNearestRoutePart(localPoint);
        return routePartMap.get(nearestPart);
    }

    // 获取指定楼层的路线切割片段
    public List<BRTRoutePart> getRoutePartsOnFloor(int floorNumber) {
        // Returns null for a floor with no parts, and returns the internal list itself, so changes
        // to it show in later calls.
        return allFloorRoutePartDict.get(floorNumber);
    }

    // 获取所有路线切割片段
    public List<BRTRoutePart> getAllRouteParts() {
        return allRoutePartArray;
    }

    // 获取两点之间的折线(geometry)
    public static LineString getSubPolyline(LineString originalLine, Point start, Point end) {
        // Vertices are compared in Mercator coordinates with a 0.5 tolerance. startIndex keeps the
        // last vertex matching start before the scan stops at the first vertex matching end, so
        // the result runs inclusively between those two vertices.
        int startIndex = -1;
        int endIndex = -1;
        List<Point> pointList = originalLine.coordinates();
        int pointCount = pointList.size();
        Coordinate startCoordinate = BRTConvert.toMercatorJTSCoordinate(start);
        Coordinate endCoordinate = BRTConvert.toMercatorJTSCoordinate(end);
        for (int i = 0; i < pointCount; i++) {
            Point p = pointList.get(i);
            Coordinate coordinate = BRTConvert.toMercatorJTSCoordinate(p);
            if (startCoordinate.equals2D(coordinate, 0.5)) startIndex = i;
            if (endCoordinate.equals2D(coordinate, 0.5)) {
                endIndex = i;
                break;
            }
        }

        // Null when either point matches no vertex, or when start only matches after the first end
        // match; a vertex matching both points gives a one-point line.
        if (startIndex == -1 || endIndex == -1) return null;
        List<Point> latLngList = new LinkedList<>();
        for (int i = startIndex; i <= endIndex; i++) {
            latLngList.add(pointList.get(i));
        }
        return LineString.fromLngLats(latLngList);
    }

    // 获取从折线起点到分割点之间的折线
    public static LineString getSubPolyline(LineString originalLine, BRTPoint splitPoint) {
        // Walks the segments from the first vertex, adding each segment's end vertex until a
        // segment passes within 0.5 of the split point; then the closest point on that segment is
        // added and the walk stops. Vertices A, B, C with the split point near B–C give A, B and
        // the projected point; if no segment comes that close, the whole line is copied.
        List<Point> pointList = originalLine.coordinates();
        int pointCount = pointList.size();
        List<Point> validPointList = new ArrayList<>();
        Coordinate splitCoord = BRTConvert.toMercatorJTSCoordinate(Point.fromLngLat(splitPoint.getLongitude(), splitPoint.getLatitude()));
        Point validPoint;
        Point startPoint = pointList.get(0);
        Coordinate startCoord = BRTConvert.toMercatorJTSCoordinate(startPoint);
        validPointList.add(startPoint);
        for (int i = 1; i < pointCount; i++) {
            Point endPoint = pointList.get(i);
            Coordinate endCoord = BRTConvert.toMercatorJTSCoordinate(endPoint);
            com.vividsolutions.jts.geom.LineString jtsLineString = new GeometryFactory().createLineString(new Coordinate[]{startCoord, endCoord});
            PointPairDistance ppd = new PointPairDistance();
            DistanceToPoint.computeDistance(jtsLineString, splitCoord, ppd);
            //如果距离小于0.5米，即找到最近点，跳出
            if (ppd.getDistance() < 0.5) {
                // The first coordinate of the pair is the point on the segment; the second is the
                // split point itself.
                Coordinate nearestCoord = ppd.getCoordinate(0);
                validPoint = BRTConvert.toPoint(nearestCoord);
                validPointList.add(validPoint);
                break;
            } else {
                validPoint = endPoint;
                validPointList.add(validPoint);
            }
            startPoint = endPoint;
            startCoord = endCoord;
        }
        // Only a one-vertex line reaches here with a single point, and it yields null; an empty
        // line already throws at pointList.get(0).
        if (validPointList.size() > 1) return LineString.fromLngLats(validPointList);
        return null;
    }

    // 获取路线上距离某一坐标点最近的点
    public BRTPoint getNearestPointOnRoute(BRTPoint point) {
        double[] pointlp = BRTConvert.toMercator(point.getLatitude(), point.getLongitude());
        BRTLocalPoint localPoint = routeResult.getNearestPointOnRoute(new BRTLocalPoint(pointlp[0], pointlp[1], point.getFloorNumber()));
        // A null from the SDK is passed on; otherwise the Mercator result is converted back to
        // latitude/longitude, and the floor is taken from the snapped point.
        if (localPoint == null) return null;
        LatLng pointLatLng = BRTConvert.toLatLng(localPoint.getX(), localPoint.getY());
        return new BRTPoint(localPoint.getFloor(), pointLatLng.getLatitude(), pointLatLng.getLongitude());
    }

    // 获取距离某一坐标点到导航终点的距离
    public double distanceToRouteEnd(BRTPoint point) {
        double[] pointlp = BRTConvert.toMercator(point.getLatitude(), point.getLongitude());
        // The distance is whatever the wrapped RouteResult computes for the Mercator point on the
        // given floor.
        return routeResult.distanceToRouteEnd(new BRTLocalPoint(pointlp[0], pointlp[1], point.getFloorNumber()));
    }

    /**
     * Nothing in this class sets the previous or next links; whoever creates the results has to
     * chain them.
     */
    public BRTRouteResult getPrevRouteResult() {
        return prevRouteResult;
    }

    public void setPrevRouteResult(BRTRouteResult prevRouteResult) {
        this.prevRouteResult = prevRouteResult;
    }

    public BRTRouteResult getNextRouteResult() {
        return nextRouteResult;
    }

    public void setNextRouteResult(BRTRouteResult nextRouteResult) {
        this.nextRouteResult = nextRouteResult;
    }
}
