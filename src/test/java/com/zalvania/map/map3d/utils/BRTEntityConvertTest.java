/*
 * Parses one three-part route JSON with Gson into the v1 RouteServiceResult and the v3
 * RouteServiceV3Result beans. It then checks that BRTEntityConvert turns each into a list of
 * RoutePart, linked in both directions, matched to floors and either simplified or kept whole.
 * assertChain holds the checks shared by both forms, so the v1 and v3 converters are held to the
 * same chain and floor rules.
 */
package com.zalvania.map.map3d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.vividsolutions.jts.geom.Coordinate;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.RoutePart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BRTEntityConvertTest {

    // Floor 1 with a vertex (5, 0.2) that lies within 1.0 of the straight line, then floor 2.
    private static final String PARTS = "[{\"partIndex\":4,\"floor\":1,\"coordinates\":[[0,0],[5,0.2],[10,0],[10,10]]},"
            + "{\"partIndex\":5,\"floor\":2,\"coordinates\":[[10,10],[20,10]]},"
            + "{\"partIndex\":6,\"floor\":9,\"coordinates\":[[20,10],[20,20]]}]";

    /**
     * Only floors 1 and 2 get a map info, which leaves the part on floor 9 without one.
     */
    private static List<BRTMapInfo> floors() {
        BRTMapInfo f1 = new BRTMapInfo();
        f1.setFloorNumber(1);
        BRTMapInfo f2 = new BRTMapInfo();
        f2.setFloorNumber(2);
        return Arrays.asList(f1, f2);
    }

    /**
     * Part indices come from the JSON (4 and 6, not 0 and 2). The attached map infos are the same
     * instances that were passed in, matched by floor number.
     */
    private static void assertChain(List<RoutePart> parts, List<BRTMapInfo> floors) {
        assertEquals(3, parts.size());
        assertNull(parts.get(0).getPreviousPart());
        assertSame(parts.get(1), parts.get(0).getNextPart());
        assertSame(parts.get(0), parts.get(1).getPreviousPart());
        assertSame(parts.get(2), parts.get(1).getNextPart());
        assertTrue(parts.get(2).isLastPart());
        assertEquals(4, parts.get(0).getPartIndex());
        assertEquals(6, parts.get(2).getPartIndex());
        assertSame(floors.get(0), parts.get(0).getMapInfo());
        assertSame(floors.get(1), parts.get(1).getMapInfo());
        // A floor without a map info gets none.
        assertNull(parts.get(2).getMapInfo());
    }

    @Test
    public void v1BeansBecomeLinkedPartsAndCanBeSimplified() {
        RouteServiceResult result = new Gson().fromJson("{\"success\":true,\"routeResult\":" + PARTS + "}", RouteServiceResult.class);
        List<BRTMapInfo> floors = floors();

        // Simplifying drops the vertex (5, 0.2) from the first part, going from four vertices to
        // three.
        List<RoutePart> simplified = BRTEntityConvert.toTYRoutePartList(result.getRouteResult(), floors, true);
        assertChain(simplified, floors);
        assertEquals(Arrays.asList(new Coordinate(0, 0), new Coordinate(10, 0), new Coordinate(10, 10)),
                Arrays.asList(simplified.get(0).getRoute().getCoordinates()));

        // Without simplification the first part keeps all four vertices, with (5, 0.2) at index 1.
        List<RoutePart> kept = BRTEntityConvert.toTYRoutePartList(result.getRouteResult(), floors, false);
        assertEquals(new Coordinate(5, 0.2), kept.get(0).getRoute().getCoordinateN(1));
    }

    @Test
    public void v3BeansBecomeLinkedPartsAndCanBeSimplified() {
        RouteServiceV3Result result = new Gson().fromJson(
                "{\"success\":true,\"details\":[{\"routeResult\":" + PARTS + "}]}", RouteServiceV3Result.class);
        // In the v3 JSON, the parts sit under details[0].routeResult.
        List<RouteServiceV3Result.DetailsBean.RouteResultBean> beans = result.getDetails().get(0).getRouteResult();
        List<BRTMapInfo> floors = floors();

        List<RoutePart> simplified = BRTEntityConvert.toRoutePartList(beans, floors, true);
        assertChain(simplified, floors);
        // Simplified, the first part has three points; kept whole below, it has four.
        assertEquals(3, simplified.get(0).getRoute().getNumPoints());

        // The two-argument form never simplifies.
        List<RoutePart> kept = BRTEntityConvert.toRoutePartList(beans, floors);
        assertChain(kept, floors);
        assertEquals(4, kept.get(0).getRoute().getNumPoints());
    }
}
