/*
 * Runs BRTMapRouteManager offline with route version V3 on the sample building. The building is
 * assembled by hand from its id, city id and version rather than parsed, and its floors come from
 * parseAllMapInfo. A listener collects results and error messages into lists, which the tests read
 * straight after requestRoute, with no looper idling in between. Positions go in and come out in
 * local metres relative to X0, Y0.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTMapEnvironment;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.server.SampleBuilding;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Offline v3 routing through BRTMapRouteManager on the sample building (route version V3), whose
 * stairs S (30,34) join floors 1 and 2 (local metres, see stubs/server/sample/00210001.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class BRTMapRouteManagerV3Test {

    /**
     * The Mercator origin of the local metre grid, the same as in the v1 test.
     */
    private static final double X0 = 13522000, Y0 = 3662600;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BRTMapRouteManager manager;
    private final List<BRTRouteResult> results = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // The root directory is set before install and floor parsing, so both read the temporary
        // folder.
        BRTMapEnvironment.setRootDirectoryForMapFiles(folder.getRoot().getAbsolutePath());
        SampleBuilding.install(folder.getRoot());
        BRTBuilding building = new BRTBuilding();
        building.setBuildingID(SampleBuilding.BUILDING_ID);
        building.setCityID(SampleBuilding.CITY_ID);
        building.setRouteVersion("V3");
        List<BRTFloorInfo> floors = new ArrayList<>();
        for (BRTMapInfo info : BRTMapInfo.parseAllMapInfo(building)) {
            floors.add(BRTEntityConvert.toFloorInfo(info));
        }
        manager = new BRTMapRouteManager(building, floors);
        manager.addRouteManagerListener(new BRTMapRouteManager.BRTRouteManagerListener() {
            @Override
            public void didSolveRouteWithResult(BRTMapRouteManager m, BRTRouteResult result) {
                results.add(result);
            }

            @Override
            public void didFailSolveRouteWithError(BRTMapRouteManager m, BRTMapRouteManager.BRTRouteException e) {
                errors.add(e.getMessage());
            }
        });
    }

    /**
     * Converts local metres plus a floor to a BRTPoint in latitude/longitude.
     */
    private static BRTPoint point(double lx, double ly, int floor) {
        LatLng latLng = BRTConvert.toLatLng(X0 + lx, Y0 + ly);
        return new BRTPoint(floor, latLng.getLatitude(), latLng.getLongitude());
    }

    /**
     * Converts a route point back to Mercator and compares its offset from X0, Y0 with the
     * expected local metres to a millimetre.
     */
    private static void assertAt(double lx, double ly, Point point) {
        double[] m = BRTConvert.toMercator(point);
        assertEquals(lx, m[0] - X0, 1e-3);
        assertEquals(ly, m[1] - Y0, 1e-3);
    }

    @Test
    public void routeAcrossFloorsGoesThroughTheStairsOnePartPerFloor() {
        // Starts at local (12,11) on floor 1 and ends at (56,14) on floor 2.
        manager.requestRoute(point(12, 11, 1), point(56, 14, 2));

        assertEquals(Collections.emptyList(), errors);
        assertEquals(1, results.size());
        List<BRTRoutePart> parts = results.get(0).getAllRouteParts();
        assertEquals(2, parts.size());
        assertEquals(1, parts.get(0).getFloorInfo().getFloorNumber());
        assertEquals(2, parts.get(1).getFloorInfo().getFloorNumber());
        List<Point> floor1 = parts.get(0).getRoute().coordinates();
        List<Point> floor2 = parts.get(1).getRoute().coordinates();
        // The floor-1 part runs from the exact start to the stairs S (30,34), and the floor-2 part
        // runs from S to the exact end. The parts meet at the stairs and keep the requested end
        // points.
        assertAt(12, 11, floor1.get(0));
        assertAt(30, 34, floor1.get(floor1.size() - 1));
        assertAt(30, 34, floor2.get(0));
        assertAt(56, 14, floor2.get(floor2.size() - 1));
        // Smoothed: its corners are rounded with more points than the raw route it keeps.
        assertTrue(floor1.size() > results.get(0).getOrigRouteResult().getAllRouteParts().get(0).getRoute().coordinates().size());
    }

    @Test
    public void startOnAFloorWithoutLinksFails() {
        // The start is on floor 3, which has no links. Exactly one error, "route failed!", is
        // reported and no result, unlike the v1 path's "no route" message.
        manager.requestRoute(point(12, 11, 3), point(56, 14, 2));

        assertEquals(Collections.emptyList(), results);
        assertEquals(Collections.singletonList("route failed!"), errors);
    }
}
