/*
 * Maps rows of the map_route_node_v3 table from an Android Cursor into RouteNodeV3 objects.
 * getFieldIndexHolder resolves each column name to its index, and getRouteNode copies the current
 * row's values through those indices. This lets getRouteNodeList look the columns up once and
 * reuse one holder for every row. None of the methods close the cursor, so closing it stays with
 * the caller.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteNodeV3;

import java.util.ArrayList;

public class IPDBMapRouteNodeTableV3 {
    public final static String TABLE_NAME = "map_route_node_v3";
    public final static String ID = "_id";
    public final static String BUILDING_ID = "BUILDING_ID";
    public final static String GEOMETRY = "GEOMETRY";
    public final static String VIRTUAL = "VIRTUAL";
    public final static String NEW_NODE_ID = "NEW_NODE_ID";
    public final static String NODE_NAME = "NODE_NAME";
    public final static String CATEGORY_ID = "CATEGORY_ID";
    public final static String FLOOR = "FLOOR";
    public final static String LEVEL = "LEVEL";
    public final static String IS_SWITCHING = "IS_SWITCHING";
    public final static String SWITCHING_ID = "SWITCHING_ID";
    public final static String DIRECTION = "DIRECTION";
    public final static String NODE_TYPE = "NODE_TYPE";
    public final static String OPEN = "OPEN";
    public final static String OPEN_TIME = "OPEN_TIME";
    public final static String ROOM_ID = "ROOM_ID";

    /**
     * Convenience form for a single row. It resolves every column index again on each call, so for
     * many rows build one FieldIndexHolder and pass it to the overload instead. It reads the row
     * the cursor is on and does not move the cursor.
     */
    public static RouteNodeV3 getRouteNode(Cursor cursor) {
        FieldIndexHolder indexHolder = getFieldIndexHolder(cursor);
        return getRouteNode(cursor, indexHolder);
    }

    /**
     * Values are read purely by position, so the holder must come from a cursor with the same
     * column layout. Only the current row is read, so the caller must first move the cursor onto a
     * valid row.
     */
    public static RouteNodeV3 getRouteNode(Cursor cursor, FieldIndexHolder indexHolder) {
        RouteNodeV3 routeNode = new RouteNodeV3();
        routeNode.setId(cursor.getInt(indexHolder.index_id));
        routeNode.setBuildingId(cursor.getString(indexHolder.index_buildingId));
        routeNode.setGeometry(cursor.getBlob(indexHolder.index_geometry));
        routeNode.setVirtual(cursor.getInt(indexHolder.index_virtual));
        routeNode.setNewNodeId(cursor.getString(indexHolder.index_newNodeId));
        routeNode.setCategoryId(cursor.getString(indexHolder.index_categoryId));
        routeNode.setFloor(cursor.getInt(indexHolder.index_floor));
        routeNode.setLevel(cursor.getInt(indexHolder.index_level));
        routeNode.setIsSwitching(cursor.getInt(indexHolder.index_isSwitching));
        routeNode.setSwitchingId(cursor.getInt(indexHolder.index_switchId));
        routeNode.setDirection(cursor.getInt(indexHolder.index_direction));
        routeNode.setNodeType(cursor.getInt(indexHolder.index_nodeType));
        routeNode.setOpen(cursor.getInt(indexHolder.index_open));
        routeNode.setOpenTime(cursor.getString(indexHolder.index_openTime));
        routeNode.setRoomId(cursor.getString(indexHolder.index_roomId));
        return routeNode;
    }

    /**
     * Iteration starts from the cursor's current position. A fresh cursor sits before the first
     * row, so every row is read; a cursor already on row 3 yields only rows 4 onward. A query with
     * no rows gives an empty list, not null.
     */
    public static ArrayList<RouteNodeV3> getRouteNodeList(Cursor cursor) {
        ArrayList<RouteNodeV3> routeNodeArrayList = new ArrayList<>();
        FieldIndexHolder indexHolder = getFieldIndexHolder(cursor);
        // moveToNext returns false once it passes the last row, which ends the loop.
        while (cursor.moveToNext()) {
            routeNodeArrayList.add(getRouteNode(cursor, indexHolder));
        }
        return routeNodeArrayList;
    }

    /**
     * Cursor.getColumnIndex returns -1 for a column the query did not select, so the holder only
     * fits cursors that include these columns.
     */
    public static FieldIndexHolder getFieldIndexHolder(Cursor cursor) {
        FieldIndexHolder indexHolder = new FieldIndexHolder();
        indexHolder.index_id = cursor.getColumnIndex(ID);
        indexHolder.index_buildingId = cursor.getColumnIndex(BUILDING_ID);
        indexHolder.index_geometry = cursor.getColumnIndex(GEOMETRY);
        indexHolder.index_virtual = cursor.getColumnIndex(VIRTUAL);
        indexHolder.index_newNodeId = cursor.getColumnIndex(NEW_NODE_ID);
        indexHolder.index_nodeName = cursor.getColumnIndex(NODE_NAME);
        indexHolder.index_categoryId = cursor.getColumnIndex(CATEGORY_ID);
        indexHolder.index_floor = cursor.getColumnIndex(FLOOR);
        indexHolder.index_level = cursor.getColumnIndex(LEVEL);
        indexHolder.index_isSwitching = cursor.getColumnIndex(IS_SWITCHING);
        indexHolder.index_switchId = cursor.getColumnIndex(SWITCHING_ID);
        indexHolder.index_direction = cursor.getColumnIndex(DIRECTION);
        indexHolder.index_nodeType = cursor.getColumnIndex(NODE_TYPE);
        indexHolder.index_open = cursor.getColumnIndex(OPEN);
        indexHolder.index_openTime = cursor.getColumnIndex(OPEN_TIME);
        indexHolder.index_roomId = cursor.getColumnIndex(ROOM_ID);
        return indexHolder;
    }

    /**
     * Caches the column positions for one cursor layout. Its fields are package-private and are
     * filled only by getFieldIndexHolder.
     */
    public static class FieldIndexHolder {
        int index_id;
        int index_buildingId;
        int index_geometry;
        int index_virtual;
        int index_newNodeId;
        int index_nodeName;
        int index_categoryId;
        int index_floor;
        int index_level;
        int index_isSwitching;
        int index_switchId;
        int index_direction;
        int index_nodeType;
        int index_open;
        int index_openTime;
        int index_roomId;
    }
}
