/*
 * Describes a serializable route link whose ends are whole RouteNodeV3 objects instead of integer
 * node ids. It also carries the link's full list of ZalvaniaPointBean coordinates next to the
 * encoded geometry. Geometry converts lazily: getGeom encodes the bytes into geom on each read,
 * and getGeometry decodes geom only when no bytes are held. The one-way flag keeps an Integer and
 * a Boolean form that fall back to each other, while the two virtual fields are returned as
 * stored. getTableName yields a per-building table name only while isOperTable is true.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.bean.ZalvaniaPointBean;
import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;
import java.util.List;

public class RouteLinkV3 implements Serializable {
    public static final String TAG = RouteLinkV3.class.getSimpleName();
    private static final long serialVersionUID = 7565951807660060943L;

    private Integer id;
    private Double length; //距离
    /**
     * Holds whole node objects; because RouteNodeV3 is Serializable, serializing a link also
     * writes out both nodes it references.
     */
    private RouteNodeV3 headNode; //头节点
    private RouteNodeV3 endNode; //尾节点
    private Integer virtual; //虚拟
    private Boolean resultVirtual; //虚拟

    private Integer oneWay; //单行
    private Boolean resultOneWay; //单行
    private byte[] geometry;

    /**
     * Set only through setCoordinates; nothing in this class keeps it in step with geometry or
     * geom.
     */
    private List<ZalvaniaPointBean> coordinates;//整条link坐标

    private Boolean isOperTable; //是否操作对应表
    private String tableName;
    private String buildingId;
    private String geom;

    /**
     * String ids kept beside the RouteNodeV3 ends; nothing here ties them to headNode or endNode.
     */
    private String newLinkId;
    private String newHeadNode;
    private String newEndNode;
    private String linkName;
    private Integer floor;
    private Integer level;
    private Integer reverse;
    private String roomId;
    private Integer open;
    private String openTime;
    private Integer allowSnap;
    private String linkType;
    private Integer pageIndex;
    private  Integer pageSize;


    public RouteNodeV3 getHeadNode() {
        return headNode;
    }

    public void setHeadNode(RouteNodeV3 headNode) {
        this.headNode = headNode;
    }

    public RouteNodeV3 getEndNode() {
        return endNode;
    }

    public void setEndNode(RouteNodeV3 endNode) {
        this.endNode = endNode;
    }

    public List<ZalvaniaPointBean> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<ZalvaniaPointBean> coordinates) {
        this.coordinates = coordinates;
    }

    public String getNewHeadNode() {
        return newHeadNode;
    }

    public void setNewHeadNode(String newHeadNode) {
        this.newHeadNode = newHeadNode;
    }

    public String getNewEndNode() {
        return newEndNode;
    }

    public void setNewEndNode(String newEndNode) {
        this.newEndNode = newEndNode;
    }

    public String getNewLinkId() {
        return newLinkId;
    }

    public void setNewLinkId(String newLinkId) {
        this.newLinkId = newLinkId;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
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

    public Integer getReverse() {
        return reverse;
    }

    public void setReverse(Integer reverse) {
        this.reverse = reverse;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public Integer getAllowSnap() {
        return allowSnap;
    }

    public void setAllowSnap(Integer allowSnap) {
        this.allowSnap = allowSnap;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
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
     * With geometry null, the stored geom is returned unchanged, possibly null.
     */
    public String getGeom() {
        if(geometry != null)
            try {
                this.geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(this.geometry));
            }catch (Exception e){
                Log.e(TAG, "geometry [BYTE -> STRING ] error!" , e);
                // On failure the error is logged and geom becomes a fixed marker string, which is
                // returned in place of encoded data.
                this.geom = "数据异常！";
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
     * Uses the same "map_route_link_" prefix as RouteLink. Example: isOperTable true with
     * buildingId "B7" gives "map_route_link_B7", and isOperTable null or false gives null.
     */
    public String getTableName() {
        if(isOperTable != null && isOperTable)
            return String.format("map_route_link_%s", this.buildingId);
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

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    /**
     * Returns only the stored Integer, so unlike getOneWay a null stays null even when
     * resultVirtual is set.
     */
    public Integer getVirtual() {
        return virtual;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * Example: oneWay null and resultOneWay false give 0. A non-null oneWay is returned as is
     * regardless of resultOneWay.
     */
    public Integer getOneWay() {
        if(oneWay != null)
            return oneWay;
        if(resultOneWay == null)
            return null;
        return resultOneWay ? 1 : 0;
    }

    public void setOneWay(Integer oneWay) {
        this.oneWay = oneWay;
    }

    /**
     * Non-empty cached bytes are returned directly. Otherwise geom is decoded with getGeom's calls
     * in reverse order and the result is cached. On an exception, the trace is printed and the
     * earlier value, null or empty, comes back.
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
     * Returns the stored Boolean, so the result is null when only virtual was set.
     */
    public Boolean isResultVirtual() {
        return resultVirtual;
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }

    /**
     * Falls back to oneWay when resultOneWay is null: oneWay 1 gives true, and oneWay 0 or null
     * gives false.
     */
    public Boolean isResultOneWay() {
        if(resultOneWay != null)
            return resultOneWay;
        return oneWay != null && oneWay != 0;
    }

    public void setResultOneWay(Boolean resultOneWay) {
        this.resultOneWay = resultOneWay;
    }
}
