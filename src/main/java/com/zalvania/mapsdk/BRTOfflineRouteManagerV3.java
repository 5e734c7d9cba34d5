/*
 * Builds offline routes for a building from data read out of its local map database. The
 * constructor copies the map info list and loads map data plus the v3 route nodes and links in one
 * open, read and close pass. The routing manager is built from those lists on the first route
 * request and reused afterwards, so the route data is fixed once construction ends.
 */
package com.zalvania.mapsdk;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNode;
import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteManagerV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.mapsdk.route.v31.TYServerRouteOptions;

import java.util.ArrayList;
import java.util.List;

public class BRTOfflineRouteManagerV3 {

    public static final String TAG = BRTOfflineRouteManagerV3.class.getSimpleName();

    private ArrayList<BRTMapInfo> allMapInfoArray;
    private BRTBuilding building;

    private ArrayList<MapData> mapDataList = null;

    private ArrayList<RouteNodeV3> routeNodeList = null;
    private ArrayList<RouteLinkV3> routeLinkList = null;

    private ArrayList<RouteNode> routeNodeListV1 = null;
    private ArrayList<RouteLink> routeLinkListV1 = null;

    private BRTMapDatabase mapDB;

    private TYServerMultiRouteManagerV3 multiRouteManagerV3 = null;

    public BRTOfflineRouteManagerV3(BRTBuilding building, List<BRTMapInfo> mapInfoArray) {
        allMapInfoArray = new ArrayList<>();
        // Copying into a new list means later changes to the caller's list do not reach the
        // routing manager.
        allMapInfoArray.addAll(mapInfoArray);
        this.building = building;
        mapDB = new BRTMapDatabase(building.getBuildingID());
        initRouteData();
    }

    private void initRouteData() {
        // The open result is ignored; if the file cannot be opened, the getters return empty lists
        // and routing starts with no nodes or links.
        mapDB.open();
        mapDataList = mapDB.getMapDataList();
        routeNodeList = mapDB.getRouteNodeListV3();
        routeLinkList = mapDB.getRouteLinkListV3();
        mapDB.close();
    }

    private TYServerMultiRouteManagerV3 getMultiRouteManagerV3() {
        // Lazy creation puts off building the routing manager until the first requestRouteV3 call.
        if (multiRouteManagerV3 == null) {
            multiRouteManagerV3 = new TYServerMultiRouteManagerV3(allMapInfoArray, routeNodeList, routeLinkList, mapDataList);
        }
        return multiRouteManagerV3;
    }

    public TYServerMultiRouteResultV3 requestRouteV3(BRTLocalPoint startPoint, BRTLocalPoint endPoint, List<BRTLocalPoint> stopPointList, TYServerRouteOptions options) {
        return getMultiRouteManagerV3().requestRoute(startPoint, endPoint, stopPointList, options);
    }

}
