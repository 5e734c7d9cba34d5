// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Plain Web Mercator with 256-pixel tiles: the world is 256 * 2^zoom pixels wide, the camera
 * target sits at the centre of the view, bearing and tilt are ignored.
 */
public class Projection {

    /**
     * The SDK's renderer uses 512 density-independent pixels per tile, so at the same zoom this
     * stub's scale is smaller than the SDK's.
     */
    static final double TILE_SIZE = 256;

    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        return new PointF(
                (float) (map.getWidth() / 2.0 + (x(location.getLongitude()) - x(camera.target.getLongitude())) * scale),
                (float) (map.getHeight() / 2.0 + (y(location.getLatitude()) - y(camera.target.getLatitude())) * scale));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double x = x(camera.target.getLongitude()) + (point.x - map.getWidth() / 2.0) / scale;
        double y = y(camera.target.getLatitude()) + (point.y - map.getHeight() / 2.0) / scale;
        return new LatLng(latitude(y), longitude(x));
    }

    /** Longitude to the world x in 0..1, west to east. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to the world y in 0..1, north to south. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
