/*
 * Fixes the vector's angle convention as degrees turned clockwise from north, meaning the positive
 * y axis, with west-pointing vectors negative. It also checks that length is Euclidean, that scale
 * multiplies the length, and that from() builds a vector from a LatLng's Mercator metres.
 */
package com.zalvania.map.route;

import static org.junit.Assert.assertEquals;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BRTVector2DTest {

    @Test
    public void angleTurnsClockwiseFromNorth() {
        assertEquals(0, new BRTVector2D(0, 1).getAngle(), 1e-9);
        assertEquals(45, new BRTVector2D(1, 1).getAngle(), 1e-9);
        assertEquals(90, new BRTVector2D(1, 0).getAngle(), 1e-9);
        assertEquals(135, new BRTVector2D(1, -1).getAngle(), 1e-9);
        // Due south comes out as -180, not 180, so callers comparing headings must accept -180 for
        // south.
        assertEquals(-180, new BRTVector2D(0, -1).getAngle(), 1e-9);
        assertEquals(-135, new BRTVector2D(-1, -1).getAngle(), 1e-9);
        assertEquals(-90, new BRTVector2D(-1, 0).getAngle(), 1e-9);
        assertEquals(-45, new BRTVector2D(-1, 1).getAngle(), 1e-9);
        assertEquals(5, new BRTVector2D(3, 4).getLength(), 1e-9);
        // Scaling (3, 4) by 2 gives (6, 8), whose length is 10.
        assertEquals(10, new BRTVector2D(3, 4).scale(2).getLength(), 1e-9);

        // From a position: its Mercator metres, so a point north-east of the origin is at 45.
        BRTVector2D v = BRTVector2D.from(new LatLng(0.001, 0.001));
        // The looser 1e-3 tolerance allows for Mercator northing growing slightly faster than
        // easting away from the equator.
        assertEquals(45, v.getAngle(), 1e-3);
    }
}
