/*
 * Lazily creates four route layers, a line layer and a symbol layer for each of background and
 * foreground, drawn from the multiple-route line and symbol sources. Background layers get a floor
 * filter when created, if a floor is set, and on each floor change. Foreground layers get no
 * filter here, so they show features of every floor. Each getter caches one instance per proxy.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapGolbal;
import com.zalvania.map.map3d.BRTMapView;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;

public class BRTMultipleRouteLayerProxy extends BRTLayerProxy {

    private LineLayer routeLineLayerBG;
    private SymbolLayer routeSymbolLayerBG;
    private LineLayer routeLineLayerFG;
    private SymbolLayer routeSymbolLayerFG;

    private Integer routeColor;


    public BRTMultipleRouteLayerProxy(BRTMapView mapView) {
        super(mapView);

    }

    /**
     * Only the background line and symbol layers get a floor filter; a getter that creates one later
     * filters it to the floor set by then.
     */
    @Override
    protected void onFloorNumberChanged(int floorNumber) {
        if(routeLineLayerBG!=null)
            routeLineLayerBG.setFilter(eq(get("floor"), floorNumber));

        if(routeSymbolLayerBG!=null)
            routeSymbolLayerBG.setFilter(eq(get("floor"), floorNumber));

    }


    /**
     * Created on first call, filtered to the floor already set; later calls return the same instance.
     */
    public LineLayer getRouteLineLayerBG() {
        if(routeLineLayerBG  == null ){
            routeLineLayerBG = new LineLayer(BRTMapGolbal.LAYER_MULTIPLE_ROUTE_LINE_BACKGROUND, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);
            if(floorNumber != null)
                routeLineLayerBG.setFilter(eq(get("floor"), floorNumber));
        }

        return routeLineLayerBG;
    }


    /**
     * Same create-once pattern as the background line layer, with the same floor filter, but
     * reading the route symbol source.
     */
    public SymbolLayer getRouteSymbolLayerBG() {
        if(routeSymbolLayerBG == null){
            routeSymbolLayerBG = new SymbolLayer(BRTMapGolbal.LAYER_MULTIPLE_ROUTE_SYMBOL_BACKGROUND, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);
            if(floorNumber != null)
                routeSymbolLayerBG.setFilter(eq(get("floor"), floorNumber));
        }
        return routeSymbolLayerBG;
    }


    /**
     * No floor filter is ever set on this layer, so it draws route lines from all floors.
     */
    public LineLayer getRouteLineLayerFG() {
        if(routeLineLayerFG  == null ){
            routeLineLayerFG = new LineLayer(BRTMapGolbal.LAYER_MULTIPLE_ROUTE_LINE_FOREGROUND, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);
        }
        return routeLineLayerFG;
    }

    /**
     * Created once and never filtered, so route symbols from every floor show in this layer.
     */
    public SymbolLayer getRouteSymbolLayerFG() {
        if(routeSymbolLayerFG == null){
            routeSymbolLayerFG = new SymbolLayer(BRTMapGolbal.LAYER_MULTIPLE_ROUTE_SYMBOL_FOREGROUND, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);
        }

        return routeSymbolLayerFG;
    }

}
