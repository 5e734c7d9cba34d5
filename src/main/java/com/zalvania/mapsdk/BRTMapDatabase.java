/*
 * Reads one building's map database, a read-only SQLite file, and turns whole tables into entity
 * lists. The constructor only works out the file path, open must succeed before the getters return
 * data, and close releases the handle. Each getter runs a full-table query, passes the cursor to a
 * table helper that builds the list, and then closes the cursor. While the database is closed, or
 * after a failed open, every getter returns a new empty list without querying.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNode;
import com.zalvania.mapsdk.entity.RouteNodeV3;

import java.io.File;
import java.util.ArrayList;

public class BRTMapDatabase {

    /**
     * Null whenever closed; isOpen and every getter test this field.
     */
    private SQLiteDatabase db;
    private String buildingID;
    private String dbPath;

    public BRTMapDatabase(String buildingID) {
        this.buildingID = buildingID;
        // The first four characters of the ID name the city directory, so "ABCD0001" gives
        // root/ABCD/ABCD0001/ABCD0001.tymap; an ID shorter than four characters throws
        // StringIndexOutOfBoundsException.
        dbPath = BRTMapEnvironment.getDirectoryForBuilding(buildingID.substring(0, 4), buildingID) + File.separator
                + buildingID + ".tymap";
    }

    public boolean open() {
        // Calling open again reuses the existing handle instead of reopening the file.
        if (db != null) {
            return true;
        }
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            return true;
        } catch(Exception e) {
            // A missing or unreadable file only logs and returns false, which leaves db null so
            // the getters yield empty lists.
            e.printStackTrace();
            return false;
        }
    }

    public void close() {
        if (db != null) {
            db.close();
            // Reset to null so a later open can reopen the file.
            db = null;
        }
    }

    public boolean isOpen() {
        return (db != null);
    }

    public ArrayList<MapData> getMapDataList() {
        if (db == null) {
            return new ArrayList<>();
        }
        String sql = "SELECT * FROM MAPDATA";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<MapData> mapDatas = IPDBMapDataTable.getMapDataList(cursor);
        cursor.close();
        return mapDatas;
    }

    public ArrayList<RouteNodeV3> getRouteNodeListV3() {
        if (db == null) {
            return new ArrayList<>();
        }
        String sql = "SELECT * FROM map_route_node_v3";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<RouteNodeV3> routeNodes = IPDBMapRouteNodeTableV3.getRouteNodeList(cursor);
        cursor.close();
        return routeNodes;
    }

    public ArrayList<RouteLinkV3> getRouteLinkListV3() {
        if (db == null) {
            return new ArrayList<>();
        }
        String sql = "SELECT * FROM map_route_link_v3";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<RouteLinkV3> routeLinks = IPDBMapRouteLinkTableV3.getRouteLinkList(cursor);
        cursor.close();
        return routeLinks;
    }

    public ArrayList<RouteNode> getRouteNodeList() {
        if (db == null) {
            return new ArrayList<>();
        }
        String sql = "SELECT * FROM ROUTE_NODE";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<RouteNode> routeNodes = IPDBMapRouteNodeTable.getRouteNodeList(cursor);
        cursor.close();
        return routeNodes;
    }

    public ArrayList<RouteLink> getRouteLinkList() {
        if (db == null) {
            return new ArrayList<>();
        }
        String sql = "SELECT * FROM ROUTE_LINK";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<RouteLink> routeLinks = IPDBMapRouteLinkTable.getRouteLinkList(cursor);
        cursor.close();
        return routeLinks;
    }
}
