/*
 * Computes indoor routes between two latitude/longitude points in one building and hands the
 * results to registered listeners. A route can come from an online route service (older or V3
 * request) or from an offline solver (V3 or older). Every request first converts coordinates to
 * Mercator x/y and adds a floor number. Solved routes from every path go through
 * processDidSolveRouteWithResult, which turns each leg of a chained RouteResult into a
 * BRTRouteResult paired with a smoothed copy. Failures go through
 * processDidFailSolveRouteWithError as BRTRouteException messages, and offline solvers are built
 * on first use and then reused.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.callback.RouteServiceV3Callback;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.request.RouteServiceParams;
import com.zalvania.map.network.request.RouteServiceRequestHandler;
import com.zalvania.map.network.request.RouteServiceV3Params;
import com.zalvania.map.network.request.RouteServiceV3RequestHandler;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.BRTOfflineRouteManager;
import com.zalvania.mapsdk.BRTOfflineRouteManagerV3;
import com.zalvania.mapsdk.BRTSearchAdapter;
import com.zalvania.mapsdk.PoiEntity;
import com.zalvania.mapsdk.RouteResult;
import com.zalvania.mapsdk.RouteUtils;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.mapsdk.route.v31.TYServerRouteOptions;
import com.zalvania.statistic.BRTStatistic;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BRTMapRouteManager {

    private BRTBuilding mBuilding;
    /**
     * Floors as given to the constructor; the first entry's building ID drives POI statistics, and
     * the list is converted again to build the V3 offline solver.
     */
    private List<BRTFloorInfo> mFloorList = new LinkedList<>();
    /**
     * Map info derived from the floors, passed to the offline solver and to every conversion of
     * route parts from a result.
     */
    private List<BRTMapInfo> mMapList = new LinkedList<>();
    /**
     * Notified in insertion order; addRouteManagerListener keeps it free of duplicates by equals.
     */
    private List<BRTRouteManagerListener> listeners = new ArrayList<>();
    /**
     * Created by requestRouteOffline on first call, with routeListener attached exactly once at
     * creation.
     */
    private BRTOfflineRouteManager routeManager;
    /**
     * Created by requestRouteV3Offline on first call; its requestRouteV3 returns the result
     * directly rather than through a listener.
     */
    private BRTOfflineRouteManagerV3 routeManagerV3 = null;
    private BRTMapHttpClient client = new BRTMapHttpClient();
    /**
     * Set only by the four-argument constructor; it stays null when the two-argument constructor
     * is used.
     */
    private String appkey;
    /**
     * Read only by requestRouteV3's dispatcher requestRoute to choose the online service over an
     * offline solver.
     */
    private boolean flagRouteOnline = false;

    /**
     * Builds an offline-only manager with no appkey, so requestRoute never takes the online path.
     */
    public BRTMapRouteManager(BRTBuilding building, List<BRTFloorInfo> floorList) {
        mBuilding = building;
        mMapList.addAll(BRTEntityConvert.toMapInfoList(floorList));
        mFloorList.addAll(floorList);
        flagRouteOnline = false;
    }

    public BRTMapRouteManager(BRTBuilding building, String appkey, List<BRTFloorInfo> floorList, boolean isOnline) {
        mBuilding = building;
        this.appkey = appkey;
        mMapList.addAll(BRTEntityConvert.toMapInfoList(floorList));
        mFloorList.addAll(floorList);
        flagRouteOnline = isOnline;
    }

    /**
     * Online mode always uses the older route service and never requestRouteV3Online. Offline mode
     * uses the V3 solver only when the building's route version equals "V3" ignoring case, so "v3"
     * also selects it; any other value, including null, selects the older solver.
     */
    public void requestRoute(BRTPoint start, BRTPoint end) {
        if (flagRouteOnline) {
            requestRouteOnline(start, end);
        } else {
            if ("V3".equalsIgnoreCase(mBuilding.getRouteVersion())) {
                requestRouteV3Offline(start, end);
            } else {
                requestRouteOffline(start, end);
            }
        }
    }

    /**
     * Returns without a result; the solver reports back through routeListener, which forwards to
     * the shared result and error handlers.
     */
    public void requestRouteOffline(BRTPoint start, BRTPoint end) {
        double[] startArray = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endArray = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());

        BRTLocalPoint startlp = new BRTLocalPoint(startArray[0], startArray[1], start.getFloorNumber());
        BRTLocalPoint endlp = new BRTLocalPoint(endArray[0], endArray[1], end.getFloorNumber());

        if (routeManager == null) {
            routeManager = new BRTOfflineRouteManager(mBuilding, mMapList);
            routeManager.addRouteManagerListener(routeListener);
        }

        routeManager.requestRoute(startlp, endlp);

        // Statistics step: finds POIs within radius 3 of the destination's Mercator point on its
        // floor and records the first one for the first floor's building. Every exception is
        // swallowed, so an empty floor list or a failed query never affects routing.
        if (BRTStatistic.getStatisticEnable()) {
            //统计目标点
            try {
                BRTFloorInfo info = mFloorList.get(0);
                BRTSearchAdapter adapter = new BRTSearchAdapter(info.getBuildingID());
                List<PoiEntity> list = adapter.queryPoiByRadius(endArray, 3, end.getFloorNumber());
                if (list.size() > 0)
                    BRTStatistic.stastisticPoi(info.getBuildingID(), list.get(0).getPoiId());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the request at once; the outcome arrives later in routeServiceCallback.
     */
    public void requestRouteOnline(BRTPoint startPoint, BRTPoint endPoint) {
        double[] start = BRTConvert.toMercator(startPoint.getLatitude(), startPoint.getLongitude());
        double[] end = BRTConvert.toMercator(endPoint.getLatitude(), endPoint.getLongitude());

        // Logs the converted coordinates to standard output on every call.
        System.out.println("起点(Mercator)：" + start[0] + "," + start[1]);
        System.out.println("终点(Mercator)：" + end[0] + "," + end[1]);

        // The appkey is null here if the two-argument constructor was used.
        RouteServiceParams params = new RouteServiceParams();
        params.buildingID = mBuilding.getBuildingID();
        params.appkey = appkey;

        params.startF = startPoint.getFloorNumber();
        params.startX = start[0];
        params.startY = start[1];

        params.endF = endPoint.getFloorNumber();
        params.endX = end[0];
        params.endY = end[1];
        RouteServiceRequestHandler routeServiceRequestHandler = client.getRouteService(params, routeServiceCallback);
        routeServiceRequestHandler.start();

        if (BRTStatistic.getStatisticEnable()) {
            //统计目标点
            try {
                BRTFloorInfo info = mFloorList.get(0);
                BRTSearchAdapter adapter = new BRTSearchAdapter(info.getBuildingID());
                List<PoiEntity> list = adapter.queryPoiByRadius(end, 3, endPoint.getFloorNumber());
                if (list.size() > 0)
                    BRTStatistic.stastisticPoi(info.getBuildingID(), list.get(0).getPoiId());
            } catch (Exception e) {
            }
        }
    }


    /**
     * V3 request with optional intermediate stops; a null stop list sends none. Each stop is
     * converted to Mercator like the endpoints, and the result arrives in routeServiceV3Callback
     * as a chain of legs.
     */
    public void requestRouteV3Online(BRTPoint start, BRTPoint end, List<BRTPoint> stoppoints, boolean rearrangeStops, boolean vehicle, String ignore, boolean sameFloorFirst) {
        double[] startArray = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endArray = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());
        RouteServiceV3Params params = new RouteServiceV3Params();
        params.buildingID = mBuilding.getBuildingID();
        params.appkey = appkey;

        params.start = new RouteServiceV3Params.RoutePoint(startArray[0], startArray[1], start.getFloorNumber());
        params.end = new RouteServiceV3Params.RoutePoint(endArray[0], endArray[1], end.getFloorNumber());
        if(stoppoints != null){
            for(BRTPoint point : stoppoints){
                double[] pointArray = BRTConvert.toMercator(point.getLatitude(), point.getLongitude());
                RouteServiceV3Params.RoutePoint routePoint = new RouteServiceV3Params.RoutePoint(pointArray[0], pointArray[1], point.getFloorNumber());
                params.stops.add(routePoint);
            }
        }
        params.rearrangeStops = rearrangeStops;
        params.vehicle = vehicle;
        params.ignore = ignore;
        params.sameFloorFirst = sameFloorFirst;
        RouteServiceV3RequestHandler routeServiceRequestHandler = client.getRouteService(params, routeServiceV3Callback);
        routeServiceRequestHandler.start();
        if (BRTStatistic.getStatisticEnable()) {
            //统计目标点
            try {
                BRTFloorInfo info = mFloorList.get(0);
                BRTSearchAdapter adapter = new BRTSearchAdapter(info.getBuildingID());
                List<PoiEntity> list = adapter.queryPoiByRadius(endArray, 3, end.getFloorNumber());
                if (list.size() > 0)
                    BRTStatistic.stastisticPoi(info.getBuildingID(), list.get(0).getPoiId());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the V3 solver synchronously with no stops and default options, so listeners are
     * notified before this method returns.
     */
    public void requestRouteV3Offline(BRTPoint start, BRTPoint end) {
        double[] startArray = BRTConvert.toMercator(start.getLatitude(), start.getLongitude());
        double[] endArray = BRTConvert.toMercator(end.getLatitude(), end.getLongitude());

        BRTLocalPoint startlp = new BRTLocalPoint(startArray[0], startArray[1], start.getFloorNumber());
        BRTLocalPoint endlp = new BRTLocalPoint(endArray[0], endArray[1], end.getFloorNumber());
        if (routeManagerV3 == null) {
            List<BRTMapInfo> mapInfoList = BRTEntityConvert.toMapInfoList(mFloorList);
            routeManagerV3 = new BRTOfflineRouteManagerV3(mBuilding, mapInfoList);
        }
        TYServerMultiRouteResultV3 v3Result = routeManagerV3.requestRouteV3(startlp, endlp, null, new TYServerRouteOptions());
        if (v3Result != null) {
            // Round-trips the solver's JSON into RouteServiceV3Result so the same conversion as
            // the online V3 callback can be used.
            Gson gson = new GsonBuilder().create();
            try{
                RouteServiceV3Result result = gson.fromJson(v3Result.buildJson().toString(), RouteServiceV3Result.class);
                // Each detail entry becomes one RouteResult, linked both ways to its neighbour.
                // For example, three details give A to B to C, with B's previous A and next C, and
                // the head A is what gets passed on.
                RouteResult newRouteResult = new RouteResult(BRTEntityConvert.toRoutePartList(result.getDetails().get(0).getRouteResult(), mMapList, true));

                RouteResult routeResult = newRouteResult;
                for (int index = 1; index < result.getDetails().size(); index++) {
                    RouteResult nextRouteResult = new RouteResult(BRTEntityConvert.toRoutePartList(result.getDetails().get(index).getRouteResult(), mMapList, true));
                    routeResult.setNextResult(nextRouteResult);
                    nextRouteResult.setPrevResult(routeResult);

                    routeResult = nextRouteResult;
                }

                // The first argument is not read by the handler, so passing the older solver here,
                // even when it is null, has no effect.
                processDidSolveRouteWithResult(routeManager, newRouteResult);
            }catch(Exception e){
                processDidFailSolveRouteWithError(routeManagerV3, e);
            }
        }else{
            processDidFailSolveRouteWithError(routeManagerV3, new Exception("route failed!"));
        }
    }

    /**
     * Snaps a point onto the nearest point of the route network using the older solver. Requires
     * requestRouteOffline to have run first, since that is where routeManager is created. The
     * point goes to Mercator and back, and the floor is taken from the solver's answer.
     */
    public BRTPoint getNearestRoutePoint(BRTPoint point) {
        double[] pointArray = BRTConvert.toMercator(point.getLatitude(), point.getLongitude());
        BRTLocalPoint nearestLp = routeManager.getNearestRoutePoint(new BRTLocalPoint(pointArray[0], pointArray[1], point.getFloorNumber()));
        LatLng nearestLatLng = BRTConvert.toLatLng(nearestLp.getX(), nearestLp.getY());
        return new BRTPoint(nearestLp.getFloor(), nearestLatLng.getLatitude(), nearestLatLng.getLongitude());
    }

    /**
     * Bridges the older offline solver's callbacks to the shared handlers.
     */
    private BRTOfflineRouteManager.TYOfflineRouteManagerListener routeListener = new BRTOfflineRouteManager.TYOfflineRouteManagerListener() {
        @Override
        public void didSolveRouteWithResult(BRTOfflineRouteManager routeManager, RouteResult routeResult) {
            processDidSolveRouteWithResult(routeManager, routeResult);
        }

        @Override
        public void didFailSolveRouteWithError(BRTOfflineRouteManager routeManager, Exception exception) {
            processDidFailSolveRouteWithError(routeManager, exception);
        }
    };

    /**
     * Older online service: a successful response is converted as a single leg with
     * toTYRoutePartList. An unsuccessful one becomes an error whose message is the raw JSON
     * response.
     */
    private RouteServiceCallback routeServiceCallback = new RouteServiceCallback() {
        @Override
        public void onFinish(RouteServiceResult result, String jsonResponse) {
            if (result.isSuccess()) {
                RouteResult routeResult = new RouteResult(BRTEntityConvert.toTYRoutePartList(result.getRouteResult(), mMapList, true));
                processDidSolveRouteWithResult(routeManager, routeResult);

            } else {
                processDidFailSolveRouteWithError(routeManager, new Exception(jsonResponse));
            }
        }

        @Override
        public void onError(int statusCode, Exception exception) {
            processDidFailSolveRouteWithError(routeManager, exception);
        }
    };

    /**
     * V3 online service: successful details are chained leg by leg exactly as in
     * requestRouteV3Offline. An unsuccessful response reports the raw JSON as the error message.
     */
    private RouteServiceV3Callback routeServiceV3Callback = new RouteServiceV3Callback() {
        @Override
        public void onFinish(RouteServiceV3Result result, String jsonResponse) {
            if (result.isSuccess()) {
                RouteResult newRouteResult = new RouteResult(BRTEntityConvert.toRoutePartList(result.getDetails().get(0).getRouteResult(), mMapList, true));

                RouteResult routeResult = newRouteResult;
                for (int index = 1; index < result.getDetails().size(); index++) {
                    RouteResult nextRouteResult = new RouteResult(BRTEntityConvert.toRoutePartList(result.getDetails().get(index).getRouteResult(), mMapList, true));
                    routeResult.setNextResult(nextRouteResult);
                    nextRouteResult.setPrevResult(routeResult);

                    routeResult = nextRouteResult;
                }

                processDidSolveRouteWithResult(routeManager, newRouteResult);

            } else {
                processDidFailSolveRouteWithError(routeManager, new Exception(jsonResponse));
            }
        }

        @Override
        public void onError(int statusCode, Exception exception) {
            processDidFailSolveRouteWithError(routeManager, exception);
        }
    };


    /**
     * Inner, not static, so each instance is tied to this manager; the error handlers create it
     * with only the message of the underlying exception.
     */
    public class BRTRouteException extends Exception {
        public BRTRouteException() {
            super();
        }

        public BRTRouteException(String s) {
            super(s);
        }
    }

    public interface BRTRouteListener {
        void didSolveRouteWithResult(BRTMapRouteManager manager, BRTRouteResult result);

        void didFailSolveRouteWithError(BRTMapRouteManager manager, BRTRouteException exception);
    }

    public interface BRTRouteManagerListener {
        void didSolveRouteWithResult(BRTMapRouteManager manager, BRTRouteResult result);

        void didFailSolveRouteWithError(BRTMapRouteManager manager, BRTRouteException exception);
    }

    /**
     * A listener already present by equals is ignored, so adding twice still yields one
     * notification.
     */
    public void addRouteManagerListener(BRTRouteManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first equal entry, which is enough because add prevents duplicates.
     */
    public void removeRouteManagerListener(BRTRouteManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Walks the chain of RouteResult legs through getNextResult and builds two parallel doubly
     * linked chains. One holds the original legs as BRTRouteResult; the other holds their smoothed
     * versions from RouteUtils. Listeners receive the head of the smoothed chain, and each
     * smoothed leg points back to its original through setOrigRouteResult. A null input skips the
     * loop and listeners receive null.
     */
    private void processDidSolveRouteWithResult(BRTOfflineRouteManager routeManager, RouteResult result) {
        BRTRouteResult newRouteResult = null;

        RouteResult origRouteResult = result;
        //results is chain list
        BRTRouteResult routeResult = null;
        BRTRouteResult smoothRouteResult = null;
        while (origRouteResult != null) {
            BRTRouteResult brtRouteResult = new BRTRouteResult(origRouteResult);

            RouteResult nativeOptRouteResult = RouteUtils.getSmoothRouteResult(origRouteResult);
            BRTRouteResult brtOptRouteResult = new BRTRouteResult(nativeOptRouteResult);
            List<BRTRoutePart> optRouteParts = brtOptRouteResult.getAllRouteParts();
            List<BRTRoutePart> routeParts = brtRouteResult.getAllRouteParts();

            // Parts are paired by index: smoothed part i gets original part i. The loop is bounded
            // by the smoothed part count, so smoothing must not yield more parts than the
            // original.
            for (int i = 0; i < brtOptRouteResult.getAllRouteParts().size(); i++) {
                BRTRoutePart part = optRouteParts.get(i);
                BRTRoutePart nOrigPart = routeParts.get(i);
                part.setOrigRoutePart(nOrigPart);
            }
            brtOptRouteResult.setOrigRouteResult(brtRouteResult);

            // Only the first leg's smoothed result is kept as the value handed to listeners; later
            // legs are reached through the next links.
            if (newRouteResult == null) {
                newRouteResult = brtOptRouteResult;
            }

            // Links the original legs: with legs L1 and L2, L1's next becomes L2 and L2's previous
            // becomes L1. The first leg's previous is set to null.
            if (routeResult != null) {
                routeResult.setNextRouteResult(brtRouteResult);
            }
            brtRouteResult.setPrevRouteResult(routeResult);
            routeResult = brtRouteResult;


            // The same linking is applied to the smoothed chain, so both chains have equal length
            // and order.
            if (smoothRouteResult != null) {
                smoothRouteResult.setNextRouteResult(brtOptRouteResult);
            }
            brtOptRouteResult.setPrevRouteResult(smoothRouteResult);
            smoothRouteResult = brtOptRouteResult;
            origRouteResult = origRouteResult.getNextResult();
        }

        // The list is iterated directly, so a listener that adds or removes listeners inside this
        // callback triggers a ConcurrentModificationException.
        for (BRTRouteManagerListener listener :
                listeners) {
            listener.didSolveRouteWithResult(BRTMapRouteManager.this, newRouteResult);
        }
    }

    /**
     * Each listener gets its own BRTRouteException carrying only the message; the original cause
     * and stack trace are not kept.
     */
    private void processDidFailSolveRouteWithError(BRTOfflineRouteManager routeManager, Exception exception) {
        for (BRTRouteManagerListener listener :
                listeners) {
            listener.didFailSolveRouteWithError(BRTMapRouteManager.this, new BRTRouteException(exception.getMessage()));
        }
    }

    /**
     * Same reporting for the V3 solver; the solver argument is not read.
     */
    private void processDidFailSolveRouteWithError(BRTOfflineRouteManagerV3 routeManager, Exception exception) {
        for (BRTRouteManagerListener listener :
                listeners) {
            listener.didFailSolveRouteWithError(BRTMapRouteManager.this, new BRTRouteException(exception.getMessage()));
        }
    }
}
