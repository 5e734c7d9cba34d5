/*
 * One null-or-blank test, where trim decides which characters count as blank.
 */
package com.zalvania.mapsdk.utils;

public class StringUtil {

    /**
     * True for null, an empty string, or one of only whitespace.
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }
}
