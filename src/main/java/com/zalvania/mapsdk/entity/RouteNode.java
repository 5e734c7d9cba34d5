/*
 * Describes one route node as a serializable bean, keyed by nodeId and carrying name, category,
 * floor, switching and opening fields plus geometry. Geometry converts lazily between bytes and
 * string through the same encode and decode calls the link classes use. getGeom writes geom from
 * the bytes, and getGeometry fills the bytes from geom when none are held. The virtual flag keeps
 * an Integer and a Boolean form whose getters fall back to each other. getTableName gives a
 * "map_route_node_" name per building only while isOperTable is true.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;

import java.io.Serializable;

public class RouteNode implements Serializable {
    public static final String TAG = RouteNode.class.getSimpleName();
    private static final long serialVersionUID = 5703483329471956862L;

    private Integer id;
    private Integer nodeId; //序号
    private Integer virtual; //虚拟
    private Boolean resultVirtual; //虚拟
    /**
     * Byte form of the geometry; while it is non-null, getGeom rebuilds geom from it on every
     * call.
     */
    private byte[] geometry;
    private Boolean isOperTable; //是否操作对应表
    /**
     * Written only by setTableName; getTableName derives its result from isOperTable and
     * buildingId instead.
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
	 * Re-encodes on each call while geometry is non-null, so a string given to setGeom is replaced
	 * once bytes exist. With geometry null, the stored geom is returned unchanged.
	 */
	public String getGeom() {
        if(geometry != null) {
            try {
                this.geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(this.geometry));
            }catch (Exception e){
                Log.e(TAG, " geometry [BYTE -> STRING ] error. " , e);
                // On failure the error is logged and geom holds a fixed marker string, returned in
                // place of encoded data.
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
     * Example: isOperTable true and buildingId "B7" give "map_route_node_B7", while a null or
     * false isOperTable returns null.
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

    public Integer getNodeId() {
		return nodeId;
	}


	public void setNodeId(Integer nodeId) {
		this.nodeId = nodeId;
	}


	/**
	 * Example: virtual null and resultVirtual false return 0. When both are null this gives null,
	 * yet isResultVirtual gives false.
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
     * Cached non-empty bytes are returned directly. Null or zero length leads to decoding geom
     * with getGeom's calls in reverse order and caching the result. A thrown exception only prints
     * its trace, leaving the earlier value to be returned.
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
     * Any non-zero virtual counts as true, e.g. virtual 3 with resultVirtual null gives true; a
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
}
