// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Color;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {

    /**
     * Points are held in a bare list in this stub, not in a polyline made up front as the SDK's
     * options do.
     */
    private final List<LatLng> points = new ArrayList<>();
    private int color = Color.BLACK;

    public PolylineOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    /** A new polyline with these points and colour, as MapboxMap.addPolyline adds it. */
    public Polyline getPolyline() {
        // Each call here builds another Polyline from a copy of the points, whereas the SDK's
        // PolylineOptions return the same Polyline every time, filled as add is called.
        return new Polyline(points, color);
    }
}
