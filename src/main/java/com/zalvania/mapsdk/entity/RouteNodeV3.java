/*
 * Describes a serializable route node used by RouteLinkV3 as head and end. It holds its position
 * as a ZalvaniaPointBean alongside geometry in byte and string form. getGeom encodes the bytes
 * into geom on each read, and getGeometry decodes geom back and caches it when no bytes are held.
 * Unlike RouteNode it has no nodeId field, and its virtual and resultVirtual getters return the
 * stored values without falling back to each other. getTableName derives a "map_route_node_" name
 * per building only while isOperTable is true.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.bean.ZalvaniaPointBean;
import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

public class RouteNodeV3 implements Serializable {
    public static final String TAG = RouteNodeV3.class.getSimpleName();

    private Integer id;
    private Integer virtual; //虚拟
    private Boolean resultVirtual; //虚拟
    /**
     * Byte form of the geometry; while it is non-null, getGeom rebuilds geom from it on every
     * call.
     */
    private byte[] geometry;

    /**
     * Set only through setPoint; this class does not derive it from geometry or geom.
     */
    private ZalvaniaPointBean point;//节点坐标

    private Boolean isOperTable; //是否操作对应表
    /**
     * Written only by setTableName; getTableName builds its result from isOperTable and buildingId
     * and does not read this field.
     */
    private String tableName;

    private String geom;
    private String buildingId;

    private String newNodeId;
    private String nodeName;
    private String categoryId;
    private Integer floor;
    private Integer level;
    private Integer isSwitching;
    private Integer switchingId;
    private Integer direction;
    private Integer nodeType;
    private Integer open ;
    private String openTime;
    private String roomId;
    private Integer pageIndex;
    private Integer pageSize;

    public ZalvaniaPointBean getPoint() {
        return point;
    }

    public void setPoint(ZalvaniaPointBean point) {
        this.point = point;
    }

    public String getNewNodeId() {
        return newNodeId;
    }

    public void setNewNodeId(String newNodeId) {
        this.newNodeId = newNodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getIsSwitching() {
        return isSwitching;
    }

    public void setIsSwitching(Integer isSwitching) {
        this.isSwitching = isSwitching;
    }

    public Integer getSwitchingId() {
        return switchingId;
    }

    public void setSwitchingId(Integer switchingId) {
        this.switchingId = switchingId;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * Re-encodes on each call while geometry is non-null, replacing any string given to setGeom.
     * With geometry null, the stored geom comes back as is, possibly null.
     */
    public String getGeom() {
        if(geometry != null) {
            try {
                this.geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(this.geometry));
            }catch (Exception e){
                Log.e(TAG, "geometry [BYTE -> STRING ] error!" , e);
                // On failure the error is logged and geom becomes a fixed marker string, returned
                // in place of encoded data.
                this.geom = "数据异常！";
            }
        }
        return geom;
    }

    public void setGeom(String geom) {
        this.geom = geom;
    }

    public Boolean getIsOperTable() {
        return isOperTable;
    }

    public void setIsOperTable(Boolean isOperTable) {
        this.isOperTable = isOperTable;
    }

    /**
     * Example: isOperTable true with buildingId "B7" gives "map_route_node_B7". A null buildingId
     * gives "map_route_node_null", and a null or false isOperTable gives null.
     */
    public String getTableName() {
        if(isOperTable != null && isOperTable)
            return String.format("map_route_node_%s", this.buildingId);
        return null;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns only the stored Integer; a null stays null even when resultVirtual holds a value.
     */
    public Integer getVirtual() {
        return virtual;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * Cached non-empty bytes are returned directly. Null or zero length leads to decoding geom
     * with getGeom's calls in reverse order and caching the result. On an exception the trace is
     * printed and the earlier value, null or empty, is returned.
     */
    public byte[] getGeometry() {
        if(this.geometry != null && this.geometry.length > 0)
            return this.geometry;
        if(!StringUtil.isNull(geom)){
            try {
                this.geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(this.geom));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.geometry;
    }

    public void setGeometry(byte[] geometry) {
        this.geometry = geometry;
    }

    /**
     * Returns the stored Boolean, so the result is null when only virtual was set, e.g. virtual 1
     * with resultVirtual unset gives null.
     */
    public Boolean isResultVirtual() {
        return resultVirtual;
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }
}
