/*
 * Tests the online route manager against a local stub map server that serves the sample building
 * from a temporary folder. Each networked test builds a manager and registers a listener that
 * stores either the route or the error in volatile fields, then releases a one-shot latch. The
 * test waits on that latch and then asserts on whichever field was filled. The server host must be
 * set on BRTMapEnvironment before any manager is created, so requests reach the stub, and the stub
 * is stopped after every test. One test skips the network and pushes a parsed answer straight into
 * the manager's private callback through reflection.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;
import com.google.gson.Gson;
import com.mapbox.geojson.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BRTOnlineRouteManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapServerStub server;
    /**
     * JUnit makes a fresh instance for each test method, so every test gets its own one-count
     * latch and its own empty result and error fields.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Volatile because the listener may write these from the callback thread while the test thread
     * reads them after the latch opens.
     */
    private volatile BRTRouteResult result;
    private volatile Exception error;

    @Before
    public void setUp() throws Exception {
        // The building is installed before the stub starts, so the stub has data under that root
        // from its first request.
        SampleBuilding.install(folder.getRoot());
        server = MapServerStub.start(folder.getRoot());
        BRTMapEnvironment.setMapServerHost(server.getHost());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void request(String buildingId) throws InterruptedException {
        BRTOnlineRouteManager manager = new BRTOnlineRouteManager(buildingId, "key", "licence");
        manager.addRouteManagerListener(new BRTOnlineRouteManager.BRTOnlineRouteManagerListener() {
            public void didSolveRouteWithResult(BRTOnlineRouteManager m, BRTRouteResult route) {
                result = route;
                latch.countDown();
            }

            public void didFailSolveRouteWithError(BRTOnlineRouteManager m, Exception e) {
                error = e;
                latch.countDown();
            }
        });
        // The start is on floor 1 and the end on floor 2, both near the sample building, so the
        // route crosses floors and comes back as one part per floor.
        manager.requestRoute(new BRTPoint(1, 31.22972, 121.47046), new BRTPoint(2, 31.22990, 121.47070));
        // If await returns false, neither listener method ran, and the test fails here with "no
        // answer" rather than later on a null field.
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void onlineRouteGivesLinkedPartsPerFloor() throws Exception {
        request(SampleBuilding.BUILDING_ID);
        assertNull(error);
        List<BRTRoutePart> parts = result.getAllRouteParts();
        assertEquals(2, parts.size());
        assertEquals(1, parts.get(0).getMapInfo().getFloorNumber());
        assertEquals(2, parts.get(1).getMapInfo().getFloorNumber());
        // The parts must be linked in both directions, and the second part's index must match its
        // position in the list.
        assertSame(parts.get(1), parts.get(0).getNextPart());
        assertSame(parts.get(0), parts.get(1).getPreviousPart());
        assertEquals(1, parts.get(1).getPartIndex());
        assertTrue(result.length > 0);
    }

    @Test
    public void aRepeatedVertexBesideACornerGivesNoNaN() throws Exception {
        BRTOnlineRouteManager manager = new BRTOnlineRouteManager(SampleBuilding.BUILDING_ID, "key", "licence");
        // This listener never counts down, and onFinish is called on the test thread, so the
        // assertions below rely on the listener having run before onFinish returns.
        manager.addRouteManagerListener(new BRTOnlineRouteManager.BRTOnlineRouteManagerListener() {
            public void didSolveRouteWithResult(BRTOnlineRouteManager m, BRTRouteResult route) { result = route; }
            public void didFailSolveRouteWithError(BRTOnlineRouteManager m, Exception e) { error = e; }
        });
        // The server's answer as the HTTP client hands it on: east, the corner twice, then north.
        RouteServiceResult answer = new Gson().fromJson("{success:true,routeResult:[{partIndex:0,floor:1,coordinates:"
                + "[[13522000,3662600],[13522020,3662600],[13522020,3662600],[13522020,3662620]]}]}", RouteServiceResult.class);
        // The name must match the manager's private field exactly; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test errors.
        Field callback = BRTOnlineRouteManager.class.getDeclaredField("routeServiceCallback");
        callback.setAccessible(true);
        ((RouteServiceCallback) callback.get(manager)).onFinish(answer, "");
        assertNull(error);
        // A NaN coordinate would come out as (0, 0), far from the building.
        for (Point point : result.getAllRouteParts().get(0).getRoute().coordinates()) {
            // The coordinates are Web Mercator metres near the building's origin, so every
            // converted point must lie within 0.01 degree of 121.47, 31.23; a point at (0, 0)
            // would miss by far.
            assertEquals(121.47, point.longitude(), 0.01);
            assertEquals(31.23, point.latitude(), 0.01);
        }
    }

    @Test
    public void errorAnswerReachesDidFailSolveRoute() throws Exception {
        // This id is not the sample building's, and the test expects the failure callback alone:
        // error is set and result stays null.
        request("99990001");
        assertNull(result);
        assertNotNull(error);
    }
}
