/*
 * Plans routes on one building's route network, which is copied once into a native network dataset
 * and kept for the manager's lifetime. The constructor indexes the floor map infos by floor number
 * and loads every route link of the building's map database. requestRoute asks the dataset for the
 * shortest line, cuts it by floor through toRouteResult and addRoutePart into a chain of linked
 * parts, and posts success or failure to every registered listener on the main thread.
 * getNearestRoutePoint snaps a point to the same network.
 */
package com.zalvania.mapsdk;

import android.os.Handler;
import android.os.Looper;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.swig.IPXGeosCoordinate;
import com.zalvania.mapsdk.swig.IPXGeosLineString;
import com.zalvania.mapsdk.swig.IPXGeosPoint;
import com.zalvania.mapsdk.swig.IPXRouteNetworkDataset;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans routes on the building's legacy (v1) route network, the ROUTE_LINK rows of its map
 * database, loaded once at construction. Results reach the listeners through the main looper.
 */
public class BRTOfflineRouteManager {

    /**
     * Keyed by floor number; an info repeating a floor replaces the earlier one, and a route floor
     * with no info gives a part whose map info is null.
     */
    private Map<Integer, BRTMapInfo> mapInfoDict = new HashMap<>();
    private IPXRouteNetworkDataset networkDataset = new IPXRouteNetworkDataset();
    private List<TYOfflineRouteManagerListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
     * requestRoute.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BRTOfflineRouteManager(BRTBuilding building, List<BRTMapInfo> mapInfoArray) {
        for (BRTMapInfo info : mapInfoArray) {
            mapInfoDict.put(info.getFloorNumber(), info);
        }
        BRTMapDatabase mapDB = new BRTMapDatabase(building.getBuildingID());
        // The database stays open only while its links are copied into the dataset and is closed
        // right after, so the manager holds no file afterwards.
        mapDB.open();
        for (RouteLink link : mapDB.getRouteLinkList()) {
            networkDataset.addLink(link.getHeadNode(), link.getEndNode(), link.getGeometry(), link.getLength(),
                    link.isResultOneWay());
        }
        mapDB.close();
    }

    public void addRouteManagerListener(TYOfflineRouteManagerListener listener) {
        // Duplicates are found with equals, so a listener added twice is called only once per
        // result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The shortest way through the network, cut into one part per floor where it changes floor.
     */
    public void requestRoute(final BRTLocalPoint startPoint, final BRTLocalPoint endPoint) {
        IPXGeosPoint start = new IPXGeosPoint(startPoint.getX(), startPoint.getY(), startPoint.getFloor());
        IPXGeosPoint end = new IPXGeosPoint(endPoint.getX(), endPoint.getY(), endPoint.getFloor());
        // The search runs on the caller's thread; only the delivery of its outcome is posted.
        IPXGeosLineString line = networkDataset.getShorestPath(start, end);
        // The native points are released as soon as the search is done, since nothing reads them
        // afterwards.
        start.delete();
        end.delete();
        // A missing path and a path whose floor runs all have fewer than two vertices both end up
        // as a failure.
        final RouteResult result = (line == null) ? null : toRouteResult(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Looping over a copy lets a callback add a listener without disturbing the loop
                // in progress.
                for (TYOfflineRouteManagerListener listener : new ArrayList<>(listeners)) {
                    if (result != null) {
                        listener.didSolveRouteWithResult(BRTOfflineRouteManager.this, result);
                    } else {
                        listener.didFailSolveRouteWithError(BRTOfflineRouteManager.this,
                                new Exception("no route from " + startPoint + " to " + endPoint));
                    }
                }
            }
        });
    }

    /**
     * The nearest point of the network on the point's floor, null when that floor has none.
     */
    public BRTLocalPoint getNearestRoutePoint(BRTLocalPoint localPoint) {
        IPXGeosPoint point = new IPXGeosPoint(localPoint.getX(), localPoint.getY(), localPoint.getFloor());
        IPXGeosPoint nearest = networkDataset.getNearestPoint(point);
        point.delete();
        // The returned floor comes from the input point, not from the Z of the nearest point.
        return (nearest == null) ? null : new BRTLocalPoint(nearest.getX(), nearest.getY(), localPoint.getFloor());
    }

    /**
     * A vertex's Z is its floor; a run of one vertex on a floor (the foot of a stair link) makes no
     * part.
     */
    private RouteResult toRouteResult(IPXGeosLineString line) {
        List<RoutePart> parts = new ArrayList<>();
        List<Coordinate> coordinates = new ArrayList<>();
        // The start value 0 is never compared, because the first vertex is skipped by the i > 0
        // test below.
        int floor = 0;
        for (int i = 0; i < line.getNumPoints(); i++) {
            IPXGeosCoordinate c = line.getCoordinateN(i);
            // The Z value is rounded to the nearest whole floor, so 1.9999 counts as floor 2.
            int f = (int) Math.round(c.getZ());
            // Vertices on floors 1, 1, 2, 2, 3 close a floor-1 run at the third vertex and a
            // floor-2 run at the fifth, leaving the single floor-3 vertex for the final flush.
            if (i > 0 && f != floor) {
                addRoutePart(parts, coordinates, floor);
                coordinates.clear();
            }
            floor = f;
            coordinates.add(new Coordinate(c.getX(), c.getY()));
        }
        // Flushes the last run, which no floor change closed.
        addRoutePart(parts, coordinates, floor);
        // Null when no run had two vertices; requestRoute then reports the request as failed.
        return parts.isEmpty() ? null : new RouteResult(parts);
    }

    private void addRoutePart(List<RoutePart> parts, List<Coordinate> coordinates, int floor) {
        // A one-vertex run is skipped without consuming an index, so part indexes stay
        // consecutive.
        if (coordinates.size() < 2) {
            return;
        }
        RoutePart part = new RoutePart(new GeometryFactory().createLineString(coordinates.toArray(new Coordinate[0])),
                mapInfoDict.get(floor));
        // The index is the part's position in the list, counted before it is added.
        part.setPartIndex(parts.size());
        // Links the new part to the one before it, in both directions, so the parts form a chain a
        // caller can walk either way.
        if (!parts.isEmpty()) {
            RoutePart previous = parts.get(parts.size() - 1);
            previous.setNextPart(part);
            part.setPreviousPart(previous);
        }
        parts.add(part);
    }

    public interface TYOfflineRouteManagerListener {
        void didSolveRouteWithResult(BRTOfflineRouteManager routeManager, RouteResult routeResult);

        void didFailSolveRouteWithError(BRTOfflineRouteManager routeManager, Exception exception);
    }
}
