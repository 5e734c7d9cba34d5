/*
 * Base for layer proxies: it holds the map view and the current floor, and calls the subclass hook
 * only when the floor actually changes.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapView;

public abstract class BRTLayerProxy {

    private BRTMapView mapView;

    /**
     * Null until the first setFloorNumber call, so the first call always fires the hook;
     * getFloorNumber reports 0 meanwhile.
     */
    protected Integer floorNumber;

    public BRTLayerProxy(BRTMapView mapView) {
        this.mapView = mapView;
    }

    public BRTMapView getMapView() {
        return mapView;
    }

    public void setFloorNumber(int floorNumber) {
        if(this.floorNumber==null || this.floorNumber != floorNumber){
            this.floorNumber = floorNumber;
            onFloorNumberChanged(floorNumber);
        }
    }

    protected abstract void onFloorNumberChanged(int floorNumber);

    public int getFloorNumber(){
        return floorNumber == null ? 0 : floorNumber;
    }

    public void init() {

    }
}
