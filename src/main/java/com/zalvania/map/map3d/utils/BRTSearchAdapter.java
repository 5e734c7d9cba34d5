package com.zalvania.map.map3d.utils;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Wraps the map SDK search class of the same name, which is why that one is fully qualified. Every
 * result is converted to BRTPoiEntity.
 */
public class BRTSearchAdapter {
    private com.zalvania.mapsdk.BRTSearchAdapter searchAdapter;

    public BRTSearchAdapter(String buildingID) {
        searchAdapter = new com.zalvania.mapsdk.BRTSearchAdapter(buildingID);
    }

    public BRTSearchAdapter(String buildingID, double tolerance) {
        // The tolerance is passed to the wrapped adapter unchanged.
        searchAdapter = new com.zalvania.mapsdk.BRTSearchAdapter(buildingID, tolerance);
    }

    public List<BRTPoiEntity> querySql(String sql){
        // The SQL string is passed through unchanged. A null result from the delegate becomes an
        // empty list.
        return BRTEntityConvert.toPoiEntityList(searchAdapter.querySql(sql));
    }

    /**
     * Query POI by POI's name
     *
     * @param name : POI's name
     * @return
     */
    public List<BRTPoiEntity> queryPoi(String name){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoi(name));
    }

    /**
     * Query POI by POI's name
     *
     * @param name  : POI's name
     * @param floor floor of POI
     * @return
     */
    public List<BRTPoiEntity> queryPoi(String name ,Integer floor){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoi(name, floor));
    }

    /**
     * Query POI by POI's CategoryID
     *
     * @param cids CategoryID of POI
     * @return
     */
    public List<BRTPoiEntity> queryPoiByCategoryID(String cids){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoiByCategoryID(cids));
    }

    /**
     * Query POI by POI's CategoryID
     * @param cids CategoryID of POI
     * @param floor floor of POI
     * @return
     */
    public List<BRTPoiEntity> queryPoiByCategoryID(String cids,Integer floor){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoiByCategoryID(cids, floor));
    }

    /**
     * Query POI by location of POI
     * @param point location of POI
     * @param radius radius
     * @param floor floor of POI
     * @return
     */
    public List<BRTPoiEntity> queryPoiByRadius(LatLng point, double radius, Integer floor){
        // The delegate gets the point as Mercator {x, y} in metres, not as latitude and longitude
        // degrees.
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoiByRadius(BRTConvert.toMercator(point), radius, floor));
    }
}
