/*
 * Names the columns of the map_route_link_v3 table and copies cursor rows into RouteLinkV3
 * objects. Unlike ROUTE_LINK, link and node IDs here are text columns, and each row also carries
 * building, name, floor, level, room, opening and snapping fields. getFieldIndexHodler resolves
 * column positions into a FieldIndexHolder, and getRouteLink reads the current row with them.
 * getRouteLinkList repeats this for each remaining row.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteLinkV3;

import java.util.ArrayList;

public class IPDBMapRouteLinkTableV3 {
    public static final String TABLE_NAME = "map_route_link_v3";

    public static final String ID = "_id";
    public static final String BUILDING_ID = "BUILDING_ID";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String LENGTH = "LENGTH";
    public static final String VIRTUAL = "VIRTUAL";
    public static final String ONE_WAY = "ONE_WAY";
    public static final String NEW_LINK_ID = "NEW_LINK_ID";
    public static final String NEW_HEAD_NODE = "NEW_HEAD_NODE";
    public static final String NEW_END_NODE = "NEW_END_NODE";
    public static final String LINK_NAME = "LINK_NAME";
    public static final String FLOOR = "FLOOR";
    public static final String LEVEL = "LEVEL";
    public static final String REVERSE = "REVERSE";
    public static final String ROOM_ID = "ROOM_ID";
    public static final String OPEN = "OPEN";
    public static final String OPEN_TIME = "OPEN_TIME";
    public static final String ALLOW_SNAP = "ALLOW_SNAP";
    public static final String LINK_TYPE = "LINK_TYPE";


    /**
     * Holds one getColumnIndex result per column, eighteen in all, -1 for any column the cursor
     * lacks.
     */
    public static class FieldIndexHolder {
        int index_id;
        int index_buildingId;
        int index_geometry;
        int index_length;
        int index_virtual;
        int index_oneWay;
        int index_newLinkId;
        int index_newHeadNode;
        int index_newEndNode;
        int index_linkName;
        int index_floor;
        int index_level;
        int index_reverse;
        int index_roomId;
        int index_open;
        int index_openTime;
        int index_allowSnap;
        int index_linkType;
    }

    /**
     * Resolves all eighteen positions on each call before reading the current row.
     */
    public static RouteLinkV3 getRouteLink(Cursor cursor) {
        FieldIndexHolder holder = getFieldIndexHodler(cursor);
        return getRouteLink(cursor, holder);
    }

    /**
     * Reads every column unconditionally; unlike the MAPDATA reader, there is no optional group.
     * The cursor must already be on a row and is not moved.
     */
    public static RouteLinkV3 getRouteLink(Cursor cursor, FieldIndexHolder holder) {
        RouteLinkV3 routeLink = new RouteLinkV3();
        routeLink.setId(cursor.getInt(holder.index_id));
        routeLink.setBuildingId(cursor.getString(holder.index_buildingId));
        routeLink.setGeometry(cursor.getBlob(holder.index_geometry));
        routeLink.setLength(cursor.getDouble(holder.index_length));
        routeLink.setVirtual(cursor.getInt(holder.index_virtual));
        routeLink.setOneWay(cursor.getInt(holder.index_oneWay));
        // The three ID columns are read as strings, so the values keep whatever text form the
        // table stores.
        routeLink.setNewLinkId(cursor.getString(holder.index_newLinkId));
        routeLink.setNewHeadNode(cursor.getString(holder.index_newHeadNode));
        routeLink.setNewEndNode(cursor.getString(holder.index_newEndNode));
        routeLink.setLinkName(cursor.getString(holder.index_linkName));
        routeLink.setFloor(cursor.getInt(holder.index_floor));
        routeLink.setLevel(cursor.getInt(holder.index_level));
        routeLink.setReverse(cursor.getInt(holder.index_reverse));
        routeLink.setRoomId(cursor.getString(holder.index_roomId));
        routeLink.setOpen(cursor.getInt(holder.index_open));
        routeLink.setOpenTime(cursor.getString(holder.index_openTime));
        routeLink.setAllowSnap(cursor.getInt(holder.index_allowSnap));
        routeLink.setLinkType(cursor.getString(holder.index_linkType));

        return routeLink;
    }

    /**
     * Each row goes through the one-argument getRouteLink, so the eighteen lookups repeat per row.
     * Reading starts at the row after the cursor's current position: a fresh cursor yields every
     * row, an empty one an empty list, and the cursor is left open.
     */
    public static ArrayList<RouteLinkV3> getRouteLinkList(Cursor cursor) {
        ArrayList<RouteLinkV3> linkList = new ArrayList<>();
        while (cursor.moveToNext()) {
            linkList.add(getRouteLink(cursor));
        }
        return linkList;
    }

    /**
     * The unqualified names resolve to this class's constants, so this table's column names are
     * used even though other table classes define constants with the same names.
     */
    public static FieldIndexHolder getFieldIndexHodler(Cursor cursor) {
        FieldIndexHolder holder = new FieldIndexHolder();
        holder.index_id = cursor.getColumnIndex(ID);
        holder.index_buildingId = cursor.getColumnIndex(BUILDING_ID);
        holder.index_geometry = cursor.getColumnIndex(GEOMETRY);
        holder.index_length = cursor.getColumnIndex(LENGTH);
        holder.index_virtual = cursor.getColumnIndex(VIRTUAL);
        holder.index_oneWay = cursor.getColumnIndex(ONE_WAY);
        holder.index_newLinkId = cursor.getColumnIndex(NEW_LINK_ID);
        holder.index_newHeadNode = cursor.getColumnIndex(NEW_HEAD_NODE);
        holder.index_newEndNode = cursor.getColumnIndex(NEW_END_NODE);
        holder.index_linkName = cursor.getColumnIndex(LINK_NAME);
        holder.index_floor = cursor.getColumnIndex(FLOOR);
        holder.index_level = cursor.getColumnIndex(LEVEL);
        holder.index_reverse = cursor.getColumnIndex(REVERSE);
        holder.index_roomId = cursor.getColumnIndex(ROOM_ID);
        holder.index_open = cursor.getColumnIndex(OPEN);
        holder.index_openTime = cursor.getColumnIndex(OPEN_TIME);
        holder.index_allowSnap = cursor.getColumnIndex(ALLOW_SNAP);
        holder.index_linkType = cursor.getColumnIndex(LINK_TYPE);
        return holder;
    }


}
