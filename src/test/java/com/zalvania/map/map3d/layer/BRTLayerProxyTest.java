/*
 * Checks how floor layer proxies and route layer proxies tie their layers to a floor. Each proxy
 * is built on a BRTMapView over the Robolectric application, and its layer filters are read back
 * as nested expression arrays after each setFloorNumber call.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BRTLayerProxyTest {

    @Test
    public void proxiesFilterTheirLayersByFloor() {
        BRTMapView mapView = new BRTMapView(RuntimeEnvironment.getApplication());
        BRTFloorLayerProxy floor = BRTFloorLayerProxy.create(mapView);
        assertSame(mapView, floor.getMapView());
        // The floor layer draws from the same source id the offline loader gives its GeoJSON
        // source.
        assertEquals("vector_tile_map", floor.layer.getSourceId());
        floor.setFloorNumber(2);
        // deepToString flattens the nested filter expression, and here the floor test is joined by
        // an extra layer == 1 test.
        assertEquals("[all, [==, [get, floor], 2], [==, [get, layer], 1]]", Arrays.deepToString(floor.layer.getFilter().toArray()));

        // Background layers made after the floor is set take it at once; only they are filtered.
        BRTMultipleRouteLayerProxy routes = new BRTMultipleRouteLayerProxy(mapView);
        routes.setFloorNumber(1);
        assertEquals("[==, [get, floor], 1]", Arrays.deepToString(routes.getRouteLineLayerBG().getFilter().toArray()));
        assertEquals("[==, [get, floor], 1]", Arrays.deepToString(routes.getRouteSymbolLayerBG().getFilter().toArray()));
        // A second setFloorNumber replaces the earlier floor test rather than adding to it.
        routes.setFloorNumber(3);
        assertEquals(3, routes.getFloorNumber());
        assertEquals("[==, [get, floor], 3]", Arrays.deepToString(routes.getRouteLineLayerBG().getFilter().toArray()));
        assertEquals("[==, [get, floor], 3]", Arrays.deepToString(routes.getRouteSymbolLayerBG().getFilter().toArray()));
        // The foreground line has no filter and so is drawn on every floor, but it reads the same
        // source as the background line.
        assertNull(routes.getRouteLineLayerFG().getFilter());
        assertEquals(routes.getRouteLineLayerBG().getSourceId(), routes.getRouteLineLayerFG().getSourceId());
    }
}
