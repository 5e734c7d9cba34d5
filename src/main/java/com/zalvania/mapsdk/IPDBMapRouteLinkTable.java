/*
 * Names the columns of the ROUTE_LINK table and copies cursor rows into RouteLink objects, with
 * link and node IDs read as integers. getFieldIndexHodler maps column names to positions, and
 * getRouteLink reads the current row with them.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteLink;

import java.util.ArrayList;

public class IPDBMapRouteLinkTable {
    public static final String TABLE_NAME = "ROUTE_LINK";

    public static final String ID = "_id";
    public static final String LINK_ID = "LINK_ID";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String LENGTH = "LENGTH";
    public static final String HEAD_NODE = "HEAD_NODE";
    public static final String END_NODE = "END_NODE";
    public static final String VIRTUAL = "VIRTUAL";
    public static final String ONE_WAY = "ONE_WAY";


    /**
     * Holds the getColumnIndex result for each of the eight columns, -1 for any missing one.
     */
    public static class FieldIndexHolder {
        int index_id;
        int index_linkId;
        int index_geometry;
        int index_length;
        int index_headNode;
        int index_endNode;
        int index_virtual;
        int index_oneWay;
    }

    public static RouteLink getRouteLink(Cursor cursor) {
        FieldIndexHolder holder = getFieldIndexHodler(cursor);
        return getRouteLink(cursor, holder);
    }

    /**
     * Reads the row the cursor is on without moving it; no column is checked for absence before it
     * is read.
     */
    public static RouteLink getRouteLink(Cursor cursor, FieldIndexHolder holder) {
        RouteLink routeLink = new RouteLink();
        routeLink.setId(cursor.getInt(holder.index_id));
        routeLink.setLinkId(cursor.getInt(holder.index_linkId));
        routeLink.setGeometry(cursor.getBlob(holder.index_geometry));
        routeLink.setLength(cursor.getDouble(holder.index_length));
        routeLink.setHeadNode(cursor.getInt(holder.index_headNode));
        routeLink.setEndNode(cursor.getInt(holder.index_endNode));
        routeLink.setVirtual(cursor.getInt(holder.index_virtual));
        routeLink.setOneWay(cursor.getInt(holder.index_oneWay));
        return routeLink;
    }

    /**
     * Calls the one-argument getRouteLink, so column positions are looked up again for every row.
     * moveToNext runs before each read, so the cursor must start before its first row to yield all
     * rows; an empty cursor gives an empty list.
     */
    public static ArrayList<RouteLink> getRouteLinkList(Cursor cursor) {
        ArrayList<RouteLink> linkList = new ArrayList<>();
        while (cursor.moveToNext()) {
            linkList.add(getRouteLink(cursor));
        }
        return linkList;
    }

    /**
     * The result can be reused for every row of the same cursor.
     */
    public static FieldIndexHolder getFieldIndexHodler(Cursor cursor) {
        FieldIndexHolder holder = new FieldIndexHolder();
        holder.index_id = cursor.getColumnIndex(IPDBMapRouteLinkTable.ID);
        holder.index_linkId = cursor.getColumnIndex(IPDBMapRouteLinkTable.LINK_ID);
        holder.index_geometry = cursor.getColumnIndex(IPDBMapRouteLinkTable.GEOMETRY);
        holder.index_length = cursor.getColumnIndex(IPDBMapRouteLinkTable.LENGTH);
        holder.index_headNode = cursor.getColumnIndex(IPDBMapRouteLinkTable.HEAD_NODE);
        holder.index_endNode = cursor.getColumnIndex(IPDBMapRouteLinkTable.END_NODE);
        holder.index_virtual = cursor.getColumnIndex(IPDBMapRouteLinkTable.VIRTUAL);
        holder.index_oneWay = cursor.getColumnIndex(IPDBMapRouteLinkTable.ONE_WAY);
        return holder;
    }


}
