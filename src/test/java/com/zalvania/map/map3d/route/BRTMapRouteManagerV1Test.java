/*
 * Runs BRTMapRouteManager offline on the legacy v1 network that is read from the installed sample
 * building's files. setUp parses the building from those files, forces its route version to V1,
 * converts each floor's map info to a BRTFloorInfo, and registers a listener that appends results
 * and error messages to lists. Positions are given in local metres through point() and read back
 * through local(), so expected routes can be written against the corridor ring. The tests idle the
 * main looper where needed, then compare the lists.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTBuildingManager;
import com.zalvania.mapsdk.BRTMapEnvironment;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.server.SampleBuilding;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.geom.Coordinate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Legacy (v1) offline routing through BRTMapRouteManager on the sample building's ROUTE_NODE and
 * ROUTE_LINK network: a ring A (10,12) B (30,12) C (54,12) D (54,28) E (30,28) F (10,28) on each
 * floor, stairs S (30,34) off E joining floors 1 and 2 (local metres, see
 * stubs/server/sample/00210001.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class BRTMapRouteManagerV1Test {

    /**
     * The Mercator origin of the local metre grid: local (x, y) is Mercator (X0 + x, Y0 + y).
     */
    private static final double X0 = 13522000, Y0 = 3662600;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BRTMapRouteManager manager;
    private final List<BRTRouteResult> results = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // The root directory is set before install and parsing, so both use the temporary folder.
        BRTMapEnvironment.setRootDirectoryForMapFiles(folder.getRoot().getAbsolutePath());
        SampleBuilding.install(folder.getRoot());
        BRTBuilding building = BRTBuildingManager.parseBuildingFromFilesById(RuntimeEnvironment.getApplication(),
                SampleBuilding.CITY_ID, SampleBuilding.BUILDING_ID);
        // The sample is "V3"; any other version plans on the legacy network.
        building.setRouteVersion("V1");
        // One floor info per map info of the parsed building, in the order parseAllMapInfo returns
        // them.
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
     * Converts local metres to a latitude/longitude point, for example point(11, 14, 1) is
     * Mercator (13522011, 3662614) on floor 1.
     */
    private static BRTPoint point(double lx, double ly, int floor) {
        LatLng latLng = BRTConvert.toLatLng(X0 + lx, Y0 + ly);
        return new BRTPoint(floor, latLng.getLatitude(), latLng.getLongitude());
    }

    /**
     * The part's vertices in local metres, rounded, as "(x,y) (x,y) ...".
     */
    private static String local(BRTRoutePart part) {
        // Reads the JTS part, which holds Mercator coordinates, subtracts the origin and rounds to
        // whole metres; the trailing space is trimmed.
        StringBuilder text = new StringBuilder();
        for (Coordinate c : part.getJtsRoutePart().getRoute().getCoordinates()) {
            text.append(String.format("(%d,%d) ", Math.round(c.x - X0), Math.round(c.y - Y0)));
        }
        return text.toString().trim();
    }

    @Test
    public void routeAcrossFloorsGoesByTheStairsOnePartPerFloorLinkedInOrder() {
        // Beside the corridor F-A on floor 1, to the corridor E-F on floor 2.
        manager.requestRoute(point(11, 14, 1), point(20, 29, 2));
        // Idles the main looper so that any callback the manager posted there has run before the
        // lists are read.
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.emptyList(), errors);
        assertEquals(1, results.size());
        List<BRTRoutePart> parts = results.get(0).getAllRouteParts();
        assertEquals(2, parts.size());
        assertEquals(1, parts.get(0).getFloorInfo().getFloorNumber());
        assertEquals(2, parts.get(1).getFloorInfo().getFloorNumber());
        // The smoothed parts are linked in both directions, floor 1 to floor 2.
        assertSame(parts.get(1), parts.get(0).getNextPart());
        assertSame(parts.get(0), parts.get(1).getPreviousPart());

        List<BRTRoutePart> raw = results.get(0).getOrigRouteResult().getAllRouteParts();
        // On floor 1, the start (11,14) is projected onto corridor F–A at (10,14), runs north to F
        // (10,28), east to E (30,28) and up to the stairs S (30,34). On floor 2 the route comes
        // back from S to E, then runs west to (20,28), the projection of the end (20,29).
        assertEquals("(10,14) (10,28) (30,28) (30,34)", local(raw.get(0)));
        assertEquals("(30,34) (30,28) (20,28)", local(raw.get(1)));
        assertSame(raw.get(1).getJtsRoutePart(), raw.get(0).getJtsRoutePart().getNextPart());
        assertSame(raw.get(0).getJtsRoutePart(), raw.get(1).getJtsRoutePart().getPreviousPart());
        assertNull(raw.get(1).getJtsRoutePart().getNextPart());
        // The second raw part has index 1 and is the last part, since it has no next part.
        assertEquals(1, raw.get(1).getJtsRoutePart().getPartIndex());
    }

    @Test
    public void nearestRoutePointSnapsBesideACorridorOntoIt() {
        manager.requestRoute(point(11, 14, 1), point(20, 29, 2));

        // Asked after a route has been solved, the nearest point to (20,15) on floor 2 comes out
        // at (20,12), on corridor A–B 3 metres away. It is not on the solved floor-2 leg, which
        // runs along y = 28, 13 metres away.
        BRTPoint nearest = manager.getNearestRoutePoint(point(20, 15, 2));

        // Converts back to Mercator to compare in local metres within a millimetre.
        double[] m = BRTConvert.toMercator(nearest.getLatitude(), nearest.getLongitude());
        assertEquals(20, m[0] - X0, 1e-3);
        assertEquals(12, m[1] - Y0, 1e-3);
        assertEquals(2, nearest.getFloorNumber());
    }

    @Test
    public void endOnAFloorWithoutNetworkFails() {
        // Floor 3 has no network, so the end cannot be reached. One error starting with "no route"
        // is reported and no result.
        manager.requestRoute(point(11, 14, 1), point(20, 29, 3));
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.emptyList(), results);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("no route"));
    }
}
