/*
 * Requests an indoor route from an online route service and turns the reply into linked route
 * parts for registered listeners. requestRoute converts both endpoints to Mercator x/y, fills the
 * request with the building id, app key and license given to the constructor, and starts the HTTP
 * call. The callback either smooths each returned part's sharp corners with quadratic Bezier
 * curves, converts its points back to longitude/latitude and chains the parts in order, or reports
 * a failure. Each listener gets the outcome, in the order it was registered.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.request.RouteServiceParams;
import com.zalvania.map.network.request.RouteServiceRequestHandler;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BRTOnlineRouteManager {

    /**
     * One client serves every request; each requestRoute call starts a new call on it.
     */
    private BRTMapHttpClient client = new BRTMapHttpClient();

    public void requestRoute(BRTPoint startPoint, BRTPoint endPoint) {
        // Index 0 of the Mercator pair is used as x and index 1 as y, for both the start and the
        // end point.
        double[] start = BRTConvert.toMercator(startPoint.getLatitude(), startPoint.getLongitude());
        double[] end = BRTConvert.toMercator(endPoint.getLatitude(), endPoint.getLongitude());

        RouteServiceParams params = new RouteServiceParams();
        params.buildingID = buildingId;
        params.appkey = appkey;
        params.license = license;
        params.startF = startPoint.getFloorNumber();
        params.startX = start[0];
        params.startY = start[1];

        params.endF = endPoint.getFloorNumber();
        params.endX = end[0];
        params.endY = end[1];

        // Nothing is returned here; the outcome reaches listeners only through
        // routeServiceCallback.
        client.getRouteService(params, routeServiceCallback).start();
    }

    /**
     * An unsuccessful result and a transport error both end in a BRTRouteException with the same
     * message, so the error code and cause from onError are not passed on.
     */
    private RouteServiceCallback routeServiceCallback = new RouteServiceCallback() {
        @Override
        public void onFinish(RouteServiceResult result, String responseBody) {
            // Smoothing and conversion run inside onFinish, so an exception thrown there, such as
            // a part with no coordinates, leaves onFinish instead of reaching the listeners.
            if (result.isSuccess()) {
                // success
                BRTRouteResult routeResult = processAgsPolyline(result.getRouteResult());
                notifyDidSolveRoute(routeResult);
            } else {
                // error
                notifyDidFailSolveRoute(new BRTRouteException("没有从起点到终点的路径！"));
            }
        }

        @Override
        public void onError(int code, Exception e) {
            // error
            notifyDidFailSolveRoute(new BRTRouteException("没有从起点到终点的路径！"));
        }
    };

    /**
     * 通过b0.b1.b2三个点计算二次贝塞尔曲线，在t位置的近似坐标
     *
     * @return 对应t时的x/y坐标
     */
    private double QuadBezierCurve(double start, double control, double end, double t) {
        double current = 0.f;
        // 注意顺序
        double InvT = 1.f - t;
        // Evaluates (1-t)^2*start + 2(1-t)t*control + t^2*end on one axis; for example start 0,
        // control 10, end 0 and t 0.5 give 0 + 5 + 0 = 5.
        double InvT_2 = InvT * InvT;
        double T2 = t * t;
        current = InvT_2 * start;
        current += 2 * InvT * t * control;
        current += T2 * end;
        return current;
    }

    /**
     * Returns a new part with the same floor and index; the first and last points are kept, and
     * each sharp interior vertex is replaced by 11 curve points. It needs at least one coordinate,
     * because getFirst throws on an empty list; a single point comes back twice.
     */
    private RouteServiceResult.RoutePartBean processLineJoin(RouteServiceResult.RoutePartBean part) {
        double angleThreshold = 15.0;

        // Copies the coordinates, so the service's list is not changed.
        LinkedList<List<Double>> processPoints = new LinkedList<>(part.getCoordinates());
        List<List<Double>> convertPoints = new LinkedList<>();
        convertPoints.add(processPoints.getFirst());
        for (int i = 1; i < processPoints.size() - 1; i++) {
            Double[] point0 = processPoints.get(i - 1).toArray(new Double[0]);
            Double[] point1 = processPoints.get(i).toArray(new Double[0]);
            Double[] point2 = processPoints.get(i + 1).toArray(new Double[0]);
            // get vertex 's angle and length
            BRTVector2D v1 = new BRTVector2D(point1[0] - point0[0], point1[1] - point0[1]);
            double angle1 = v1.getAngle();
            double length1 = v1.getLength();
            BRTVector2D v2 = new BRTVector2D(point2[0] - point1[0], point2[1] - point1[1]);
            double angle2 = v2.getAngle();
            double length2 = v2.getLength();
            // A turn sharper than 15 in getAngle's units is rounded into a curve. Gentler bends,
            // and a vertex beside a zero-length segment, keep the vertex as is. Each corner is
            // judged on the original neighbours, not on points already smoothed.
            if (length1 > 0 && length2 > 0 && Math.abs(angle2 - angle1) > angleThreshold) {
                // replace vertex
                double replaceLength = 10.0;
                // Cuts back by half the smallest of 10, length1 and length2; with length1 30 and
                // length2 4 this gives 2. Each cut is at most half a segment, so two smoothed
                // corners on one segment never overlap.
                double minLen = Math.min(Math.min(replaceLength, length1), length2) / 2.0;
                // 前取点
                double scale1 = (length1 - minLen) / length1;
                // The point minLen before the vertex on the incoming segment; with length1 30 and
                // minLen 2 the scale is 28/30.
                BRTVector2D vv1 = v1.scale(scale1);
                double pp1x = vv1.getX() + point0[0];
                double pp1y = vv1.getY() + point0[1];
                // 后取点
                double scale2 = minLen / length2;
                BRTVector2D vv2 = v2.scale(scale2);
                double pp2x = vv2.getX() + point1[0];
                double pp2y = vv2.getY() + point1[1];
                // Adding 0.1 ten times gives 0.9999999999999999, which still passes the test, so
                // there are 11 samples from pp1 to just short of pp2.
                for (double j = 0.f; j <= 1.f; j = j + 0.1) {
                    List<Double> convertPoint = new LinkedList<>();
                    convertPoint.add(QuadBezierCurve(pp1x, point1[0], pp2x, j));
                    convertPoint.add(QuadBezierCurve(pp1y, point1[1], pp2y, j));
                    convertPoints.add(convertPoint);
                }
            } else {
                // The vertex stays unchanged when the turn is gentle or a neighbouring segment has
                // zero length.
                List<Double> convertPoint = new LinkedList<>();
                convertPoint.add(point1[0]);
                convertPoint.add(point1[1]);
                convertPoints.add(convertPoint);
            }
        }
        convertPoints.add(processPoints.getLast());
        // 构造返回结果
        RouteServiceResult.RoutePartBean convertPart = new RouteServiceResult.RoutePartBean();
        convertPart.setFloor(part.getFloor());
        convertPart.setPartIndex(part.getPartIndex());
        convertPart.setCoordinates(convertPoints);

        return convertPart;
    }

    /**
     * Smooths each part, converts its service x/y back to longitude/latitude points, and wraps the
     * points with the floor number. An empty list gives a result with no parts.
     */
    private BRTRouteResult processAgsPolyline(List<RouteServiceResult.RoutePartBean> routeResultOnline) {
        List<BRTRoutePart> routePartList = new LinkedList<>();
        for (RouteServiceResult.RoutePartBean part : routeResultOnline) {
            // process Line Join
            part = processLineJoin(part);
            // convert polyline
            BRTFloorInfo floorInfo = new BRTFloorInfo();
            floorInfo.setFloorNumber(part.getFloor());
            List<Point> points = new LinkedList<>();
            for (List<Double> point : part.getCoordinates()) {
                points.add(BRTConvert.toPoint(BRTConvert.toLatLng(point.get(0), point.get(1))));
            }
            BRTRoutePart routePart = new BRTRoutePart(LineString.fromLngLats(points), floorInfo);
            routePartList.add(routePart);
        }
        // link route parts
        int routePartNum = routePartList.size();
        // Links the parts in a doubly linked chain in the order the service returned them. The
        // parts are renumbered 0 to n-1 in that order.
        for (int i = 0; i < routePartNum; i++) {
            BRTRoutePart rp = routePartList.get(i);
            // set previous part
            if (i > 0) {
                rp.setPreviousPart(routePartList.get(i - 1));
            }
            // set next part
            if (i < routePartNum - 1) {
                rp.setNextPart(routePartList.get(i + 1));
            }
            rp.setPartIndex(i);

        }
        return new BRTRouteResult(routePartList);
    }

    /**
     * Passed to listeners as a failure value rather than thrown; as a non-static inner class, each
     * instance is bound to its manager.
     */
    public class BRTRouteException extends Exception {
        private static final long serialVersionUID = 614393163181656501L;

        public BRTRouteException() {
            super();
        }

        public BRTRouteException(String msg) {
            super(msg);
        }
    }

    public interface BRTOnlineRouteManagerListener {
        void didSolveRouteWithResult(BRTOnlineRouteManager manager, BRTRouteResult route);

        void didFailSolveRouteWithError(BRTOnlineRouteManager manager, Exception exception);
    }

    private List<BRTOnlineRouteManagerListener> listeners = new ArrayList<>();

    /**
     * contains relies on equals, so an equal listener is not added twice. Adding or removing
     * listeners from inside a callback changes the list while it is being iterated and may throw
     * ConcurrentModificationException.
     */
    public void addRouteManagerListener(BRTOnlineRouteManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is absent does nothing.
     */
    public void removeRouteManagerListener(BRTOnlineRouteManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void notifyDidSolveRoute(BRTRouteResult route) {
        for (BRTOnlineRouteManagerListener listener : listeners) {
            listener.didSolveRouteWithResult(this, route);
        }
    }

    private void notifyDidFailSolveRoute(Exception e) {
        for (BRTOnlineRouteManagerListener listener : listeners) {
            listener.didFailSolveRouteWithError(this, e);
        }
    }

    /**
     * These fields are set only in the constructor and copied into every request.
     */
    private String buildingId;
    private String appkey;
    private String license;

    /**
     * The values are not checked; they go into each request as given.
     */
    public BRTOnlineRouteManager(String buildingId, String appkey, String license) {
        this.buildingId = buildingId;
        this.appkey = appkey;
        this.license = license;
    }
}
