/*
 * Sends each BRTMapHttpClient request to a MapServerStub and checks the parsed answers. Covered
 * are login and user buildings, the refused licence, building data and tile source, v1 and v3
 * routing, a closed port, a silent server, and a handler that is started twice and then cancelled.
 * Each request gets a Reply that its callback fills; get() waits for it and fails if an error came
 * back. setUp installs the sample building, starts the stub and points BRTMapEnvironment at it;
 * some tests then point the host elsewhere.
 */
package com.zalvania.map.network;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.network.callback.BuildingCBMCallback;
import com.zalvania.map.network.callback.BuildingLicenseCallback;
import com.zalvania.map.network.callback.BuildingsCallback;
import com.zalvania.map.network.callback.LoginCallback;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.callback.RouteServiceV3Callback;
import com.zalvania.map.network.callback.TileSourceCallback;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.BuildingsResult;
import com.zalvania.map.network.entity.LoginResult;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.map.network.entity.building.MapInfo;
import com.zalvania.map.network.request.BuildingCBMParams;
import com.zalvania.map.network.request.BuildingLicenseRequestParams;
import com.zalvania.map.network.request.BuildingTileSourceParams;
import com.zalvania.map.network.request.BuildingsRequestParams;
import com.zalvania.map.network.request.LoginRequestHandler;
import com.zalvania.map.network.request.LoginRequestParams;
import com.zalvania.map.network.request.RouteServiceParams;
import com.zalvania.map.network.request.RouteServiceV3Params;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BRTMapHttpClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapServerStub server;
    private final BRTMapHttpClient client = new BRTMapHttpClient();

    /** Collects one callback: the parsed result, or the error code. */
    static class Reply<T> {
        /**
         * A one-shot latch: the first callback of either kind opens it.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Counts both kinds of callback, so a duplicate delivery shows up whatever its kind.
         */
        final AtomicInteger calls = new AtomicInteger();
        volatile T result;
        /**
         * Boxed so that null means onError never ran.
         */
        volatile Integer errorCode;
        volatile Exception error;

        void finish(T r) {
            result = r;
            calls.incrementAndGet();
            latch.countDown();
        }

        void fail(int code, Exception e) {
            errorCode = code;
            error = e;
            calls.incrementAndGet();
            latch.countDown();
        }

        /**
         * Waits up to ten seconds and returns itself, so calls chain as in login(...).await().
         */
        Reply<T> await() throws InterruptedException {
            assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
            return this;
        }

        /**
         * Fails with the error code and exception in the message if onError ran; otherwise returns
         * the parsed result.
         */
        T get() throws InterruptedException {
            await();
            assertNull("error " + errorCode + " " + error, errorCode);
            return result;
        }
    }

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
     * Starts the request at once and returns without waiting, so the caller chooses get() or
     * await().
     */
    private Reply<LoginResult> login(String account, String pass) {
        LoginRequestParams params = new LoginRequestParams();
        params.account = account;
        params.pass = pass;
        final Reply<LoginResult> reply = new Reply<>();
        client.getLoginRequest(params, new LoginCallback() {
            public void onFinish(LoginResult result, String body) { reply.finish(result); }
            public void onError(int code, Exception e) { reply.fail(code, e); }
        }).start();
        return reply;
    }

    @Test
    public void loginChecksThePasswordAndListsTheUsersBuildings() throws Exception {
        LoginResult right = login("demo", "demo123").get();
        assertTrue(right.isSuccess());
        // A wrong password still arrives through onFinish, with success false, not through
        // onError.
        assertFalse(login("demo", "wrong").get().isSuccess());

        BuildingsRequestParams params = new BuildingsRequestParams();
        // The user id from the successful login is passed as a string.
        params.userId = String.valueOf(right.getUserId());
        final Reply<BuildingsResult> reply = new Reply<>();
        client.getUserBuildings(params, new BuildingsCallback() {
            public void onFinish(BuildingsResult result, String body) { reply.finish(result); }
            public void onError(int code, Exception e) { reply.fail(code, e); }
        }).start();
        BuildingsResult buildings = reply.get();
        assertTrue(buildings.isSuccess());
        assertEquals(SampleBuilding.BUILDING_ID, buildings.getBuildings().get(0).getId());
        // With no host configured, the user's id and token still go over TLS.
        BRTMapHttpClient.setMapServerHost(null);
        assertTrue(BRTMapHttpClient.getBuildingsURL().startsWith("https://"));
    }

    @Test
    public void licenceIsRefusedWithADescription() throws Exception {
        BuildingLicenseRequestParams params = new BuildingLicenseRequestParams();
        params.appkey = "key";
        params.buildingID = SampleBuilding.BUILDING_ID;
        final Reply<BuildingLicenseResult> reply = new Reply<>();
        client.getBuildingLicense(params, new BuildingLicenseCallback() {
            public void onFinish(BuildingLicenseResult result, String body) { reply.finish(result); }
            public void onError(int code, Exception e) { reply.fail(code, e); }
        }).start();
        BuildingLicenseResult result = reply.get();
        assertFalse(result.isSuccess());
        // The refusal comes through onFinish with success false and a non-empty description.
        assertFalse(result.getDescription().isEmpty());
    }

    @Test
    public void buildingDataAndTileSourceArriveParsed() throws Exception {
        BuildingCBMParams cbmParams = new BuildingCBMParams();
        cbmParams.buildingID = SampleBuilding.BUILDING_ID;
        final Reply<BuildingCBMResult> cbm = new Reply<>();
        client.getBuildingCBM(cbmParams, new BuildingCBMCallback() {
            public void onFinish(BuildingCBMResult result, String body) { cbm.finish(result); }
            public void onError(int code, Exception e) { cbm.fail(code, e); }
        }).start();
        BuildingCBMResult data = cbm.get();
        assertTrue(data.isSuccess());
        // One city, the sample building with its id and city id, and two map infos in floor index
        // order 1, 2.
        assertEquals(1, data.getCities().size());
        assertEquals(SampleBuilding.BUILDING_ID, data.getBuildings().get(0).getId());
        assertEquals(SampleBuilding.CITY_ID, data.getBuildings().get(0).getCityID());
        List<MapInfo> maps = data.getMapInfo();
        assertEquals(2, maps.size());
        assertEquals(1, maps.get(0).getFloorIndex());
        assertEquals(2, maps.get(1).getFloorIndex());

        BuildingTileSourceParams tileParams = new BuildingTileSourceParams();
        tileParams.buildingID = SampleBuilding.BUILDING_ID;
        final Reply<BuildingTileSourceResult> tile = new Reply<>();
        client.getTileSource(tileParams, new TileSourceCallback() {
            public void onFinish(BuildingTileSourceResult result, String body) { tile.finish(result); }
            public void onError(int code, Exception e) { tile.fail(code, e); }
        }).start();
        BuildingTileSourceResult source = tile.get();
        assertTrue(source.isSuccess());
        // The stub reports its own host as the tile host.
        assertEquals(server.getHost(), source.getHOST());
        assertEquals(SampleBuilding.BUILDING_ID, source.getBUILDING_ID());
    }

    @Test
    public void routeServiceGivesOnePartPerFloorCutBetweenFloors() throws Exception {
        RouteServiceParams params = new RouteServiceParams();
        params.buildingID = SampleBuilding.BUILDING_ID;
        // Starts at (100,200) on floor 1 and ends at (140,260) on floor 2.
        params.startX = 100; params.startY = 200; params.startF = 1;
        params.endX = 140; params.endY = 260; params.endF = 2;
        final Reply<RouteServiceResult> reply = new Reply<>();
        client.getRouteService(params, new RouteServiceCallback() {
            public void onFinish(RouteServiceResult result, String body) { reply.finish(result); }
            public void onError(int code, Exception e) { reply.fail(code, e); }
        }).start();
        RouteServiceResult result = reply.get();
        assertTrue(result.isSuccess());
        List<RouteServiceResult.RoutePartBean> parts = result.getRouteResult();
        assertEquals(2, parts.size());
        assertEquals(1, parts.get(0).getFloor());
        assertEquals(2, parts.get(1).getFloor());
        // The floor-1 part ends and the floor-2 part begins at (120,230), halfway between start
        // and end: (100+140)/2 and (200+260)/2.
        assertEquals(Arrays.asList(100.0, 200.0), parts.get(0).getCoordinates().get(0));
        assertEquals(Arrays.asList(120.0, 230.0), parts.get(0).getCoordinates().get(1));
        assertEquals(Arrays.asList(120.0, 230.0), parts.get(1).getCoordinates().get(0));
        assertEquals(Arrays.asList(140.0, 260.0), parts.get(1).getCoordinates().get(1));
    }

    @Test
    public void routeServiceV3GivesOneDetailPerLegThroughTheStops() throws Exception {
        RouteServiceV3Params params = new RouteServiceV3Params();
        params.buildingID = SampleBuilding.BUILDING_ID;
        // A start, two stops and an end make three legs, so three details.
        params.start = new RouteServiceV3Params.RoutePoint(0, 0, 1);
        params.stops.add(new RouteServiceV3Params.RoutePoint(10, 0, 1));
        params.stops.add(new RouteServiceV3Params.RoutePoint(10, 20, 2));
        params.end = new RouteServiceV3Params.RoutePoint(-5.5, 20, 2);
        final Reply<RouteServiceV3Result> reply = new Reply<>();
        client.getRouteService(params, new RouteServiceV3Callback() {
            public void onFinish(RouteServiceV3Result result, String body) { reply.finish(result); }
            public void onError(int code, Exception e) { reply.fail(code, e); }
        }).start();
        RouteServiceV3Result result = reply.get();
        assertTrue(result.isSuccess());
        assertEquals(3, result.getDetails().size());
        // The second leg goes from (10,0) on floor 1 to (10,20) on floor 2. It is split into two
        // parts, the first ending at (10,10), halfway between them.
        List<RouteServiceV3Result.DetailsBean.RouteResultBean> cross = result.getDetails().get(1).getRouteResult();
        assertEquals(2, cross.size());
        assertEquals(Arrays.asList(10.0, 10.0), cross.get(0).getCoordinates().get(1));
        assertEquals(2, cross.get(1).getFloor());
        List<List<Double>> last = result.getDetails().get(2).getRouteResult().get(0).getCoordinates();
        // The last leg ends exactly at the requested end, with the negative fractional x kept.
        assertEquals(Arrays.asList(-5.5, 20.0), last.get(last.size() - 1));
    }

    @Test
    public void unreachableHostReachesOnErrorWithConnectFailed() throws Exception {
        // Binding port 0 yields a free port. Closing the socket leaves nothing listening there, so
        // the login connection is refused and reported as CONNECT_FAILED.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        BRTMapEnvironment.setMapServerHost("http://127.0.0.1:" + port);
        Reply<LoginResult> reply = login("demo", "demo123").await();
        assertEquals(Integer.valueOf(BRTMapHttpClient.CONNECT_FAILED), reply.errorCode);
    }

    @Test
    public void handlerStartedTwiceSendsOnceAndCancelStopsIt() throws Exception {
        LoginRequestParams params = new LoginRequestParams();
        params.account = "demo";
        params.pass = "demo123";
        final Reply<LoginResult> twice = new Reply<>();
        LoginRequestHandler handler = client.getLoginRequest(params, new LoginCallback() {
            public void onFinish(LoginResult result, String body) { twice.finish(result); }
            public void onError(int code, Exception e) { twice.fail(code, e); }
        });
        // The second start on the same handler must not send again.
        handler.start();
        handler.start();
        assertTrue(twice.get().isSuccess());
        // Gives a late second callback 200 ms to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(1, twice.calls.get());

        // A server that accepts the connection but never answers: only cancel ends the call.
        try (ServerSocket silent = new ServerSocket(0)) {
            BRTMapEnvironment.setMapServerHost("http://127.0.0.1:" + silent.getLocalPort());
            final Reply<LoginResult> cancelled = new Reply<>();
            handler = client.getLoginRequest(params, new LoginCallback() {
                public void onFinish(LoginResult result, String body) { cancelled.finish(result); }
                public void onError(int code, Exception e) { cancelled.fail(code, e); }
            });
            handler.start();
            // Cancelling right after start ends the call with onError CONNECT_FAILED and no
            // result.
            handler.cancel();
            cancelled.await();
            assertNull(cancelled.result);
            assertEquals(Integer.valueOf(BRTMapHttpClient.CONNECT_FAILED), cancelled.errorCode);
        }
    }
}
