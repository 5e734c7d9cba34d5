/*
 * A layer proxy whose floor changes have no effect; it only stores the floor number through the
 * base class.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapView;

public class BRTRouteLayerProxy extends BRTLayerProxy {



    public BRTRouteLayerProxy(BRTMapView mapView) {
        super(mapView);

    }

    @Override
    protected void onFloorNumberChanged(int floorNumber) {

    }


}
