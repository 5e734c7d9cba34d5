package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.mapsdk.RoutePart;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.vividsolutions.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of a route on a single floor, in latitude/longitude: its line, its floor, its index
 * and links to the parts before and after it. Serves both BRTRouteResult classes: the one of this
 * package wraps a RoutePart (kept as the JTS part), the one of map.route builds it from a line.
 */
public class BRTRoutePart {
    public LineString route;
    public BRTFloorInfo info;
    public BRTRoutePart previousPart;
    public BRTRoutePart nextPart;
    private int partIndex;
    private BRTRoutePart origRoutePart;
    private RoutePart jtsRoutePart;

    public BRTRoutePart(LineString route, BRTFloorInfo info) {
        this.route = route;
        this.info = info;
    }

    /**
     * The part's Mercator line becomes a latitude/longitude line and its map info a floor info.
     * Links and index are not copied.
     */
    public BRTRoutePart(RoutePart routePart) {
        List<Point> points = new ArrayList<>();
        for (Coordinate coordinate : routePart.getRoute().getCoordinates()) {
            points.add(BRTConvert.toPoint(coordinate));
        }
        this.route = LineString.fromLngLats(points);
        this.info = BRTEntityConvert.toFloorInfo(routePart.getMapInfo());
        this.jtsRoutePart = routePart;
    }

    public LineString getRoute() {
        return route;
    }

    public BRTFloorInfo getMapInfo() {
        return info;
    }

    public BRTFloorInfo getFloorInfo() {
        return info;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public BRTRoutePart getPreviousPart() {
        return previousPart;
    }

    public void setPreviousPart(BRTRoutePart previousPart) {
        this.previousPart = previousPart;
    }

    public BRTRoutePart getNextPart() {
        return nextPart;
    }

    public void setNextPart(BRTRoutePart nextPart) {
        this.nextPart = nextPart;
    }

    public boolean isLastPart() {
        return nextPart == null;
    }

    public void setOrigRoutePart(BRTRoutePart origRoutePart) {
        this.origRoutePart = origRoutePart;
    }

    /**
     * The wrapped RoutePart, or null for a part built from a line.
     */
    public RoutePart getJtsRoutePart() {
        return jtsRoutePart;
    }
}
