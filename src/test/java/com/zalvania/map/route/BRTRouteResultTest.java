/*
 * Checks the metre-based queries of a route result on a hand-built two-part route near the
 * equator, where a degree of longitude and a degree of latitude have almost the same length. The
 * parts come from part(), are linked in both directions by hand and are then wrapped in a
 * BRTRouteResult. Expected distances are derived with metres() on the same sphere the code
 * measures on.
 */
package com.zalvania.map.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTRoutePart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BRTRouteResultTest {

    /** Metres of an arc of the given degrees on the sphere LatLng.distanceTo measures on. */
    private static double metres(double degrees) {
        // For example, 0.001 degree gives 6378137 × π / 180 × 0.001 ≈ 111.32 m.
        return 6378137 * Math.toRadians(degrees);
    }

    private BRTRoutePart a;
    private BRTRoutePart b;
    private BRTRouteResult result;

    private static BRTRoutePart part(int floor, double... lngLat) {
        // Values are read as longitude then latitude pairs; integer division drops an unpaired
        // last value.
        Point[] points = new Point[lngLat.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = Point.fromLngLat(lngLat[2 * i], lngLat[2 * i + 1]);
        }
        BRTFloorInfo info = new BRTFloorInfo();
        info.setFloorNumber(floor);
        return new BRTRoutePart(LineString.fromLngLats(Arrays.asList(points)), info);
    }

    @Before
    public void setUp() {
        // On the equator: east 0.001 degree, north 0.001 on floor 1, then east 0.001 on floor 2.
        a = part(1, 0, 0, 0.001, 0, 0.001, 0.001);
        b = part(2, 0.001, 0.001, 0.002, 0.001);
        a.setNextPart(b);
        b.setPreviousPart(a);
        result = new BRTRouteResult(Arrays.asList(a, b));
    }

    @Test
    public void queriesMeasureMetresOnTheSphere() {
        // 0.001 + 0.001 degree on part a plus 0.001 degree on part b gives metres(0.003), about
        // 333.96 m.
        assertEquals(metres(0.003), result.length, 0.01);

        // 0.0001 degree (about 11.1 m) north of the first segment.
        BRTPoint p = new BRTPoint(1, 0.0001, 0.0005);
        // 11.13 m lies between the two thresholds, so the first call is within tolerance and the
        // second deviates.
        assertFalse(result.isDeviatingFromRoute(p, 11.5));
        assertTrue(result.isDeviatingFromRoute(p, 10.5));
        // Floor 3 has no part, so the point counts as deviating no matter how close it is in plan.
        assertTrue(result.isDeviatingFromRoute(new BRTPoint(3, 0, 0.0005), 11.5));

        assertSame(a, result.getNearestRoutePart(p));
        assertSame(b, result.getNearestRoutePart(new BRTPoint(2, 0.0011, 0.0015)));
        // A floor with no part gives null rather than the nearest part on another floor.
        assertNull(result.getNearestRoutePart(new BRTPoint(3, 0, 0)));

        BRTPoint onRoute = result.getNearestPointOnRoute(p);
        assertEquals(1, onRoute.getFloorNumber());
        assertEquals(0, onRoute.getLatitude(), 1e-12);
        assertEquals(0.0005, onRoute.getLongitude(), 1e-12);

        // From the point on the route: the rest of the first segment, the second, then part b.
        assertEquals(metres(0.0025), result.distanceToRouteEnd(p), 0.01);
        // Nearest to the second segment: its rest from (0.001, 0.0005), then part b.
        assertEquals(metres(0.0015), result.distanceToRouteEnd(new BRTPoint(1, 0.0005, 0.0011)), 0.01);
        // With no part on the point's floor, the remaining distance is the whole route length,
        // compared with zero tolerance.
        assertEquals(result.length, result.distanceToRouteEnd(new BRTPoint(3, 0, 0)), 0);
    }
}
