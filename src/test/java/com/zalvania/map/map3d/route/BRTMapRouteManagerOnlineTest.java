/*
 * Exercises the online routing path of BRTMapRouteManager against MapServerStub. Each test builds
 * a manager for a building id with two hand-made floors, asks for a route, and waits on a latch
 * that either listener method opens. The route result or the error lands in a volatile field. The
 * tests then check the floor sequence of the parts, the chain of legs created by a stop, and that
 * a failing server answer reaches the error listener. setUp installs the sample building before
 * the stub starts, then points BRTMapEnvironment at the stub.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;
import com.mapbox.geojson.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BRTMapRouteManagerOnlineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapServerStub server;
    /**
     * Only one answer is awaited per test, so the first listener call of either kind releases
     * await.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile BRTRouteResult result;
    private volatile Exception error;

    /**
     * Arguments are floor number, latitude and longitude. The start is on floor 1 and the stop and
     * end are on floor 2, so every route crosses floors.
     */
    private final BRTPoint start = new BRTPoint(1, 31.22972, 121.47046);
    private final BRTPoint stop = new BRTPoint(2, 31.22985, 121.47050);
    private final BRTPoint end = new BRTPoint(2, 31.22990, 121.47070);

    @Before
    public void setUp() throws Exception {
        SampleBuilding.install(folder.getRoot());
        server = MapServerStub.start(folder.getRoot());
        BRTMapEnvironment.setMapServerHost(server.getHost());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The city id is the first four characters of the building id, so "99990001" gives "9999".
     * Floors 1 and 2 get map ids buildingId + "F01" and buildingId + "F02". The listener is
     * registered before the manager is returned, so no answer can be missed.
     */
    private BRTMapRouteManager manager(String buildingId) {
        BRTBuilding building = new BRTBuilding();
        building.setBuildingID(buildingId);
        building.setCityID(buildingId.substring(0, 4));
        List<BRTFloorInfo> floors = new ArrayList<>();
        for (int number = 1; number <= 2; number++) {
            BRTFloorInfo floor = new BRTFloorInfo();
            floor.setFloorNumber(number);
            floor.setBuildingID(buildingId);
            floor.setMapID(buildingId + "F0" + number);
            floors.add(floor);
        }
        BRTMapRouteManager manager = new BRTMapRouteManager(building, "key", floors, true);
        manager.addRouteManagerListener(new BRTMapRouteManager.BRTRouteManagerListener() {
            public void didSolveRouteWithResult(BRTMapRouteManager m, BRTRouteResult r) {
                result = r;
                latch.countDown();
            }

            public void didFailSolveRouteWithError(BRTMapRouteManager m, BRTMapRouteManager.BRTRouteException e) {
                error = e;
                latch.countDown();
            }
        });
        return manager;
    }

    /**
     * Lists the floor number of each part in order: [1, 2] means one part on floor 1 followed by
     * one on floor 2.
     */
    private static List<Integer> floors(BRTRouteResult r) {
        List<Integer> floors = new ArrayList<>();
        for (BRTRoutePart part : r.getAllRouteParts()) {
            floors.add(part.getFloorInfo().getFloorNumber());
        }
        return floors;
    }

    private void await() throws InterruptedException {
        // Waits at most ten seconds; if the latch is still closed, the test fails with "no
        // answer".
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void onlineRouteGivesASmoothedResultOnTheFloorsAskedFor() throws Exception {
        manager(SampleBuilding.BUILDING_ID).requestRoute(start, end);
        await();
        assertNull(error);
        assertEquals(Arrays.asList(1, 2), floors(result));
        assertNotNull(result.getOrigRouteResult());
        // The first vertex of the smoothed route matches the requested start to 1e-6 degrees, so
        // smoothing keeps the route anchored at the start.
        Point first = result.getAllRouteParts().get(0).getRoute().coordinates().get(0);
        assertEquals(start.getLatitude(), first.latitude(), 1e-6);
        assertEquals(start.getLongitude(), first.longitude(), 1e-6);
        // A route without stops is a single leg, so no next result is linked.
        assertNull(result.getNextRouteResult());
    }

    @Test
    public void onlineRouteV3WithAStopGivesAChainOfLegs() throws Exception {
        // One stop, with the remaining flags and the empty string passed as they stand.
        manager(SampleBuilding.BUILDING_ID).requestRouteV3Online(start, end, Collections.singletonList(stop),
                false, false, "", false);
        await();
        assertNull(error);
        assertEquals(Arrays.asList(1, 2), floors(result));
        // The legs form a doubly linked chain. The first leg (start to stop) covers floors 1 and
        // 2. The second leg (stop to end) stays on floor 2, points back to the first leg, and has
        // nothing after it.
        BRTRouteResult next = result.getNextRouteResult();
        assertEquals(Collections.singletonList(2), floors(next));
        assertSame(result, next.getPrevRouteResult());
        assertNull(next.getNextRouteResult());
    }

    @Test
    public void failedAnswerReachesDidFailSolveRoute() throws Exception {
        // For this building id the stub answers with "success":false. That raw JSON fragment is
        // carried in the message of the exception passed to didFailSolveRouteWithError.
        manager("99990001").requestRoute(start, end);
        await();
        assertNull(result);
        assertTrue(error.getMessage().contains("\"success\":false"));
    }
}
