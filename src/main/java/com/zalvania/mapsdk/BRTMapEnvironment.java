package com.zalvania.mapsdk;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

/**
 * Record the configuration of the sdk environment
 */
public class BRTMapEnvironment {

    private static final String MAPSDK_VERSION = "3.1.0";

    private static String mapFileRootDirectory = null;
    private static BRTMapLanguage mapLanguage = BRTMapLanguage.BRTSimplifiedChinese;
    private static String mapCustomLocale;
    /**
     * map data server host
     */
    private static String mapServerHost = "";

    /**
     * Sets the root directory where map files reside.
     */
    public static void setRootDirectoryForMapFiles(String path) {
        mapFileRootDirectory = path;
    }

    /**
     * Returns the root directory for storing local map data files
     * @return The root directory where map files reside.
     */
    public static String getRootDirectoryForMapFiles() {
        // The default root is BRTData under external storage, created on first use. A path given
        // earlier through setRootDirectoryForMapFiles is returned as is and never created here.
        if (mapFileRootDirectory == null) {
            mapFileRootDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "BRTData";
            File file = new File(mapFileRootDirectory);
            if (!file.exists()) {
                boolean created = file.mkdirs();
                assert(created);
            }
        }
        return mapFileRootDirectory;
    }

    /**
     * Retrieves the full path of the directory for storing local building data files.
     * @return The root directory where building files reside.
     */
    public static String getDirectoryForBuilding(BRTBuilding building) {
        File cityDir =  new File(BRTMapEnvironment.getRootDirectoryForMapFiles(), building.getCityID());
        File buildingDir = new File(cityDir, building.getBuildingID());
        return buildingDir.toString();
    }

    /**
     * Layout is root/cityID/buildingID. BRTMapDatabase depends on this when it builds its .tymap
     * path.
     */
    public static String getDirectoryForBuilding(String cityID, String buildingID) {
        File cityDir =  new File(BRTMapEnvironment.getRootDirectoryForMapFiles(), cityID);
        File buildingDir = new File(cityDir, buildingID);
        return buildingDir.toString();
    }

    /**
     * Set Map Language
     * @param language @see BRTMapLanguage
     */
    public static void setMapLanguage(BRTMapLanguage language) {
        mapLanguage = language;
    }

    /**
     * Get Map Language
     * @return map language
     */
    public static BRTMapLanguage getMapLanguage() {
        return mapLanguage;
    }

    /**
     * Switches the language to BRTCustom. A later setMapLanguage call does not clear the stored
     * locale.
     */
    public static void setMapCustomLanguage(String locale) {
        mapLanguage = BRTMapLanguage.BRTCustom;
        mapCustomLocale = locale;
    }

    public static String getMapCustomLocale() {
        return mapCustomLocale;
    }
    /**
     * BRT Map SDK Version
     * @return SDK Version
     */
    @SuppressWarnings("WeakerAccess")
    public static final String getSDKVersion() {
        return MAPSDK_VERSION;
    }

    public static String getMapServerHost() {
        return mapServerHost;
    }

    public static void setMapServerHost(String mapServerHost) {
        BRTMapEnvironment.mapServerHost = mapServerHost;
    }

    /**
     * Returns an empty string while no host is set. The host is joined without a separator, so
     * host "h" gives "h/app/user/building/license", and a trailing slash on the host would double
     * it.
     */
    @SuppressWarnings("unused")
    public static String getLicenseURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return "";
        }
        return mapServerHost + "/app/user/building/license";
    }

    @SuppressWarnings("unused")
    public static String getBeaconDataURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return "";
        }
        return mapServerHost + "/data/zip/load/beacon/new";
    }

    @SuppressWarnings("unused")
    public static String getMapDataURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return "";
        }
        return mapServerHost + "/data/zip/load/mapdata/new";
    }
}
