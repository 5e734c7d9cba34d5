/*
 * Names the columns of the MAPDATA table and copies cursor rows into MapData objects.
 * getFieldIndexHodler looks column positions up once into a FieldIndexHolder, and
 * getMapData(cursor, holder) then reads whichever row the cursor is on. getMapDataList repeats
 * that for each remaining row, reusing one holder. The one-argument getMapData resolves the
 * positions afresh on every call, which suits single rows.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.MapData;

import java.util.ArrayList;

public class IPDBMapDataTable {

    public static final String TABLE_NAME = "MAPDATA";

    public static final String ID = "_id";
    public static final String OBJECT_ID = "OBJECT_ID";
    public static final String GEO_ID = "GEO_ID";
    public static final String POI_ID = "POI_ID";
    public static final String FLOOR_ID = "FLOOR_ID";
    public static final String BUILDING_ID = "BUILDING_ID";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String NAME = "NAME";
    public static final String SYMBOL_ID = "SYMBOL_ID";
    public static final String FLOOR_NUMBER = "FLOOR_NUMBER";
    public static final String FLOOR_NAME = "FLOOR_NAME";
    public static final String SHAPE_LENGTH = "SHAPE_LENGTH";
    public static final String SHAPE_AREA = "SHAPE_AREA";
    public static final String LABEL_X = "LABEL_X";
    public static final String LABEL_Y = "LABEL_Y";
    public static final String LAYER = "LAYER";
    public static final String LEVEL_MAX = "LEVEL_MAX";
    public static final String LEVEL_MIN = "LEVEL_MIN";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String RETRIEVAL = "RETRIEVAL";
    public static final String EXTRUSION = "EXTRUSION";
    public static final String EXTRUSION_BASE = "EXTRUSION_BASE";
    public static final String EXTRUSION_HEIGHT = "EXTRUSION_HEIGHT";
    public static final String EXTRUSION_OPACITY = "EXTRUSION_OPACITY";
    public static final String NAME_EN = "NAME_EN";
    public static final String ROOM_NUM = "ROOM_NUM";

    /**
     * Caches column positions for one cursor's result set; each field holds what getColumnIndex
     * returned, -1 when the column is absent. The fields are package-private, so only code in this
     * package fills or reads them.
     */
    public static class FieldIndexHolder {
        int index_id;
        int index_objectId;
        int index_geometry;//blob
        int index_geoId;
        int index_poiId;
        int index_floorId;
        int index_buildingId;
        int index_categoryId;
        int index_name;
        int index_symbolId;
        int index_floorNumber;
        int index_floorName;
        int index_shapeLength;
        int index_shapeArea;
        int index_labelX;
        int index_labelY;
        int index_layer;
        int index_levelMax;
        int index_levelMin;
        int index_retrieval;
        int index_extrusion;
        int index_extrusionBase;
        int index_extrusionHeight;
        int index_extrusionOpacity;
        int index_englishName;
        int index_roomNum;
    }

    /**
     * The cursor must already sit on a row; this method does not move it.
     */
    public static MapData getMapData(Cursor cursor) {
        FieldIndexHolder holder = getFieldIndexHodler(cursor);
        return getMapData(cursor, holder);
    }

    /**
     * Reads the current row using positions from a holder built for the same cursor or one with
     * the same columns. Only the extrusion group is checked for absence; every other column is
     * read unconditionally.
     */
    public static MapData getMapData(Cursor cursor, FieldIndexHolder holder) {
        MapData data = new MapData();
        data.setId(cursor.getInt(holder.index_id));
        data.setObjectId(cursor.getString(holder.index_objectId));
        data.setGeoId(cursor.getString(holder.index_geoId));
        data.setPoiId(cursor.getString(holder.index_poiId));
        data.setFloorId(cursor.getString(holder.index_floorId));
        data.setBuildingId(cursor.getString(holder.index_buildingId));
        // Category ID is read as text here, while the POI search in BRTSearchAdapter reads its
        // CATEGORY_ID as an int.
        data.setCategoryId(cursor.getString(holder.index_categoryId));
        data.setName(cursor.getString(holder.index_name));
        data.setSymbolId(cursor.getInt(holder.index_symbolId));
        data.setFloorNumber(cursor.getInt(holder.index_floorNumber));
        data.setFloorName(cursor.getString(holder.index_floorName));
        data.setShapeLength(cursor.getDouble(holder.index_shapeLength));
        data.setShapeArea(cursor.getDouble(holder.index_shapeArea));
        data.setLabelX(cursor.getDouble(holder.index_labelX));
        data.setLabelY(cursor.getDouble(holder.index_labelY));
        data.setLayer(cursor.getInt(holder.index_layer));
        data.setLevelMax(cursor.getInt(holder.index_levelMax));
        data.setLevelMin(cursor.getInt(holder.index_levelMin));
        data.setGeometry(cursor.getBlob(holder.index_geometry));
        data.setRetrieval(cursor.getString(holder.index_retrieval));

        // Only EXTRUSION's own position is tested; when present, EXTRUSION_BASE, EXTRUSION_HEIGHT
        // and EXTRUSION_OPACITY are assumed present too. When absent, the four extrusion setters
        // are skipped and MapData keeps whatever values it starts with.
        if (holder.index_extrusion != -1) {
            data.setExtrusion(cursor.getInt(holder.index_extrusion));
            data.setExtrusionBase(cursor.getDouble(holder.index_extrusionBase));
            data.setExtrusionHeight(cursor.getDouble(holder.index_extrusionHeight));
            data.setExtrusionOpacity(cursor.getDouble(holder.index_extrusionOpacity));
        }

        // NAME_EN and ROOM_NUM sit outside the extrusion check and are read whether or not those
        // columns exist.
        data.setEnglishName(cursor.getString(holder.index_englishName));
        data.setRoomNum(cursor.getString(holder.index_roomNum));
        return data;
    }

    /**
     * moveToNext advances before each read, so a fresh cursor positioned before its first row
     * yields every row, while one already moved onto a row loses that row. An empty cursor gives
     * an empty list, and the cursor is not closed here.
     */
    public static ArrayList<MapData> getMapDataList(Cursor cursor) {
        ArrayList<MapData> dataList = new ArrayList<>();
        // Resolved once before the loop, because column positions are the same for every row of a
        // cursor.
        FieldIndexHolder holder = getFieldIndexHodler(cursor);
        while (cursor.moveToNext()) {
            dataList.add(getMapData(cursor, holder));
        }
        return dataList;
    }

    /**
     * Depends only on the cursor's column set, not its position, so it can be called before the
     * first moveToNext. For a result lacking ROOM_NUM, for example, index_roomNum is -1.
     */
    public static FieldIndexHolder getFieldIndexHodler(Cursor cursor) {
        FieldIndexHolder holder = new FieldIndexHolder();
        holder.index_id = cursor.getColumnIndex(IPDBMapDataTable.ID);
        holder.index_objectId = cursor.getColumnIndex(IPDBMapDataTable.OBJECT_ID);
        holder.index_geoId = cursor.getColumnIndex(IPDBMapDataTable.GEO_ID);
        holder.index_poiId = cursor.getColumnIndex(IPDBMapDataTable.POI_ID);
        holder.index_floorId = cursor.getColumnIndex(IPDBMapDataTable.FLOOR_ID);
        holder.index_buildingId = cursor.getColumnIndex(IPDBMapDataTable.BUILDING_ID);
        holder.index_categoryId = cursor.getColumnIndex(IPDBMapDataTable.CATEGORY_ID);
        holder.index_name = cursor.getColumnIndex(IPDBMapDataTable.NAME);
        holder.index_symbolId = cursor.getColumnIndex(IPDBMapDataTable.SYMBOL_ID);
        holder.index_floorNumber = cursor.getColumnIndex(IPDBMapDataTable.FLOOR_NUMBER);
        holder.index_floorName = cursor.getColumnIndex(IPDBMapDataTable.FLOOR_NAME);
        holder.index_shapeLength = cursor.getColumnIndex(IPDBMapDataTable.SHAPE_LENGTH);
        holder.index_shapeArea = cursor.getColumnIndex(IPDBMapDataTable.SHAPE_AREA);
        holder.index_labelX = cursor.getColumnIndex(IPDBMapDataTable.LABEL_X);
        holder.index_labelY = cursor.getColumnIndex(IPDBMapDataTable.LABEL_Y);
        holder.index_layer = cursor.getColumnIndex(IPDBMapDataTable.LAYER);
        holder.index_levelMax = cursor.getColumnIndex(IPDBMapDataTable.LEVEL_MAX);
        holder.index_levelMin = cursor.getColumnIndex(IPDBMapDataTable.LEVEL_MIN);
        holder.index_geometry = cursor.getColumnIndex(IPDBMapDataTable.GEOMETRY);
        holder.index_retrieval = cursor.getColumnIndex(IPDBMapDataTable.RETRIEVAL);
        holder.index_extrusion = cursor.getColumnIndex(IPDBMapDataTable.EXTRUSION);
        holder.index_extrusionBase = cursor.getColumnIndex(IPDBMapDataTable.EXTRUSION_BASE);
        holder.index_extrusionHeight = cursor.getColumnIndex(IPDBMapDataTable.EXTRUSION_HEIGHT);
        holder.index_extrusionOpacity = cursor.getColumnIndex(IPDBMapDataTable.EXTRUSION_OPACITY);
        holder.index_englishName = cursor.getColumnIndex(IPDBMapDataTable.NAME_EN);
        holder.index_roomNum = cursor.getColumnIndex(IPDBMapDataTable.ROOM_NUM);
        return holder;
    }

}
