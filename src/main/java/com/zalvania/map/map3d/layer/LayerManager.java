/*
 * Holds a Mapbox map view and map for subclass or package code; the constructor assigns neither,
 * so both start null.
 */
package com.zalvania.map.map3d.layer;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class LayerManager {

    protected MapView mapView;
    protected MapboxMap map;

    public LayerManager() {


    }

}
