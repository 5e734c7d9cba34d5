/*
 * Checks BRTRouteResult built from a JTS RouteResult of two hand-made parts laid out as Mercator
 * offsets from a fixed origin and linked in both directions. The wrapper must expose
 * latitude/longitude parts with the same links and indices, and answer queries for deviation,
 * nearest part, nearest point, distance to the end and sub-polylines. part() builds the JTS line
 * strings, while at() and assertAt() convert between test offsets and latitude/longitude.
 */
package com.zalvania.map.map3d.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.RoutePart;
import com.zalvania.mapsdk.RouteResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BRTRouteResultTest {

    // Mercator origin of the test route, near 30N 120E.
    private final double[] o = BRTConvert.toMercator(30.0, 120.0);
    /**
     * Kept in a field so a test can check that the wrapper holds this very JTS object.
     */
    private RoutePart a;
    private BRTRouteResult result;

    /**
     * Reads dx, dy pairs into vertices; a lone trailing value would be dropped by the integer
     * division. For example, part(1, 0,0, 100,0, 100,100) gives three vertices. The map info has
     * only its floor number set.
     */
    private RoutePart part(int floor, double... dxdy) {
        Coordinate[] coords = new Coordinate[dxdy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new Coordinate(o[0] + dxdy[2 * i], o[1] + dxdy[2 * i + 1]);
        }
        BRTMapInfo info = new BRTMapInfo();
        info.setFloorNumber(floor);
        return new RoutePart(new GeometryFactory().createLineString(coords), info);
    }

    /** The point dx, dy Mercator units from the origin, in latitude/longitude. */
    private BRTPoint at(int floor, double dx, double dy) {
        return new BRTPoint(floor, BRTConvert.toLatLng(o[0] + dx, o[1] + dy));
    }

    private void assertAt(double dx, double dy, Point p) {
        double[] m = BRTConvert.toMercator(p);
        assertEquals(o[0] + dx, m[0], 1e-6);
        assertEquals(o[1] + dy, m[1], 1e-6);
    }

    @Before
    public void setUp() {
        // Part a runs on floor 1 east 100 then north 100, a length of 200. Part b runs on floor 2
        // from a's end east 100, a length of 100. Both links are set by hand before the result is
        // built.
        a = part(1, 0, 0, 100, 0, 100, 100);
        RoutePart b = part(2, 100, 100, 200, 100);
        a.setNextPart(b);
        b.setPreviousPart(a);
        result = new BRTRouteResult(new RouteResult(Arrays.asList(a, b)));
    }

    @Test
    public void wrapsEachPartInLatitudeLongitudeLinkedAndIndexed() {
        List<BRTRoutePart> parts = result.getAllRouteParts();
        assertEquals(2, parts.size());
        BRTRoutePart first = parts.get(0);
        BRTRoutePart second = parts.get(1);
        assertSame(a, first.getJtsRoutePart());
        assertEquals(1, first.getMapInfo().getFloorNumber());
        assertEquals(2, second.getFloorInfo().getFloorNumber());
        // The second wrapped part has index 1 and no next part.
        assertEquals(1, second.getPartIndex());
        assertSame(second, first.getNextPart());
        assertSame(first, second.getPreviousPart());
        assertTrue(second.isLastPart());
        assertEquals(Arrays.asList(second), result.getRoutePartsOnFloor(2));
        // A floor with no parts gives null, not an empty list.
        assertNull(result.getRoutePartsOnFloor(3));
        assertEquals(3, first.getRoute().coordinates().size());
        assertAt(100, 100, first.getRoute().coordinates().get(2));
        // 200 along a plus 100 along b.
        assertEquals(300, result.length, 1e-9);
    }

    @Test
    public void queriesTakeLatitudeLongitudeAndAnswerOnTheRoute() {
        // The point p is 3 units north of a's first leg at (40,0). A tolerance of 3.5 is not
        // deviating and 2.5 is. The same spot on floor 3, where no part exists, counts as
        // deviating even at 3.5.
        BRTPoint p = at(1, 40, 3);
        assertFalse(result.isDeviatingFromRoute(p, 3.5));
        assertTrue(result.isDeviatingFromRoute(p, 2.5));
        assertTrue(result.isDeviatingFromRoute(at(3, 40, 0), 3.5));

        BRTRoutePart nearest = result.getNearestRoutePart(p);
        assertSame(result.getAllRouteParts().get(0), nearest);
        // The point (150,90) on floor 2 lies 10 units below part b, so b is nearest.
        assertSame(result.getAllRouteParts().get(1), result.getNearestRoutePart(at(2, 150, 90)));

        BRTPoint onRoute = result.getNearestPointOnRoute(p);
        assertEquals(1, onRoute.getFloorNumber());
        assertAt(40, 0, onRoute.getPoint());

        // 3 to the route, 60 + 100 to the end of the first part, 100 on the second.
        assertEquals(263, result.distanceToRouteEnd(p), 1e-6);

        // The walked piece of the part: from its start to the point on the route.
        LineString walked = BRTRouteResult.getSubPolyline(nearest.getRoute(), onRoute);
        // Given one point, the sub-polyline runs from the part's first vertex to that point,
        // giving the two vertices (0,0) and (40,0).
        assertEquals(2, walked.coordinates().size());
        assertAt(0, 0, walked.coordinates().get(0));
        assertAt(40, 0, walked.coordinates().get(1));
        List<Point> vertices = nearest.getRoute().coordinates();
        // Given two existing vertices, the sub-polyline is exactly the vertices from the first to
        // the second, both included.
        LineString corner = BRTRouteResult.getSubPolyline(nearest.getRoute(), vertices.get(1), vertices.get(2));
        assertEquals(vertices.subList(1, 3), corner.coordinates());
    }
}
