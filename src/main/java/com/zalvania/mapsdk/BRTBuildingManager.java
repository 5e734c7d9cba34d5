package com.zalvania.mapsdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

/**
 * Reads buildings from their local map files.
 */
public class BRTBuildingManager {

    /**
     * The building from the BUILDING row of root/cityID/buildingID/buildingID.tymap; null when the
     * file or the row is absent.
     */
    public static BRTBuilding parseBuildingFromFilesById(Context context, String cityID, String buildingID) {
        File file = new File(BRTMapEnvironment.getDirectoryForBuilding(cityID, buildingID), buildingID + ".tymap");
        if (!file.exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM BUILDING WHERE BUILDING_ID = ?", new String[]{buildingID});
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                BRTBuilding building = new BRTBuilding();
                building.setBuildingID(cursor.getString(cursor.getColumnIndexOrThrow("BUILDING_ID")));
                building.setCityID(cursor.getString(cursor.getColumnIndexOrThrow("CITY_ID")));
                building.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                building.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("ADDRESS")));
                building.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("LATITUDE")));
                building.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("LONGITUDE")));
                building.setInitAngle(cursor.getDouble(cursor.getColumnIndexOrThrow("INIT_ANGLE")));
                building.setOffset(building.new OffsetSize(cursor.getDouble(cursor.getColumnIndexOrThrow("OFFSET_X")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("OFFSET_Y"))));
                building.setRouteURL(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_URL")));
                building.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")));
                building.setTdMin(cursor.getInt(cursor.getColumnIndexOrThrow("TD_MIN")));
                building.setTdMax(cursor.getInt(cursor.getColumnIndexOrThrow("TD_MAX")));
                building.setRouteVersion(cursor.getString(cursor.getColumnIndexOrThrow("ROUTE_VERSION")));
                return building;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }
}
