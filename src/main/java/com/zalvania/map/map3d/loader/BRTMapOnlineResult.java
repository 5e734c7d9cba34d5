/*
 * Plain holder for an online load: the building, floor list and tile source set by the loader,
 * plus the three raw request results as public fields.
 */
package com.zalvania.map.map3d.loader;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.mapdata.BRTBuilding;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public class BRTMapOnlineResult {

    private BRTBuilding building;
    private List<BRTFloorInfo> floorList = new ArrayList<>();
    private Source mapSource;
    public BuildingLicenseResult buildingLicenseResult;
    public BuildingTileSourceResult buildingTileSourceResult;
    public BuildingCBMResult buildingCBMResult;

    public BRTBuilding getBuilding() {
        return building;
    }

    public void setBuilding(BRTBuilding building) {
        this.building = building;
    }

    public List<BRTFloorInfo> getFloorList() {
        return floorList;
    }

    /**
     * Stores the given list itself rather than a copy, unlike the offline result, so changes to
     * the caller's list show here.
     */
    public void setFloorList(List<BRTFloorInfo> floorList) {
        this.floorList = floorList;
    }

    public Source getMapSource() {
        return mapSource;
    }

    public void setMapSource(Source mapSource) {
        this.mapSource = mapSource;
    }

    /**
     * Returns the license string from the license result, which must be set first.
     */
    public String getLicenseResult() {
        return buildingLicenseResult.getLicense();
    }

}
