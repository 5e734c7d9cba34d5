package com.zalvania.map.map3d;

import android.content.Context;

import com.zalvania.map.network.BRTMapHttpClient;
import com.mapbox.mapboxsdk.Mapbox;

/**
 * Both the mapsdk environment and the HTTP client hold their own host, so updating only one would
 * send their requests to different servers.
 */
public class BRTMapEnvironment {
    public static final String SDK_VERSION = "1.0.2-b1";

    /**
     * Initialize the Mapbox environment.
     * @param appContext app context
     */
    public static void initMapEnvironment(Context appContext) {
        Mapbox.getInstance(appContext, "pk.");
    }

    /**
     * Set host address for Map server.
     * @param mapServerHost Map server address
     */
    public static void setMapServerHost(String mapServerHost) {
        com.zalvania.mapsdk.BRTMapEnvironment.setMapServerHost(mapServerHost);
        BRTMapHttpClient.setMapServerHost(mapServerHost);
    }
}
