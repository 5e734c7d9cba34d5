// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.maps.widgets;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows no image and does not rotate with the camera bearing, unlike the SDK's compass.
 */
public class CompassView extends ImageView {

    public CompassView(Context context) {
        super(context);
    }
}
