/*
 * Checks RouteResult's queries on a three-part route that setUp builds from the static helpers
 * line, floor and chain. The route runs on floor 1, crosses to floor 2 and returns to floor 1.
 * Every nearest-part search is limited to parts on the query point's floor, so most cases pair an
 * on-floor point with one on floor 3, where no part lies. RouteUtilsTest also imports these
 * helpers statically, so changing their signatures affects both classes.
 */
package com.zalvania.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.zalvania.mapdata.BRTLocalPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteResultTest {

    private RoutePart a;
    private RoutePart b;
    private RoutePart c;
    private RouteResult route;

    /**
     * Reads the arguments as x,y pairs, and the integer division drops an odd trailing value;
     * line(0, 0, 10, 0, 10, 10) gives three coordinates.
     */
    static LineString line(double... xy) {
        Coordinate[] coords = new Coordinate[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new Coordinate(xy[2 * i], xy[2 * i + 1]);
        }
        return new GeometryFactory().createLineString(coords);
    }

    /**
     * Only the floor number is set on the new map info.
     */
    static BRTMapInfo floor(int number) {
        BRTMapInfo info = new BRTMapInfo();
        info.setFloorNumber(number);
        return info;
    }

    /** Links the parts in the given order, as the route converters do. */
    static List<RoutePart> chain(RoutePart... parts) {
        // Starting at index 1 sets both links of each adjacent pair. The first part therefore
        // keeps no previous part, the last keeps no next part, and a single part gets no links at
        // all. The returned list is backed by the same array.
        for (int i = 1; i < parts.length; i++) {
            parts[i - 1].setNextPart(parts[i]);
            parts[i].setPreviousPart(parts[i - 1]);
        }
        return Arrays.asList(parts);
    }

    @Before
    public void setUp() {
        // Floor 1 -> floor 2 -> back to floor 1: 20 + 10 + 20 long.
        BRTMapInfo f1 = floor(1);
        // a and c share the one f1 instance, while b has its own floor-2 map info; a runs 10 east
        // then 10 north, for a length of 20.
        a = new RoutePart(line(0, 0, 10, 0, 10, 10), f1);
        b = new RoutePart(line(10, 10, 20, 10), floor(2));
        c = new RoutePart(line(20, 10, 20, 30), f1);
        route = new RouteResult(chain(a, b, c));
    }

    @Test
    public void deviationCountsTheThresholdAsOnTheRoute() {
        // The route length is the sum of the part lengths, 20 + 10 + 20.
        assertEquals(50, route.length, 1e-9);
        // (4,3) lies 3 above a's first segment, so a threshold of exactly 3 still counts as on the
        // route, while 2.9 does not.
        assertFalse(route.isDeviatingFromRoute(new BRTLocalPoint(4, 3, 1), 3));
        assertTrue(route.isDeviatingFromRoute(new BRTLocalPoint(4, 3, 1), 2.9));
        // Close to floor 1's line, but on a floor the route never visits.
        assertTrue(route.isDeviatingFromRoute(new BRTLocalPoint(4, 0, 3), 100));
    }

    @Test
    public void nearestPartAndPointAreSoughtOnThePointsFloor() {
        assertSame(a, route.getNearestRoutePart(new BRTLocalPoint(4, 3, 1)));
        // (19,20) is only 1 from c's line x = 20.
        assertSame(c, route.getNearestRoutePart(new BRTLocalPoint(19, 20, 1)));
        // On floor 2 only b counts, although a's corner (10,10) is nearer.
        assertSame(b, route.getNearestRoutePart(new BRTLocalPoint(11, 11, 2)));
        assertNull(route.getNearestRoutePart(new BRTLocalPoint(4, 3, 3)));

        // The point is projected onto c at (20,20), and the result carries floor 1.
        BRTLocalPoint p = route.getNearestPointOnRoute(new BRTLocalPoint(19, 20, 1));
        assertEquals(20, p.getX(), 1e-9);
        assertEquals(20, p.getY(), 1e-9);
        assertEquals(1, p.getFloor());
        BRTLocalPoint off = new BRTLocalPoint(4, 3, 3);
        // With no part on the point's floor, the same instance comes back rather than a copy.
        assertSame(off, route.getNearestPointOnRoute(off));
    }

    @Test
    public void nearestRouteInfoGivesPointPartAndDistance() {
        // (17,22) is 3 west of c's line x = 20, so the nearest route point is (20,22) at distance
        // 3.
        RouteNearestInfo info = route.getNearestRouteInfo(new BRTLocalPoint(17, 22, 1));
        assertSame(c, info.getRoutePart());
        assertEquals(20, info.getRoutePoint().x, 1e-9);
        assertEquals(22, info.getRoutePoint().y, 1e-9);
        assertEquals(3, info.getDistance(), 1e-9);

        info = route.getNearestRouteInfo(new BRTLocalPoint(4, 3, 1));
        assertSame(a, info.getRoutePart());
        assertEquals(new Coordinate(4, 0), info.getRoutePoint());
        assertNull(route.getNearestRouteInfo(new BRTLocalPoint(4, 3, 3)));
    }

    /**
     * From (12,-2) the nearest route point is a's corner (10,0), sqrt(2² + 2²) = sqrt(8) away.
     * From there it is 10 to a's end, 10 for b and 20 for c. From (20,20) the projection falls on
     * c itself, leaving 10 to (20,30).
     */
    @Test
    public void distanceToEndWalksToTheRouteThenAlongTheFollowingParts() {
        // 3 to the route at (4,0), 6 + 10 to a's end, then b (10) and c (20).
        assertEquals(49, route.distanceToRouteEnd(new BRTLocalPoint(4, 3, 1)), 1e-9);
        // Nearest to the shared corner (10,0): the rest of a from there is 10.
        assertEquals(Math.sqrt(8) + 40, route.distanceToRouteEnd(new BRTLocalPoint(12, -2, 1)), 1e-9);
        // On the last part only its own rest counts.
        assertEquals(10, route.distanceToRouteEnd(new BRTLocalPoint(20, 20, 1)), 1e-9);
        // No part on the floor: the whole length.
        assertEquals(50, route.distanceToRouteEnd(new BRTLocalPoint(0, 0, 3)), 1e-9);
    }

    @Test
    public void directionalHintsFollowTheTurnsOfAPart() {
        // The jog to (10,3) is shorter than 6 and is dropped; (10,0) and (20,3) stay.
        RoutePart part = new RoutePart(line(0, 0, 10, 0, 10, 3, 20, 3, 20, 13), floor(1));
        // The hints come from a separate single-part route built around part alone.
        List<BRTDirectionalHint> hints = new RouteResult(chain(part)).getRouteDirectionalHint(part);

        assertEquals(3, hints.size());
        // Angles are in degrees from the +x axis, as atan2 gives them; the first hint heads east
        // from (0,0), which is 0 degrees.
        assertEquals(0, hints.get(0).getCurrentAngle(), 1e-9);
        // The first hint carries 1000.0 as its previous angle, asserted with zero tolerance.
        assertEquals(1000.0, hints.get(0).getPreviousAngle(), 0);
        // With (10,3) dropped, the second hint runs straight from (10,0) to (20,3), atan2(3, 10) ≈
        // 16.7 degrees. The third heads north from (20,3) at 90 degrees.
        assertEquals(Math.toDegrees(Math.atan2(3, 10)), hints.get(1).getCurrentAngle(), 1e-9);
        assertEquals(hints.get(1).getCurrentAngle(), hints.get(2).getPreviousAngle(), 0);
        assertEquals(90, hints.get(2).getCurrentAngle(), 1e-9);
        // The hints form a forward-linked chain that ends in null.
        assertSame(hints.get(1), hints.get(0).getNextHint());
        assertSame(hints.get(2), hints.get(1).getNextHint());
        assertNull(hints.get(2).getNextHint());
        assertSame(part, hints.get(1).getRoutePart());
        // Each hint's line is the unsimplified route between its ends.
        assertTrue(hints.get(1).getLine().equalsExact(line(10, 0, 10, 3, 20, 3)));

        // (11,2) is 1 from the segment x = 10 inside hint 1's line, and (21,9) is 1 from hint 2's
        // segment x = 20 between y = 3 and y = 13.
        assertSame(hints.get(1), route.getDirectionalHintForLocationFromHints(new BRTLocalPoint(11, 2, 1), hints));
        assertSame(hints.get(2), route.getDirectionalHintForLocationFromHints(new BRTLocalPoint(21, 9, 1), hints));
    }

    @Test
    public void subPolylineRunsBetweenTwoVerticesWithinHalfAUnit() {
        LineString original = line(0, 0, 10, 0, 10, 10, 0, 10);
        // (10.4,0.3) is about 0.5 from vertex (10,0), so it matches that vertex, and the result
        // runs from there to the end vertex (0,10).
        LineString sub = RouteResult.getSubPolyline(original, new Coordinate(10.4, 0.3), new Coordinate(0, 10));
        assertTrue(sub.equalsExact(line(10, 0, 10, 10, 0, 10)));
        // End before start, and a point between vertices, give null.
        assertNull(RouteResult.getSubPolyline(original, new Coordinate(10, 10), new Coordinate(10, 0)));
        assertNull(RouteResult.getSubPolyline(original, new Coordinate(5, 0), new Coordinate(0, 10)));
    }
}
