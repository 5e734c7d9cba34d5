/*
 * Builds a Mapbox fill layer for floor polygons and keeps its filter in step with the proxy's
 * current floor. init creates the layer, coloured from each feature's own fill and outline color
 * properties. onFloorNumberChanged narrows it to features on the chosen floor in the ground layer
 * group. create runs the constructor and then init, so the layer exists before any floor is set.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import static com.mapbox.mapboxsdk.style.expressions.Expression.all;
import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;

public class BRTFloorLayerProxy extends BRTLayerProxy{

    protected FillLayer layer;

    public BRTFloorLayerProxy(BRTMapView mapView) {
        super(mapView);
    }

    @Override
    protected void onFloorNumberChanged(int floorNumber) {
        // Both conditions must hold, so a feature on the right floor but in another layer group
        // stays hidden. The layer must exist, so init has to run before setFloorNumber.
        layer.setFilter(all(eq(get("floor"), floorNumber),
                eq(get("layer"), BRTPoi.POI_LAYER_GROUND)));
    }

    @Override
    public void init() {
        layer = new FillLayer(BRTVectorTiledMapLayersManager.LAYER_FLOOR, BRTVectorTiledMapLayersManager.VECTOR_TILE_MAP);
        layer.setSourceLayer(BRTVectorTiledMapLayersManager.SOURCE_LAYER_FILL);

        layer.setProperties(
                PropertyFactory.fillAntialias(true),
                PropertyFactory.fillColor(get( "fill-color")),
                PropertyFactory.fillOutlineColor(get("outline-color"))
        );
    }

    public static BRTFloorLayerProxy create(BRTMapView mapView) {

        BRTFloorLayerProxy floorProxy = new BRTFloorLayerProxy(mapView);
        floorProxy.init();
        return floorProxy;
    }
}
