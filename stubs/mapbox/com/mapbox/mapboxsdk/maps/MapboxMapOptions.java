// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.maps;

/**
 * These options are stored but never read, so texture mode, attribution and the ideograph font
 * family change nothing here, unlike the SDK.
 */
public class MapboxMapOptions {

    private boolean textureMode;
    private boolean attributionEnabled = true;
    private String localIdeographFontFamily;

    public MapboxMapOptions textureMode(boolean textureMode) {
        this.textureMode = textureMode;
        return this;
    }

    public MapboxMapOptions attributionEnabled(boolean enabled) {
        this.attributionEnabled = enabled;
        return this;
    }

    public MapboxMapOptions localIdeographFontFamily(String fontFamily) {
        this.localIdeographFontFamily = fontFamily;
        return this;
    }

}
