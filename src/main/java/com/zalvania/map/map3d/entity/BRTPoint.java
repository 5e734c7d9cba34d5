package com.zalvania.map.map3d.entity;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * A position on a floor: the floor number with latitude and longitude in degrees.
 */
public class BRTPoint {
    private int floorNumber;
    private double latitude;
    private double longitude;

    public BRTPoint(int floorNumber, double latitude, double longitude) {
        this.floorNumber = floorNumber;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public BRTPoint(int floorNumber, LatLng latLng) {
        this(floorNumber, latLng.getLatitude(), latLng.getLongitude());
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * A new GeoJSON point, longitude first.
     */
    public Point getPoint() {
        return Point.fromLngLat(longitude, latitude);
    }

    @Override
    public String toString() {
        return "BRTPoint(" + floorNumber + ", " + latitude + ", " + longitude + ")";
    }
}
