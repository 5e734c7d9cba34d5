package com.zalvania.map.map3d.layer;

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
            // The background and foreground line layers read the same source id; the two symbol
            // layers share another.
            routeLineLayerBG = new LineLayer("7e5253c9-cc8a-4f41-af32-0d0df7fdbdf5", "2819174f-be3c-406b-9887-e2573e247d65");
            if(floorNumber != null)
                routeLineLayerBG.setFilter(eq(get("floor"), floorNumber));
        }

        return routeLineLayerBG;
    }


    public SymbolLayer getRouteSymbolLayerBG() {
        if(routeSymbolLayerBG == null){
            routeSymbolLayerBG = new SymbolLayer("88b86e48-a0cb-4e8d-889f-d7c2734eefa1", "08c86b7b-2f71-48c0-89bd-01a9d576b523");
            if(floorNumber != null)
                routeSymbolLayerBG.setFilter(eq(get("floor"), floorNumber));
        }
        return routeSymbolLayerBG;
    }


    public LineLayer getRouteLineLayerFG() {
        if(routeLineLayerFG  == null ){
            routeLineLayerFG = new LineLayer("33739e64-74d6-455d-84a5-1dbb6d662de9", "2819174f-be3c-406b-9887-e2573e247d65");
        }
        return routeLineLayerFG;
    }

    public SymbolLayer getRouteSymbolLayerFG() {
        if(routeSymbolLayerFG == null){
            routeSymbolLayerFG = new SymbolLayer("5906df07-2784-45d5-a204-85bc71de4b84", "08c86b7b-2f71-48c0-89bd-01a9d576b523");
        }

        return routeSymbolLayerFG;
    }

}
