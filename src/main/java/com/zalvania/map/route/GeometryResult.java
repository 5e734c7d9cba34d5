package com.zalvania.map.route;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * The nearest point of a line to a point (GeometryEngine.nearestCoordinateInGeometry of map.route
 * and of map.map3d.route): the segment holding it, from pre to next, and the index of the
 * segment's first vertex.
 */
public class GeometryResult {
    public LatLng preCoordinate;
    public LatLng nextCoordinate;
    public LatLng crossCoordinate;
    public int pointIndex;

    public GeometryResult(LatLng preCoordinate, LatLng nextCoordinate, LatLng crossCoordinate, int pointIndex) {
        this.preCoordinate = preCoordinate;
        this.nextCoordinate = nextCoordinate;
        this.crossCoordinate = crossCoordinate;
        this.pointIndex = pointIndex;
    }

    public LatLng getCrossCoordinate() {
        return crossCoordinate;
    }
}
