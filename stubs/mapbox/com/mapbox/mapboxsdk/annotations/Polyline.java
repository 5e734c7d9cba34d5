// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;

    Polyline(List<LatLng> points, int color) {
        // The points are copied, so later adds to the options leave this polyline unchanged; the
        // SDK's options instead fill one polyline as points are added.
        this.points = new ArrayList<>(points);
        this.color = color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }
}
