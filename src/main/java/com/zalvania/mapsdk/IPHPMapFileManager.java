/*
 * Builds the path of a building's map database file inside the building's directory, which
 * BRTMapEnvironment provides.
 */
package com.zalvania.mapsdk;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

/**
 * Names the local files of a building.
 */
public class IPHPMapFileManager {

    /**
     * The building's map database: root/cityID/buildingID/buildingID.tymap.
     */
    public static String getMapDataDBPath(BRTBuilding building) {
        return BRTMapEnvironment.getDirectoryForBuilding(building) + File.separator
                + building.getBuildingID() + ".tymap";
    }
}
