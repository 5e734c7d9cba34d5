/*
 * Drives the map download against a stub server. The server serves the sample building from a
 * "server" subfolder, while the client's map files go to a separate "client" subfolder. The first
 * test follows loadMap, through both BRTDownloader and TYDownloader, to the error raised by the
 * server's licence refusal. It also checks that a cached licence value survives that refusal. The
 * second test downloads the files through HttpHandler.checkMapVersion and then parses the building
 * and its floors from what was written to the client folder.
 */
package com.zalvania.mapsdk;

import android.content.Context;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;
import com.zalvania.util.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BRTDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private MapServerStub server;

    @Before
    public void setUp() throws Exception {
        // newFolder creates the "server" folder, and the next line rebuilds a File for that same
        // path to start the stub on it.
        SampleBuilding.install(folder.newFolder("server"));
        server = MapServerStub.start(new File(folder.getRoot(), "server"));
        // There are two BRTMapEnvironment classes: the host is set on the map3d one, while the
        // files root and the data URL come from the one in this package, so both must be set
        // before any download.
        com.zalvania.map.map3d.BRTMapEnvironment.setMapServerHost(server.getHost());
        BRTMapEnvironment.setRootDirectoryForMapFiles(folder.newFolder("client").getPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** loadMap's error message, or fails when it finishes or does not call back. */
    private String loadMapError() throws InterruptedException {
        // A one-element array lets the anonymous callback hand the message back to this method.
        final String[] message = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        BRTDownloader.loadMap(context, SampleBuilding.BUILDING_ID, "key", new BRTDownloader.OnMapDataLoad() {
            public void onCompetion(String oldVersion, String newVersion, BRTBuilding building) {
                latch.countDown();
            }

            public void onError(Error error) {
                message[0] = error.getMessage();
                latch.countDown();
            }
        });
        // Only the latch shows that a callback ran; a timeout fails with "no callback".
        assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
        return message[0];
    }

    @Test
    public void loadMapEndsInTheServersLicenceRefusal() throws Exception {
        assertEquals("licence refused: this server grants no licence", loadMapError());

        // A cached licence is refused by the native check first, then the server refuses again.
        HttpHandler.saveLocalValue(context, SampleBuilding.BUILDING_ID + "key", "cached");
        assertEquals("licence refused: this server grants no licence", loadMapError());
        // The stored value is still "cached" after the refusal, so the refusal neither clears nor
        // overwrites it.
        assertEquals("cached", HttpHandler.getLocalValue(context, SampleBuilding.BUILDING_ID + "key", ""));

        // TYDownloader hands the same refusal on.
        final String[] message = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        TYDownloader.loadMap(context, SampleBuilding.BUILDING_ID, "key", new TYDownloader.mapdataLoadListener() {
            public void onMapCompetion(BRTBuilding building, List<BRTMapInfo> mapInfos) {
                latch.countDown();
            }

            public void onError(Error error) {
                message[0] = error.getMessage();
                latch.countDown();
            }
        });
        assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
        assertEquals("licence refused: this server grants no licence", message[0]);
    }

    @Test
    public void theDownloadedFilesGiveTheBuildingAndItsFloors() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // The files are downloaded into the client root set above; onError does nothing, so a
        // failed download only shows up as the 10-second "not downloaded" timeout.
        HttpHandler.checkMapVersion(BRTMapEnvironment.getMapDataURL(), BRTMapEnvironment.getRootDirectoryForMapFiles(),
                SampleBuilding.BUILDING_ID, "key", "licence", "", new HttpHandler.XUtils3Callback<String>() {
                    public void onSuccess(String version) {
                        latch.countDown();
                    }

                    public void onError(String message, Integer code) {
                    }
                });
        assertTrue("not downloaded", latch.await(10, TimeUnit.SECONDS));

        // Ids with no downloaded files give null rather than an exception.
        assertNull(BRTBuildingManager.parseBuildingFromFilesById(context, "0021", "00219999"));
        BRTBuilding building = BRTBuildingManager.parseBuildingFromFilesById(context, SampleBuilding.CITY_ID, SampleBuilding.BUILDING_ID);
        assertEquals(SampleBuilding.BUILDING_ID, building.getBuildingID());
        assertEquals(SampleBuilding.CITY_ID, building.getCityID());
        assertEquals("Sample Plaza", building.getName());
        assertEquals(121.4704622, building.getLongitude(), 1e-9);
        assertEquals(22, building.getTdMax());
        assertEquals("V3", building.getRouteVersion());

        // The floors are expected in ascending floor order, floor 1 first.
        List<BRTMapInfo> infos = BRTMapInfo.parseAllMapInfo(building);
        assertEquals(2, infos.size());
        assertEquals(1, infos.get(0).getFloorNumber());
        BRTMapInfo second = infos.get(1);
        assertEquals("00210001F02", second.getMapID());
        assertEquals("F2", second.getFloorName());
        assertEquals(2, second.getFloorNumber());
        // Map size and extent are in the same Web Mercator metres as the data; xmin is the
        // building's local origin used in the other tests.
        assertEquals(60, second.getMapSize().x, 0);
        assertEquals(40, second.getMapSize().y, 0);
        assertEquals(13522000, second.getMapExtent().getXmin(), 0);
        assertEquals(3662640, second.getMapExtent().getYmax(), 0);
    }
}
