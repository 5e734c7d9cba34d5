/*
 * Gives the names of the map database tables as string constants, one for each kind of stored
 * data: map data, beacons, beacon regions, route links and nodes, gateways, tags, devices, points,
 * buildings, cities, map info, and fill and icon symbols.
 */
package com.zalvania.mapsdk.utils.database.bean;

/**
 * All members are static constants. The first eight names are lowercase with a map_ prefix, and
 * the last six are uppercase with no prefix.
 */
public class DatabaseTable {

    /** 地图数据 **/
    public static final String TABLE_MAP_DATA = "map_mapdata";

    /** beacon信息表 **/
    public static final String TABLE_BEACON_DATA = "map_beacon";

    /** 路线link表 **/
    public static final String TABLE_ROUTE_LINK = "map_route_link";

    /** 路线结点表 **/
    public static final String TABLE_ROUTE_NODE = "map_route_node";

    /** 网关表 **/
    public static final String TABLE_GATEWAY = "map_gateway";

    /** 标签点表 **/
    public static final String TABLE_Bletag = "map_ble_tag";

    /** 设备表 **/
    public static final String TABLE_DEVICE = "map_device";

    /** 位置点表 **/
    public static final String TABLE_POINT = "map_point";


    /** beacon区域表名 **/
    public static final String TABLE_BEACON_REGION = "BEACON_REGION";

    /** 建筑表名 **/
    public static final String TABLE_BUILDING = "BUILDING";

    /** 城市表名 **/
    public static final String TABLE_CITY = "CITY";

    /** 地图信息表名 **/
    public static final String TABLE_MAPINFO = "MAPINFO";

    /** 表面符号表名 **/
    public static final String TABLE_FILL_SYMBOL = "FILL_SYMBOL";

    /** 图标符号表名 **/
    public static final String TABLE_ICON_SYMBOL = "ICON_SYMBOL";

}
