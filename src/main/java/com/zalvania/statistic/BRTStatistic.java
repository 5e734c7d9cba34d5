/*
 * Counts usage events in three static maps under the class lock, then turns them into one JSON
 * body and posts it. Each counting method returns at once while enableStatistic is false;
 * uploadTodayStatistic does not check it, only that a map server host is set. The body carries
 * personID (a random UUID per process until resetPersonID replaces it), the last version passed in
 * and the local date, and the maps are cleared once the body is built. One OkHttpClient is created
 * on the first upload and reused.
 */
package com.zalvania.statistic;

import android.text.TextUtils;
import android.util.Log;

import com.zalvania.mapsdk.BRTMapEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Usage counts of the day (map loads, searched keys, route target POIs), kept only while
 * enableStatistic is on, and sent to the map server's "/statistic/upload" as JSON.
 */
public class BRTStatistic {

    private static final String TAG = BRTStatistic.class.getSimpleName();
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Checked at each count, not at upload, so counts already gathered are still sent after it is
     * switched off.
     */
    public static boolean enableStatistic = false;

    private static String personID = UUID.randomUUID().toString();
    private static String mapVersion = "";

    // buildingID -> count, buildingID -> (key -> count), buildingID -> (poiID -> count)
    private static Map<String, Integer> mapLoadTimes = new HashMap<>();
    private static Map<String, Map<String, Integer>> keySearchTimes = new HashMap<>();
    private static Map<String, Map<String, Integer>> poiTimes = new HashMap<>();

    private static OkHttpClient client;

    public static boolean getStatisticEnable() {
        return enableStatistic;
    }

    public static synchronized void setStastisticMapVersion(String version) {
        mapVersion = version;
    }

    public static synchronized void stastisticMapLoadTimes(String buildingID) {
        if (!enableStatistic) {
            return;
        }
        Integer n = mapLoadTimes.get(buildingID);
        // A building seen for the first time starts at 1; otherwise its stored count goes up by
        // one.
        mapLoadTimes.put(buildingID, n == null ? 1 : n + 1);
    }

    public static synchronized void stastisticKeySearch(String buildingID, String key) {
        if (enableStatistic) {
            count(keySearchTimes, buildingID, key);
        }
    }

    public static synchronized void stastisticPoi(String buildingID, String poiID) {
        if (enableStatistic) {
            count(poiTimes, buildingID, poiID);
        }
    }

    /**
     * Creates a building's inner map on first use: two searches for "cafe" in building B leave {B:
     * {cafe: 2}}.
     */
    private static void count(Map<String, Map<String, Integer>> counts, String buildingID, String key) {
        Map<String, Integer> buildingCounts = counts.get(buildingID);
        if (buildingCounts == null) {
            buildingCounts = new HashMap<>();
            counts.put(buildingID, buildingCounts);
        }
        Integer n = buildingCounts.get(key);
        buildingCounts.put(key, n == null ? 1 : n + 1);
    }

    /**
     * Sends today's counts with the person id and map version, then clears them. Does nothing
     * while no map server host is set.
     */
    public static synchronized void uploadTodayStatistic() {
        String host = BRTMapEnvironment.getMapServerHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("personID", personID);
            json.put("mapVersion", mapVersion);
            // Formatted in the default time zone; Locale.US keeps the digits ASCII.
            json.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            // new JSONObject(map) also converts the inner maps, giving nested objects keyed by
            // building.
            json.put("mapLoadTimes", new JSONObject(mapLoadTimes));
            json.put("keySearch", new JSONObject(keySearchTimes));
            json.put("poi", new JSONObject(poiTimes));
            body = json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "uploadTodayStatistic:" + e.getMessage());
            return;
        }
        // Cleared before the request goes out: a failed upload only logs, and its counts are not
        // kept.
        mapLoadTimes.clear();
        keySearchTimes.clear();
        poiTimes.clear();

        if (client == null) {
            client = new OkHttpClient();
        }
        Request request = new Request.Builder()
                .url(host + "/statistic/upload")
                .post(RequestBody.create(MEDIA_TYPE_JSON, body))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "uploadTodayStatistic:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its connection; the reply body is never read.
                response.close();
            }
        });
    }

    public static synchronized void resetPersonID() {
        personID = UUID.randomUUID().toString();
    }
}
