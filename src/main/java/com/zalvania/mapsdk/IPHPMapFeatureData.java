/*
 * Builds one GeoJSON Feature per record that the building's map-data database returns for floor
 * argument 0, each with geometry and a Gson property object. getAllMapData reads the records from
 * the database at the path IPHPMapFileManager gives for the building. For each record it combines
 * fill and icon symbols from a BRTRenderingScheme built for the same building with the record's
 * own fields. agsGeometryFromRecord supplies the geometry by handing the record's geometry to
 * IPHPGeos2AgsConverter. The building passed to the constructor is the only state, and each call
 * rereads the database and rebuilds the scheme.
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

public class IPHPMapFeatureData {

    static final String TAG = IPHPMapFeatureData.class.getSimpleName();


    /**
     * Drives both the database path and the rendering scheme, so the symbols and the records
     * always come from the same building.
     */
    private BRTBuilding currentBuilding;

    public IPHPMapFeatureData(BRTBuilding currentBuilding) {
        this.currentBuilding = currentBuilding;
    }


    /**
     * 生成所有的图层
     * <p>
     * Use IPHPGeos2AgsConverter to convert the geometry of each record.
     * Fill and icon symbols come from the rendering scheme.
     * <p>
     * For each record:
     * Use the properties from the IPXFeatureRecord to populate
     * a JsonObject for use as the features properties
     * JSON Object is from: com.google.gson.JsonObject
     * Create a feature from geometry and properties: Feature.fromGeometry(geometry, jsonobject)
     * Add the feature to an array.
     *
     * @return the features of all floors
     */
    public Feature[] getAllMapData() {
        // A fresh scheme is built on every call. Both of its dictionaries are keyed by a record's
        // symbol ID.
        BRTRenderingScheme scheme = new BRTRenderingScheme(null, currentBuilding);
        Map<Integer, Map<String, Object>> fillSymbolDic = scheme.getFillSymbolDictionary();
        Map<Integer, String> iconSymbolDic = scheme.getIconSymbolDictionary();

        // Declared outside the loop but reassigned before each read, so no value carries over from
        // one record to the next.
        Map<String, Object> symbolParamsV = null;
        String symbolV = null;

        //加载数据
        String path = IPHPMapFileManager.getMapDataDBPath(currentBuilding);
        IPXMapDataDBAdapter db = new IPXMapDataDBAdapter(path);
        db.open();
        //0:查询所有楼层的数据
        VectorOfFeatureRecord allRecords = db.getAllRecordsOnFloor(0);
        // The adapter is closed before the loop, so the loop works only from the returned vector.
        db.close();

        List<Feature> floorArray = new ArrayList<>();

        //遍历每一条数据
        for (int i = 0; i < allRecords.size(); i++) {
            IPXFeatureRecord record = allRecords.get(i);

            //生成JsonObject，设置各种属性
            JsonObject attributes = new JsonObject();
            attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_GEO_ID, record.getGeoID());
            attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_POI_ID, record.getPoiID());
            attributes.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_CATEGORY_ID, record.getCategoryID());

            // A symbol ID with no entry falls through to the default branch below.
            symbolParamsV = fillSymbolDic.get(record.getSymbolID());
            if (symbolParamsV != null) {
                attributes.addProperty("fill-color", (String) symbolParamsV.get("FILL"));
                attributes.addProperty("outline-color", (String) symbolParamsV.get("OUTLINE"));
                // The LINE_WIDTH entry must be a Float, or null. Any other boxed type, such as a
                // Double, throws ClassCastException here.
                attributes.addProperty("fill-outline-width", (Float) symbolParamsV.get("LINE_WIDTH"));
            } else {
                // Without a fill symbol, fill-color and outline-color both take the scheme's
                // default fill color, and no fill-outline-width key is written.
                attributes.addProperty("fill-color", scheme.getDefaultFillColor());
                attributes.addProperty("outline-color", scheme.getDefaultFillColor());
            }

            // layer 4 carries icon labels
            if (record.getLayer() == 4) {
                symbolV = iconSymbolDic.get(record.getSymbolID());
                // TextUtils.isEmpty covers both a missing dictionary entry (null) and an empty
                // name. A symbol named "atm" would give "atm_normal" and "atm_highlighted".
                if (!TextUtils.isEmpty(symbolV)) {
                    attributes.addProperty("image-normal", symbolV + "_normal");
                    attributes.addProperty("image-highlighted", symbolV + "_highlighted");
                }
            }

            // NAME is written only when the name is non-empty, so consumers must treat the key as
            // optional. NAME_EN below follows the same rule.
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

            // The numeric flag becomes a boolean: 0 or any negative value gives false, and 1, 2 or
            // more give true.
            boolean boolExtrusion = record.getExtrusion() >= 1;
            attributes.addProperty("extrusion", boolExtrusion);
            attributes.addProperty("extrusion-base", record.getExtrusionBase());
            attributes.addProperty("extrusion-height", record.getExtrusionHeight());
            attributes.addProperty("extrusion-opacity", record.getExtrusionOpacity());

            Geometry geometry = agsGeometryFromRecord(record);
            // Each feature pairs the converted geometry with the property object built above, so
            // every key set in this iteration travels with it.
            Feature graphic = Feature.fromGeometry(geometry, attributes);
            floorArray.add(graphic);
        }

        // The presized array is filled in place. An empty record set yields a zero-length array,
        // not null.
        Feature[] features = new Feature[floorArray.size()];
        return floorArray.toArray(features);
    }

    /**
     * Static and package-visible, so other classes in the package can convert a record's geometry
     * without building features.
     */
    static Geometry agsGeometryFromRecord(IPXFeatureRecord record) {
        return IPHPGeos2AgsConverter.mglGeometryFromGeosGeometry(record.getGeometry());
    }


}
