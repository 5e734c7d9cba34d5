/*
 * Checks HttpHandler.checkMapVersion against a MapServerStub that serves the sample building from
 * a "server" folder, while the client writes into a separate "client" folder. check turns the
 * asynchronous callback into a return value with a latch, so each call waits for exactly one of
 * onSuccess or onError. The cases cover a first download with unpacking, a repeat check at the
 * same version, and the error paths. Those paths are a server-reported failure, an HTTP status and
 * an unreachable host.
 */
package com.zalvania.util;

import com.zalvania.mapsdk.BRTMapEnvironment;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapServerStub server;
    private File root;

    @Before
    public void setUp() throws Exception {
        // The building is installed before the server starts on that folder.
        SampleBuilding.install(folder.newFolder("server"));
        server = MapServerStub.start(new File(folder.getRoot(), "server"));
        root = folder.newFolder("client");
        // Called before any request is made.
        HttpHandler.XUtils3init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs checkMapVersion and returns {version, null} or {null, "message (code)"}. */
    private String[] check(String url, String buildingId, String oldVersion) throws InterruptedException {
        // A final array lets the anonymous callback hand its result back.
        final String[] answer = new String[2];
        final CountDownLatch latch = new CountDownLatch(1);
        HttpHandler.checkMapVersion(url, root.getPath(), buildingId, "key", "licence", oldVersion,
                new HttpHandler.XUtils3Callback<String>() {
                    public void onSuccess(String version) {
                        answer[0] = version;
                        latch.countDown();
                    }

                    public void onError(String message, Integer code) {
                        answer[1] = message + " (" + code + ")";
                        latch.countDown();
                    }
                });
        // Waits up to 10 s and fails the test if neither callback ran.
        assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
        return answer;
    }

    @Test
    public void checkMapVersionUnpacksTheBuildingOnlyWhenItsVersionIsNew() throws Exception {
        BRTMapEnvironment.setMapServerHost(server.getHost());
        // The client keeps a building under root/cityId/buildingId.
        File dir = new File(new File(root, SampleBuilding.CITY_ID), SampleBuilding.BUILDING_ID);
        File tymap = new File(dir, SampleBuilding.BUILDING_ID + ".tymap");

        // An empty old version differs from whatever the server holds, so the building is
        // downloaded and unpacked.
        String version = check(BRTMapEnvironment.getMapDataURL(), SampleBuilding.BUILDING_ID, "")[0];
        assertNotNull(version);
        File served = new File(folder.getRoot(), "server/0021/00210001/00210001.tymap");
        // Equal sizes show the served map file was written out whole.
        assertEquals(served.length(), tymap.length());
        assertTrue(new File(dir, SampleBuilding.BUILDING_ID + "_POI.db").isFile());

        // Same version: nothing is downloaded, so a removed file stays removed.
        assertTrue(tymap.delete());
        assertEquals(version, check(BRTMapEnvironment.getMapDataURL(), SampleBuilding.BUILDING_ID, version)[0]);
        assertFalse(tymap.exists());
    }

    @Test
    public void transportHttpAndServerErrorsReachOnError() throws Exception {
        String host = server.getHost();
        // The server reports failure, answers an HTTP error, or is not there.
        String[] unknown = check(host + "/data/zip/load/mapdata/new", "00219999", "");
        assertNull(unknown[0]);
        assertEquals("unknown building 00219999 (" + HttpHandler.RESULT_FAILED + ")", unknown[1]);

        // An HTTP error status becomes the message "HTTP 404", with the status as the code.
        assertEquals("HTTP 404 (404)", check(host + "/nothing", SampleBuilding.BUILDING_ID, "")[1]);

        // This server is started only to get a host and then stopped, so that host refuses
        // connections. Only the CONNECT_FAILED code suffix is fixed, not the message.
        MapServerStub stopped = MapServerStub.start(root);
        String stoppedHost = stopped.getHost();
        stopped.stop();
        String[] unreachable = check(stoppedHost + "/data/zip/load/mapdata/new", SampleBuilding.BUILDING_ID, "");
        assertNull(unreachable[0]);
        assertTrue(unreachable[1], unreachable[1].endsWith("(" + HttpHandler.CONNECT_FAILED + ")"));
    }
}
