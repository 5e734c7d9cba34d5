// Stand-in for the Mapbox gestures library (com.mapbox.android.gestures) used by the Mapbox Maps SDK 6.x.
package com.mapbox.android.gestures;

/** The tilt (shove) gesture: only its enabled state is kept. */
public class ShoveGestureDetector {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
