/*
 * Lists the languages the map's labels can be set to.
 */
package com.zalvania.mapsdk;

/**
 * Language of the map's labels. BRTCustom uses the locale given to
 * BRTMapEnvironment.setMapCustomLanguage.
 */
public enum BRTMapLanguage {
    BRTSimplifiedChinese,
    BRTCustom
}
