// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.style.sources;

import java.util.HashMap;

/** Source options by their style-spec names, e.g. "tolerance". */
public class GeoJsonOptions extends HashMap<String, Object> {

    public GeoJsonOptions withTolerance(float tolerance) {
        this.put("tolerance", tolerance);
        return this;
    }
}
