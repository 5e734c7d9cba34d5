package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * Class for storing the details of the nearest routing point to an arbitrary point.
 */
public class RouteNearestInfo {

    /**
     * The point on the route geometry nearest to the query point.
     */
    private Coordinate routePoint;
    /**
     * The route part that owns the nearest point in this route.
     */
    private RoutePart routePart;
    /**
     * The distance between the query point and the nearest point to it on the route.
     */
    private double distance;

    public RouteNearestInfo(Coordinate routePoint, RoutePart routePart, double distance) {
        this.routePoint = routePoint;
        this.routePart = routePart;
        this.distance = distance;
    }

    public Coordinate getRoutePoint() {
        return routePoint;
    }

    public RoutePart getRoutePart() {
        return routePart;
    }

    public double getDistance() {
        return distance;
    }
}
