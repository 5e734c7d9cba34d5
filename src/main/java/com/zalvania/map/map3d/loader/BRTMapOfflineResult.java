/*
 * Holds the outcome of an offline load: the building, its floor list and a GeoJSON source built on
 * demand from the building's map features. getMapSource converts all features once and caches the
 * source under the same source id the vector-tile layers use.
 */
package com.zalvania.map.map3d.loader;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.layer.BRTVectorTiledMapLayersManager;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.IPHPMapFeatureData;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

public class BRTMapOfflineResult  {

    private BRTBuilding building;
    private List<BRTFloorInfo> floorList = new ArrayList<>();
    private GeoJsonSource mapSource;

    public GeoJsonSource getMapSource() {

        // The building must be set before the first call; later setBuilding calls do not rebuild
        // the cached source.
        if(mapSource==null){
            IPHPMapFeatureData mapFeatureData = new IPHPMapFeatureData(building);
            Feature[] mapFeatures = mapFeatureData.getAllMapData();

            mapSource = new GeoJsonSource(BRTVectorTiledMapLayersManager.VECTOR_TILE_MAP, FeatureCollection.fromFeatures(mapFeatures));
        }
        return mapSource;
    }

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
     * Copies the entries into the result's own list, so later changes to the argument do not show
     * here; getFloorList returns that live list.
     */
    public void setFloorList(List<BRTFloorInfo> floorList) {
        this.floorList.clear();
        this.floorList.addAll(floorList);
    }

}
