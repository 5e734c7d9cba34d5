/*
 * Names the columns of the ROUTE_NODE table and copies cursor rows into RouteNode objects.
 * getFieldIndexHolder resolves the four column positions, and getRouteNode reads the current row
 * with them. getRouteNodeList resolves them once and reuses them for every remaining row.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteNode;

import java.util.ArrayList;

public class IPDBMapRouteNodeTable {
    public static final String TABLE_NAME = "ROUTE_NODE";

    public static final String ID = "_id";
    public static final String NODE_ID = "NODE_ID";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String VIRTUAL = "VIRTUAL";


    public static class FieldIndexHolder {
        int index_id;
        int index_nodeId;
        int index_geometry;
        int index_virtual;
    }

    public static RouteNode getRouteNode(Cursor cursor) {
        FieldIndexHolder holder = getFieldIndexHolder(cursor);
        return getRouteNode(cursor, holder);
    }

    /**
     * Reads the row the cursor is on without moving it; the node ID is read as an integer.
     */
    public static RouteNode getRouteNode(Cursor cursor, FieldIndexHolder holder) {
        RouteNode routeNode = new RouteNode();
        routeNode.setId(cursor.getInt(holder.index_id));
        routeNode.setNodeId(cursor.getInt(holder.index_nodeId));
        routeNode.setGeometry(cursor.getBlob(holder.index_geometry));
        routeNode.setVirtual(cursor.getInt(holder.index_virtual));

        return routeNode;
    }

    /**
     * moveToNext runs before each read, so a cursor still before its first row yields all rows and
     * an empty one an empty list. The cursor stays open.
     */
    public static ArrayList<RouteNode> getRouteNodeList(Cursor cursor) {
        ArrayList<RouteNode> nodeList = new ArrayList<>();
        FieldIndexHolder holder = getFieldIndexHolder(cursor);
        while (cursor.moveToNext()) {
            nodeList.add(getRouteNode(cursor, holder));
        }
        return nodeList;
    }

    public static FieldIndexHolder getFieldIndexHolder(Cursor cursor) {
        FieldIndexHolder holder = new FieldIndexHolder();
        holder.index_id = cursor.getColumnIndex(IPDBMapRouteNodeTable.ID);
        holder.index_nodeId = cursor.getColumnIndex(IPDBMapRouteNodeTable.NODE_ID);
        holder.index_geometry = cursor.getColumnIndex(IPDBMapRouteNodeTable.GEOMETRY);
        holder.index_virtual = cursor.getColumnIndex(IPDBMapRouteNodeTable.VIRTUAL);
        return holder;
    }
}
