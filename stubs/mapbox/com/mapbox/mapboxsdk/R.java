// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
// Only the two view ids MapView gives its logo and compass.
package com.mapbox.mapboxsdk;

public final class R {
    public static final class id {
        public static final int logoView = 0x7e000001;
        public static final int compassView = 0x7e000002;
    }
}
