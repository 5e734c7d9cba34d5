/*
 * Runs the offline loader for the sample building against a local server stub, waiting for
 * whichever callback fires. The stub refuses the licence, so one test checks that this error is
 * passed on. The other test skips the licence by calling the loader's download listener directly
 * with a building parsed from the installed files, then checks floors and features.
 */
package com.zalvania.map.map3d.loader;

import android.database.sqlite.SQLiteDatabase;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTBuildingManager;
import com.zalvania.mapsdk.BRTDownloader;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BRTMapOfflineLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapServerStub server;
    private File buildingDir;
    /**
     * Set to one so the first callback, finish or error, releases the waiting test.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Volatile because the callbacks may run on a thread other than the test's.
     */
    private volatile BRTMapOfflineResult result;
    private volatile Exception error;

    /**
     * Field initializers run before setUp, so the root directory and server host only exist by the
     * time start is called, not when the loader is built.
     */
    private final BRTMapOfflineLoader loader = new BRTMapOfflineLoader(RuntimeEnvironment.getApplication(),
            SampleBuilding.BUILDING_ID, "key", new BRTMapOfflineLoader.BRTMapOfflineLoadCallback() {
        public void onFinish(BRTMapOfflineLoader l, BRTMapOfflineResult r) {
            result = r;
            latch.countDown();
        }

        public void onError(BRTMapOfflineLoader l, int type, int code, Exception e) {
            error = e;
            latch.countDown();
        }
    });

    @Before
    public void setUp() throws Exception {
        // Two different BRTMapEnvironment classes are used: the mapsdk one holds the file root,
        // the map3d one holds the server host.
        buildingDir = SampleBuilding.install(folder.getRoot());
        com.zalvania.mapsdk.BRTMapEnvironment.setRootDirectoryForMapFiles(folder.getRoot().getPath());
        server = MapServerStub.start(folder.getRoot());
        BRTMapEnvironment.setMapServerHost(server.getHost());
    }

    @After
    public void tearDown() {
        // Stops the stub after every test so each test starts its own server.
        server.stop();
    }

    @Test
    public void startPassesOnTheLicenceRefusal() throws Exception {
        loader.start();
        // await returns false after ten seconds with no callback, which fails the test.
        assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
        assertNull(result);
        assertEquals("licence refused: this server grants no licence", error.getMessage());
    }

    @Test
    public void behindTheLicenceTheBuildingFilesGiveFloorsAndTheirFeatures() throws Exception {
        // The licence is refused: hand the loader's own download listener the building parsed from its files.
        Constructor<?> listener = Class.forName(BRTMapOfflineLoader.class.getName() + "$1").getDeclaredConstructors()[0];
        listener.setAccessible(true);
        // Reads the building from the installed files, with a null first argument.
        BRTBuilding building = BRTBuildingManager.parseBuildingFromFilesById(null, SampleBuilding.CITY_ID, SampleBuilding.BUILDING_ID);
        ((BRTDownloader.OnMapDataLoad) listener.newInstance(loader)).onCompetion("", null, building);

        // The result is read without waiting on the latch, so onFinish must already have run
        // inside onCompetion.
        List<BRTFloorInfo> floors = result.getFloorList();
        assertEquals(2, floors.size());
        assertEquals(1, floors.get(0).getFloorNumber());
        assertEquals("F2", floors.get(1).getFloorName());
        // A delta of zero demands an exact match.
        assertEquals(13522060, floors.get(1).getXmax(), 0);
        assertEquals(40, floors.get(1).getSize_y(), 0);

        GeoJsonSource source = result.getMapSource();
        assertEquals("vector_tile_map", source.getId());
        List<Feature> features = source.querySourceFeatures(null);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(buildingDir, SampleBuilding.BUILDING_ID + ".tymap").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // One feature is expected for each row of the MAPDATA table.
        assertEquals(android.database.DatabaseUtils.queryNumEntries(db, "MAPDATA"), features.size());
        db.close();
        Set<Integer> featureFloors = new HashSet<>();
        for (Feature feature : features) {
            featureFloors.add(feature.getNumberProperty("floor").intValue());
        }
        // The features must cover both floors, not just one.
        assertEquals(2, featureFloors.size());
    }
}
