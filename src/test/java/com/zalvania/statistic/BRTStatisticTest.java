/*
 * Drives BRTStatistic's static counters against a local MapServerStub and reads back the JSON
 * bodies the server received. setUp uploads once and waits for that upload, clearing counts left
 * by earlier tests, so a test's own uploads start at index 1. Uploads arrive asynchronously, which
 * is why uploads polls. enableStatistic is static and is turned off again in tearDown.
 */
package com.zalvania.statistic;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.server.MapServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class BRTStatisticTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MapServerStub server;

    @Before
    public void setUp() throws Exception {
        server = MapServerStub.start(folder.getRoot());
        // Statistic uploads go to this local server's host.
        BRTMapEnvironment.setMapServerHost(server.getHost());
        // Sends (and clears) whatever earlier tests left in the day's counts.
        BRTStatistic.uploadTodayStatistic();
        uploads(1);
    }

    @After
    public void tearDown() {
        BRTStatistic.enableStatistic = false;
        server.stop();
    }

    /** Waits (up to 10 s) until the server has received the given number of uploads. */
    private List<String> uploads(int count) throws InterruptedException {
        // Polls every 20 ms up to 500 times, 10 s in all. The exact count is then asserted, so an
        // extra upload fails as well.
        for (int i = 0; i < 500 && server.getStatisticUploads().size() < count; i++) {
            Thread.sleep(20);
        }
        List<String> uploads = server.getStatisticUploads();
        assertEquals(count, uploads.size());
        return uploads;
    }

    @Test
    public void countsOnlyWhileEnabledAndUploadsTodaysCountsOnce() throws Exception {
        // These calls come before enableStatistic is set and are not counted: "ignored" never
        // appears, and map loads count 1, not 2.
        BRTStatistic.stastisticKeySearch("00210001", "ignored");
        BRTStatistic.stastisticMapLoadTimes("00210001");
        BRTStatistic.enableStatistic = true;
        BRTStatistic.setStastisticMapVersion("3.1.0");
        BRTStatistic.stastisticMapLoadTimes("00210001");
        BRTStatistic.stastisticKeySearch("00210001", "cafe");
        BRTStatistic.stastisticKeySearch("00210001", "cafe");
        BRTStatistic.stastisticPoi("00210001", "P1");
        BRTStatistic.uploadTodayStatistic();

        // Index 0 is the upload made in setUp.
        JSONObject first = new JSONObject(uploads(2).get(1));
        assertEquals("3.1.0", first.getString("mapVersion"));
        assertEquals(1, first.getJSONObject("mapLoadTimes").getInt("00210001"));
        JSONObject keys = first.getJSONObject("keySearch").getJSONObject("00210001");
        assertEquals(2, keys.getInt("cafe"));
        assertFalse(keys.has("ignored"));
        assertEquals(1, first.getJSONObject("poi").getJSONObject("00210001").getInt("P1"));

        // The counts were cleared by the upload; a new person id follows the reset.
        BRTStatistic.resetPersonID();
        BRTStatistic.uploadTodayStatistic();
        JSONObject second = new JSONObject(uploads(3).get(2));
        // The upload is still sent, with empty maps.
        assertEquals(0, second.getJSONObject("mapLoadTimes").length());
        assertEquals(0, second.getJSONObject("keySearch").length());
        assertNotEquals(first.getString("personID"), second.getString("personID"));
    }
}
