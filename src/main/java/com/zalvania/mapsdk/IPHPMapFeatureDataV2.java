/*
 * Turns the records that a building's map-data database returns for floor argument 0 into GeoJSON
 * Features, using the same steps, property keys and symbol fallbacks as IPHPMapFeatureData. One
 * BRTRenderingScheme per call supplies fill and icon symbols by symbol ID, and
 * IPHPGeos2AgsConverter supplies each geometry through agsGeometryFromRecord. The constructor's
 * building is the only state, and every call reopens the database and rebuilds the scheme.
 */
package com.zalvania.mapsdk;

import android.text.TextUtils;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.swig.IPXFeatureRecord;
import com.zalvania.mapsdk.swig.IPXMapDataDBAdapter;
import com.zalvania.mapsdk.swig.VectorOfFeatureRecord;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IPHPMapFeatureDataV2 {

    static final String TAG = IPHPMapFeatureDataV2.class.getSimpleName();

    /**
     * Selects both the database file and the symbol dictionaries used by getAllMapData.
     */
    private BRTBuilding currentBuilding;

    public IPHPMapFeatureDataV2(BRTBuilding currentBuilding) {
        this.currentBuilding = currentBuilding;
    }

    public Feature[] getAllMapData() {
        // The scheme is rebuilt on each call rather than cached on the instance.
        BRTRenderingScheme scheme = new BRTRenderingScheme(null,currentBuilding);
        Map<Integer,Map<String,Object>> fillSymbolDic = scheme.getFillSymbolDictionary();
        Map<Integer,String> iconSymbolDic = scheme.getIconSymbolDictionary();

        Map<String, Object> symbolParamsV = null;
        String symbolV = null;


        //数据源：db
        String path = IPHPMapFileManager.getMapDataDBPath(currentBuilding);
        IPXMapDataDBAdapter db = new IPXMapDataDBAdapter(path);
        // open must precede the query, and close follows it at once. The vector is then read after
        // closing.
        db.open();
        //0:查询所有楼层的数据
        VectorOfFeatureRecord allRecords = db.getAllRecordsOnFloor(0);
        db.close();

        // Collects features in record order, which is the order of the returned array.
        List<Feature> floorArray = new ArrayList<>();

        //遍历每一条数据
        for (int i = 0; i < allRecords.size(); i++) {
            IPXFeatureRecord record = allRecords.get(i);

            JsonObject attributes = new JsonObject();
            attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_GEO_ID, record.getGeoID());
            attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_POI_ID, record.getPoiID());
            attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_CATEGORY_ID, record.getCategoryID());

            // Lookup by symbol ID. A null result selects the default-colour branch.
            symbolParamsV = fillSymbolDic.get(record.getSymbolID());
            if (symbolParamsV != null) {
                attributes.addProperty("fill-color", (String) symbolParamsV.get("FILL"));
                attributes.addProperty("outline-color", (String) symbolParamsV.get("OUTLINE"));
                // Throws ClassCastException if the stored line width is not a Float.
                attributes.addProperty("fill-outline-width", (Float) symbolParamsV.get("LINE_WIDTH"));
            } else {
                // The default branch writes no fill-outline-width, so styles reading that key must
                // cope with its absence.
                attributes.addProperty("fill-color", scheme.getDefaultFillColor());
                attributes.addProperty("outline-color", scheme.getDefaultFillColor());
            }

            // layer 4 carries icon labels
            if (record.getLayer() == 4) {
                symbolV = iconSymbolDic.get(record.getSymbolID());
                // Skips the image keys both when the icon dictionary has no entry and when the
                // entry is an empty string.
                if (!TextUtils.isEmpty(symbolV)) {
                    attributes.addProperty("image-normal", symbolV + "_normal");
                    attributes.addProperty("image-highlighted", symbolV + "_highlighted");
                }

            }

            if (record.getName() != null && record.getName().length() > 0) {
                attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_NAME, record.getName());
            }
            attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_LEVEL_MAX, record.getLevelMax());
            attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_LEVEL_MIN, record.getLevelMin());
            attributes.addProperty("LABEL_X", record.getLabelX());
            attributes.addProperty("LABEL_Y", record.getLabelY());
            attributes.addProperty("layer", record.getLayer());
            attributes.addProperty("floor", record.getFloorNumber());

            if (record.getNameEn() != null && record.getNameEn().length() > 0) {
                attributes.addProperty("NAME_EN", record.getNameEn());
            }

            // Values of 1 or above mean true, and 0 or negatives mean false. For example, 3 gives
            // true.
            boolean boolExtrusion = record.getExtrusion() >= 1;
            attributes.addProperty("extrusion", boolExtrusion);
            attributes.addProperty("extrusion-base", record.getExtrusionBase());
            attributes.addProperty("extrusion-height", record.getExtrusionHeight());
            attributes.addProperty("extrusion-opacity", record.getExtrusionOpacity());

            // Geometry conversion runs per record inside the loop, so a failing conversion stops
            // the whole call.
            Geometry geometry = agsGeometryFromRecord(record);
            Feature graphic = Feature.fromGeometry(geometry, attributes);
            floorArray.add(graphic);
        }

        Feature[] features = new Feature[floorArray.size()];
        return floorArray.toArray(features);
    }

    /**
     * Delegates directly to the converter with the record's geometry.
     */
    static Geometry agsGeometryFromRecord(IPXFeatureRecord record) {
        return IPHPGeos2AgsConverter.mglGeometryFromGeosGeometry(record.getGeometry());
    }


}
