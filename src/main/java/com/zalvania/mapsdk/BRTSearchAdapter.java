/*
 * Searches a building's POI database file and turns matching rows of its POI table into PoiEntity
 * objects. The constructors derive the file path from the building ID. Each public query builds
 * SQL over the POI table and passes it to the private querySql, which opens the database, reads
 * every row, then closes the cursor and the database again. With a tolerance of zero or more,
 * results then go through distinct. Name searches with non-empty text also report the keyword to
 * BRTStatistic.
 */
package com.zalvania.mapsdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvania.statistic.BRTStatistic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BRTSearchAdapter {
    Context context;
    private SQLiteDatabase db;

    //去重误差，如果为负数不处理，相同楼层，名称相同的POI，X,Y差值同时 <= distinctTolerance 时进行去重
    private double distinctTolerance = -1;

    private String dbPath;
    private String buildingID;

    public BRTSearchAdapter(String buildingID) {
        this.buildingID = buildingID;
        // The path is the building's directory, looked up from the first four characters of the ID
        // and the full ID, plus the file name ID + "_POI.db", so ID "ABCD0001" gives
        // ABCD0001_POI.db. An ID shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        dbPath = BRTMapEnvironment.getDirectoryForBuilding(
                buildingID.substring(0, 4), buildingID) + File.separator + buildingID + "_POI.db";
    }

    public BRTSearchAdapter(String buildingID, double tolerance) {
        this.buildingID = buildingID;
        this.distinctTolerance = tolerance;
        dbPath = BRTMapEnvironment.getDirectoryForBuilding(
                buildingID.substring(0, 4), buildingID) + File.separator + buildingID + "_POI.db";
    }

    private void open() {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        }
    }

    private void close() {
        if (db.isOpen()) {
            db.close();
        }
    }

    public List<PoiEntity> querySql(String sql) {
        return querySql(sql, null);
    }

    private List<PoiEntity> querySql(String sql, String[] selectionArgs) {
        List<PoiEntity> poiArray = new ArrayList<PoiEntity>();

        open();

        Cursor c = null;
        try {
            c = db.rawQuery(sql, selectionArgs);
            if (c != null && c.moveToFirst()) {
                do {
                    PoiEntity entity = new PoiEntity();
                    // Each of these twelve columns is looked up by name again on every row. Only
                    // the extrusion group below is checked for presence first.
                    entity.setBuildingId(c.getString(c.getColumnIndex("BUILDING_ID")));
                    entity.setCategoryId(c.getInt(c.getColumnIndex("CATEGORY_ID")));
                    entity.setFloorId(c.getString(c.getColumnIndex("FLOOR_ID")));
                    entity.setFloorName(c.getString(c.getColumnIndex("FLOOR_NAME")));
                    entity.setFloorNumber(c.getInt(c.getColumnIndex("FLOOR_NUMBER")));
                    entity.setGeoId(c.getString(c.getColumnIndex("GEO_ID")));
                    entity.setLabelX(c.getDouble(c.getColumnIndex("LABEL_X")));
                    entity.setLabelY(c.getDouble(c.getColumnIndex("LABEL_Y")));
                    entity.setLayer(c.getInt(c.getColumnIndex("POI_LAYER")));
                    entity.setName(c.getString(c.getColumnIndex("NAME")));
                    entity.setPoiId(c.getString(c.getColumnIndex("POI_ID")));
                    entity.setSymbolID(c.getInt(c.getColumnIndex("SYMBOL_ID")));

                    // A result with an EXTRUSION column is taken to also have EXTRUSION_BASE,
                    // EXTRUSION_HEIGHT, NAME_EN and RETRIEVAL. Without it, those five entity
                    // fields are left unset.
                    if (c.getColumnIndex("EXTRUSION") != -1) {
                        entity.setExtrusion(c.getInt(c.getColumnIndex("EXTRUSION")));
                        entity.setExtrusionBase(c.getDouble(c.getColumnIndex("EXTRUSION_BASE")));
                        entity.setExtrusionHeight(c.getDouble(c.getColumnIndex("EXTRUSION_HEIGHT")));
                        entity.setNameEn(c.getString(c.getColumnIndex("NAME_EN")));
                        entity.setRetrieval(c.getString(c.getColumnIndex("RETRIEVAL")));
                    }

                    poiArray.add(entity);
                } while (c.moveToNext());
            }
        } finally {
            // The cursor and the database are closed however the read ends.
            if (c != null) {
                c.close();
            }
            close();
        }

        return distinctTolerance < 0 ? poiArray : distinct(poiArray);
    }

    public List<PoiEntity> queryPoi(String name) {

        // Single quotes are removed, so "Joe's" searches for "Joes". An empty string afterwards
        // selects every POI in table order and is not recorded as a search.
        name = name.replace("'", "");
        String sql = "select * from POI ";
        String[] args = null;

        if (name.length() > 0) {
            //add for statistic
            BRTStatistic.stastisticKeySearch(buildingID, name);

            sql += "where name like ? order by name,floor_number";
            // The name is bound, not spliced, and wrapped in % for a substring match, so "cafe"
            // becomes "%cafe%". A % or _ in the input still acts as a LIKE wildcard.
            args = new String[]{"%" + name + "%"};
        }

        return querySql(sql, args);
    }

    public List<PoiEntity> queryPoi(String name, Integer floor) {

        name = name.replace("'", "");
        String sql = "select * from POI ";

        if (name.length() > 0) {
            //add for statistic
            BRTStatistic.stastisticKeySearch(buildingID, name);

            // The floor is spliced into the SQL text. A null floor yields "floor_number =null",
            // which SQL never treats as true, so no rows come back.
            sql += "where floor_number =" + floor + " and name like ? order by name";
            return querySql(sql, new String[]{"%" + name + "%"});
        } else {
            sql += "where floor_number =" + floor;
        }

        return querySql(sql);
    }

    public List<PoiEntity> queryPoiByCategoryID(String cids) {

        String[] ids = splitIds(cids);
        String sql = "select * FROM POI where CATEGORY_ID in (" + placeholders(ids.length) + ")";

        return querySql(sql, ids);
    }

    public List<PoiEntity> queryPoiByCategoryID(String cids, Integer floor) {

        String[] ids = splitIds(cids);
        String sql = "select * FROM POI where floor_number=" + floor + " and CATEGORY_ID in (" + placeholders(ids.length) + ")";

        return querySql(sql, ids);
    }

    /**
     * Splits on commas, trims each piece and drops blank ones, so " 3, ,5 " gives ["3", "5"]; each
     * result becomes one bound argument.
     */
    private static String[] splitIds(String cids) {
        List<String> ids = new ArrayList<String>();
        for (String part : cids.split(",")) {
            String id = part.trim();
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        return ids.toArray(new String[0]);
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    public List<PoiEntity> queryPoiByRadius(IPRTRouteVector2 point, double radius, Integer floor) {

        String sql = "select * from POI ";

        if (point != null) {

            // Comparing squared distances with the squared radius avoids a square root in SQL.
            // Since only rr is used, a radius of -5 behaves like 5.
            double rr = radius * radius;

            // Keeps labels on the floor within the circle, nearest first. For point (10, 20) and
            // radius 5, rr is 25; a label at (13, 24) has 9 + 16 = 25 and is kept.
            sql += "where floor_number =" + floor + " and (LABEL_X-" + point.getX() + ")*(LABEL_X-" + point.getX() + ")+(LABEL_Y-" + point.getY() + ")*(LABEL_Y-" + point.getY() + ")<= " + rr + " order by " + "(LABEL_X-" + point.getX() + ")*(LABEL_X-" + point.getX() + ")+(LABEL_Y-" + point.getY() + ")*(LABEL_Y-" + point.getY() + ")";
        } else {
            sql += "where floor_number =" + floor;
        }

        return querySql(sql);
    }

    public List<PoiEntity> queryPoiByRadius(double[] point, double radius, Integer floor) {
        IPRTRouteVector2 targetPoint = new IPRTRouteVector2(point[0], point[1]);
        return queryPoiByRadius(targetPoint, radius, floor);
    }

    /**
     * Keeps the first entity of each group in query order, comparing each candidate only with
     * entities already kept. With tolerance 1, "Gate" on one floor at (10, 10) and (10.5, 10.8)
     * leaves one entry, but a third at (11.4, 10) is kept, being measured against (10, 10).
     */
    private List<PoiEntity> distinct(List<PoiEntity> searchList) {
        List<PoiEntity> distinctArray = new ArrayList<PoiEntity>();

        for (PoiEntity pe : searchList) {
            boolean isExist = false;
            for (PoiEntity tmp : distinctArray) {

                if (tmp.getFloorNumber() == pe.getFloorNumber() &&
                        tmp.getName().equals(pe.getName()) &&
                        Math.abs(tmp.getLabelX() - pe.getLabelX()) <= distinctTolerance &&
                        Math.abs(tmp.getLabelY() - pe.getLabelY()) <= distinctTolerance) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                distinctArray.add(pe);
            }
        }

        return distinctArray;
    }
}
