// Stand-in for the Mapbox gestures library (com.mapbox.android.gestures) used by the Mapbox Maps SDK 6.x.
package com.mapbox.android.gestures;

public class AndroidGesturesManager {

    /**
     * Only the shove detector exists here, whereas the library's manager also builds rotate,
     * scale, move and other detectors.
     */
    private final ShoveGestureDetector shoveGestureDetector = new ShoveGestureDetector();

    public ShoveGestureDetector getShoveGestureDetector() {
        return shoveGestureDetector;
    }
}
