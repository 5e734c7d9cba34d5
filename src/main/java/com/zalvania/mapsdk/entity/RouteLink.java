/*
 * Holds one route link record between a head node and an end node as a serializable bean, with its
 * length, flags and geometry. The geometry is kept in two forms that convert lazily. getGeom turns
 * the byte array into a string through TYGZipUtils.compress and TYBase64Encoding.encodeBytes.
 * getGeometry turns the string back through the matching decode calls when no bytes are held. The
 * virtual and one-way flags each have an Integer and a Boolean form whose getters fall back to
 * each other, and getTableName derives a per-building table name only while isOperTable is true.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

public class RouteLink implements Serializable {
    public static final String TAG = RouteLink.class.getSimpleName();
    private static final long serialVersionUID = 7565951807660060943L;

    private Integer id;
    private Integer linkId; //序号
    private Double length; //距离
    private Integer headNode; //头节点
    private Integer endNode; //尾节点
    /**
     * Integer form of the virtual flag; getVirtual prefers it over resultVirtual, and
     * isResultVirtual reads it only when resultVirtual is null.
     */
    private Integer virtual; //虚拟
    private Boolean resultVirtual; //虚拟

    /**
     * Paired with resultOneWay the same way virtual is paired with resultVirtual: getOneWay and
     * isResultOneWay each fall back to the other field.
     */
    private Integer oneWay; //单行
    private Boolean resultOneWay; //单行
    /**
     * Byte form of the geometry; while it is non-null, getGeom rebuilds geom from it on every
     * call.
     */
    private byte[] geometry;
    private Boolean isOperTable; //是否操作对应表
    /**
     * Written only by setTableName; getTableName builds its result from isOperTable and buildingId
     * and does not read this field.
     */
    private String tableName;
    private String buildingId;
    private String geom;
    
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
	 * Re-encodes on each call while geometry is non-null, so a string passed to setGeom is
	 * replaced once bytes are present. With geometry null, the stored geom comes back unchanged,
	 * possibly null.
	 */
	public String getGeom() {
        if(geometry != null)
            try {
                this.geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(this.geometry));
            }catch (Exception e){
                Log.e(TAG, " geometry [BYTE -> STRING ] error. " , e);
                // On failure the error is logged and geom holds a fixed marker string, so callers
                // get that string back rather than null or an exception.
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
     * Example: isOperTable true and buildingId "B7" give "map_route_link_B7". A null buildingId
     * gives "map_route_link_null" through String.format, and an isOperTable of null or false gives
     * null.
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

    public Integer getLinkId() {
        return linkId;
    }

    public void setLinkId(Integer linkId) {
        this.linkId = linkId;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Integer getHeadNode() {
        return headNode;
    }

    public void setHeadNode(Integer headNode) {
        this.headNode = headNode;
    }

    public Integer getEndNode() {
        return endNode;
    }

    public void setEndNode(Integer endNode) {
        this.endNode = endNode;
    }

    /**
     * Example: virtual null and resultVirtual true return 1. When both are null this returns null,
     * while isResultVirtual in the same state returns false.
     */
    public Integer getVirtual() {
        if(virtual != null)
            return virtual;
        if(resultVirtual == null)
            return null;
        return resultVirtual ? 1 : 0;
    }

    public void setVirtual(Integer virtual) {
        this.virtual = virtual;
    }

    /**
     * A non-null oneWay wins, so oneWay 0 is returned as is even when resultOneWay is true.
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
     * A non-empty array is returned as cached. Null or zero length falls through to decoding geom
     * with getGeom's calls in reverse order, and the result is cached. If decoding throws, the
     * trace is printed and the earlier geometry, null or empty, is returned.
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
     * Any non-zero virtual counts as true, e.g. virtual 2 with resultVirtual null gives true; a
     * null virtual gives false, not null.
     */
    public Boolean isResultVirtual() {
        if(resultVirtual != null)
            return resultVirtual;
        return virtual != null && virtual != 0;
    }

    public void setResultVirtual(Boolean resultVirtual) {
        this.resultVirtual = resultVirtual;
    }

    /**
     * Applies the isResultVirtual rule to resultOneWay and oneWay, e.g. oneWay 1 with resultOneWay
     * null gives true.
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
