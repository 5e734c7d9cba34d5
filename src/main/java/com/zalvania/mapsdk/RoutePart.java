/*
 * One floor's stretch of a route. The route builder sets the index and the links to the
 * neighbouring parts after construction, which makes the parts a doubly linked chain in route
 * order.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.LineString;

/**
 * One piece of a route on a single floor: its line in map units (Web Mercator metres), the floor
 * map it lies on, its index in the route and links to the parts before and after it.
 */
public class RoutePart {
    /**
     * The fields are package-private, so code in the same package can read and set them directly.
     */
    LineString route;
    BRTMapInfo info;
    int partIndex;
    RoutePart previousPart;
    RoutePart nextPart;

    public RoutePart(LineString route, BRTMapInfo info) {
        this.route = route;
        this.info = info;
    }

    public LineString getRoute() {
        return route;
    }

    public BRTMapInfo getMapInfo() {
        return info;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public RoutePart getPreviousPart() {
        return previousPart;
    }

    public void setPreviousPart(RoutePart previousPart) {
        this.previousPart = previousPart;
    }

    public RoutePart getNextPart() {
        return nextPart;
    }

    public void setNextPart(RoutePart nextPart) {
        this.nextPart = nextPart;
    }

    /**
     * True for the last part of a route, and also for any part whose next link was never set.
     */
    public boolean isLastPart() {
        return nextPart == null;
    }
}
