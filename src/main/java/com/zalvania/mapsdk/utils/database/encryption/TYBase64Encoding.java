/*
 * Converts bytes to Base64 text and back with the Android Base64 class.
 */
package com.zalvania.mapsdk.utils.database.encryption;

import android.util.Base64;

/**
 * Base64 text of bytes, without line breaks.
 */
public class TYBase64Encoding {

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decodeString(String s) {
        // DEFAULT also accepts wrapped text, not only the single-line form encodeBytes writes.
        return Base64.decode(s, Base64.DEFAULT);
    }
}
