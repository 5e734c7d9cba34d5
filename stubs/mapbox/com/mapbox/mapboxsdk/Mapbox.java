// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk;

import android.content.Context;

/** Keeps the access token given to getInstance. */
public final class Mapbox {

    private static Mapbox instance;

    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The context is ignored in this stub, while the SDK keeps the application context; each call
     * also replaces the stored instance with a new one.
     */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        instance = new Mapbox(accessToken);
        return instance;
    }

}
