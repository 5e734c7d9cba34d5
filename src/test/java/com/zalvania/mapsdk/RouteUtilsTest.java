/*
 * Checks RouteUtils.getSmoothRouteResult, which builds a new RouteResult from new, relinked parts
 * on the same map infos and replaces sharp corners with curve samples. The new result keeps a
 * reference to the raw one and leaves the input parts untouched. The geometry helpers come from
 * RouteResultTest.
 */
package com.zalvania.mapsdk;

import static com.zalvania.mapsdk.RouteResultTest.chain;
import static com.zalvania.mapsdk.RouteResultTest.floor;
import static com.zalvania.mapsdk.RouteResultTest.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteUtilsTest {

    @Test
    public void smoothingRoundsSharpCornersKeepsEndsAndLinks() {
        // a turns a right angle at (20,0); b is straight and on another floor.
        RoutePart a = new RoutePart(line(0, 0, 20, 0, 20, 20), floor(1));
        RoutePart b = new RoutePart(line(20, 20, 40, 20), floor(2));
        RouteResult raw = new RouteResult(chain(a, b));

        RouteResult smooth = RouteUtils.getSmoothRouteResult(raw);

        assertSame(raw, smooth.getOrignResult());
        List<RoutePart> parts = smooth.getAllRouteParts();
        assertEquals(2, parts.size());
        RoutePart sa = parts.get(0);
        RoutePart sb = parts.get(1);
        assertSame(sb, sa.getNextPart());
        assertSame(sa, sb.getPreviousPart());
        assertNull(sa.getPreviousPart());
        assertTrue(sb.isLastPart());
        assertSame(a.getMapInfo(), sa.getMapInfo());

        Coordinate[] coords = sa.getRoute().getCoordinates();
        assertEquals(new Coordinate(0, 0), coords[0]);
        assertEquals(new Coordinate(20, 20), coords[coords.length - 1]);
        // The corner is replaced by 11 curve samples from (15,0) toward (20,5), cutting inside it.
        assertEquals(13, coords.length);
        assertFalse(Arrays.asList(coords).contains(new Coordinate(20, 0)));
        // The curve starts 5 before the corner, at (15,0). coords holds the start, 11 samples and
        // the end, 13 points in all.
        assertEquals(15, coords[1].x, 1e-9);
        assertEquals(0, coords[1].y, 1e-9);
        // The middle sample equals a quadratic curve at t = 0.5 with the corner as its control
        // point: 0.25·15 + 0.5·20 + 0.25·20 = 18.75 and 0.25·0 + 0.5·0 + 0.25·5 = 1.25.
        assertEquals(18.75, coords[6].x, 1e-9);
        assertEquals(1.25, coords[6].y, 1e-9);
        assertTrue(sa.getRoute().getLength() < a.getRoute().getLength());
        // A straight part and the input parts are left as they were.
        assertTrue(sb.getRoute().equalsExact(b.getRoute()));
        assertEquals(3, a.getRoute().getNumPoints());
        assertSame(b, a.getNextPart());
    }

    @Test
    public void aRepeatedVertexBesideACornerGivesNoNaN() {
        // The doubled (20,0) makes a zero-length segment next to the corner; the check is only
        // that every output coordinate is a number.
        RouteResult raw = new RouteResult(chain(new RoutePart(line(0, 0, 20, 0, 20, 0, 20, 20), floor(1))));
        for (Coordinate c : RouteUtils.getSmoothRouteResult(raw).getAllRouteParts().get(0).getRoute().getCoordinates()) {
            assertFalse(Double.isNaN(c.x) || Double.isNaN(c.y));
        }
    }
}
