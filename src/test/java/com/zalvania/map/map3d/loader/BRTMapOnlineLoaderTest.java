/*
 * Drives BRTMapOnlineLoader against a local MapServerStub that serves the sample building from a
 * temporary folder, and checks which callback the loader ends in. setUp installs the sample,
 * starts a fresh stub and points BRTMapEnvironment at it, and tearDown stops the stub. The
 * loader's callback stores its outcome in volatile fields and opens a one-shot latch, which await
 * polls while running the Robolectric main looper. One test lets the stub refuse the licence; the
 * other places an accepted licence result in the loader by reflection before start.
 */
package com.zalvania.map.map3d.loader;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;
import com.mapbox.mapboxsdk.style.sources.VectorSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BRTMapOnlineLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapServerStub server;
    /**
     * Opens on the first callback of either kind; a later callback still updates the fields but no
     * longer affects await.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Counts every onFinish, so a second delivery can be told apart from a single one.
     */
    private final AtomicInteger finished = new AtomicInteger();
    /**
     * Volatile so that values written by whichever thread runs the callback are seen by the test
     * thread.
     */
    private volatile BRTMapOnlineResult result;
    private volatile int errorType;
    private volatile int errorCode;

    /**
     * JUnit builds a new instance for each test method, so each test gets its own loader, latch
     * and counters.
     */
    private final BRTMapOnlineLoader loader = new BRTMapOnlineLoader(RuntimeEnvironment.getApplication(),
            SampleBuilding.BUILDING_ID, "key", new BRTMapOnlineLoader.BRTMapOnlineLoadCallback() {
        public void onFinish(BRTMapOnlineLoader l, BRTMapOnlineResult r) {
            result = r;
            finished.incrementAndGet();
            latch.countDown();
        }

        public void onError(BRTMapOnlineLoader l, int type, int code, Exception e) {
            errorType = type;
            errorCode = code;
            latch.countDown();
        }
    });

    @Before
    public void setUp() throws Exception {
        // The sample is installed before the stub starts, because the stub serves from that same
        // folder.
        SampleBuilding.install(folder.getRoot());
        server = MapServerStub.start(folder.getRoot());
        // Routes the loader's requests to the stub instead of a configured server.
        BRTMapEnvironment.setMapServerHost(server.getHost());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the callback, running the main looper where the loader posts its result. */
    private void await() throws InterruptedException {
        // Runs up to 500 rounds of idling plus a 20 ms wait, about 10 seconds in all. Each round's
        // idle runs whatever the loader has posted to the main looper, which a plain latch.await
        // would never run.
        for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            latch.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("no callback", 0, latch.getCount());
    }

    @Test
    public void startEndsInTheLicenceError() throws Exception {
        loader.start();
        await();
        assertNull(result);
        assertEquals(BRTMapOnlineLoader.BUILDING_LICENSE_ERROR, errorType);
        // The stub's refusal arrives as BUILDING_LICENSE_ERROR with code -5, and result stays
        // null.
        assertEquals(-5, errorCode);
    }

    @Test
    public void behindTheLicenceItDeliversOneResultWithTheVectorTileSource() throws Exception {
        // The licence endpoint refuses every request: hand the loader the licence step's result.
        BuildingLicenseResult licence = new BuildingLicenseResult();
        licence.setSuccess(true);
        licence.setLicense("licence");
        // The private field is filled before start(), with success true and a non-empty licence
        // string.
        Field field = BRTMapOnlineLoader.class.getDeclaredField("buildingLicenseResult");
        field.setAccessible(true);
        field.set(loader, licence);

        loader.start();
        await();
        // After the first callback, sleeps and idles once more, so that a second onFinish, if one
        // was posted, is run and counted before the check.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(1, finished.get());

        VectorSource source = (VectorSource) result.getMapSource();
        assertEquals("vector_tile_map", source.getId());
        // The expected tile template is host + "/" + relative URL + "/vectortile/" + building id +
        // "/{z}/{x}/{y}.pbf". Only the first tiles entry is checked.
        String tileHost = result.buildingTileSourceResult.getHOST() + "/" + result.buildingTileSourceResult.getRELATIVE_URL();
        assertEquals(server.getHost(), result.buildingTileSourceResult.getHOST());
        assertEquals(tileHost + "/vectortile/" + SampleBuilding.BUILDING_ID + "/{z}/{x}/{y}.pbf",
                source.getTileSet().getTiles()[0]);
        // The sample building has two floors, and the entry at index 1 is floor number 2.
        assertEquals(2, result.getFloorList().size());
        assertEquals(2, result.getFloorList().get(1).getFloorNumber());
        assertEquals(SampleBuilding.BUILDING_ID, result.getBuilding().getBuildingID());
    }
}
