/*
 * Describes one floor of an indoor map: its identifiers, its name, its size and its bounding
 * extent. Callers can fill it with the setters, build it from a network MapInfo through from(), or
 * pass it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must read and write the same fields in the same order. Identity is decided only by the map,
 * city, building and floor-number fields, so two objects that differ only in extent, size or name
 * still count as the same floor.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.map.network.entity.building.MapInfo;

/**
 * floor information of the map.
 */
public class BRTFloorInfo implements Parcelable {
    /**
     * The four extent bounds. They are stored and printed, but equality and hashing ignore them.
     */
    private double ymin;
    private double xmin;
    private double ymax;
    private double xmax;
    /**
     * The floor's size along each axis. Like the extent, it plays no part in equality.
     */
    private double size_y;
    private double size_x;
    private String mapID;
    private String cityID;
    private String floorName;
    /**
     * The getters and setters expose this field as the "floor number". It is the only primitive
     * field that equals and hashCode read.
     */
    private int floorIndex;
    private String buildingID;

    public BRTFloorInfo() {

    }

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getSize_y() {
        return size_y;
    }

    public void setSize_y(double size_y) {
        this.size_y = size_y;
    }

    public double getSize_x() {
        return size_x;
    }

    public void setSize_x(double size_x) {
        this.size_x = size_x;
    }

    public String getMapID() {
        return mapID;
    }

    public void setMapID(String mapID) {
        this.mapID = mapID;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getFloorNumber() {
        return floorIndex;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorIndex = floorNumber;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    /**
     * Compares the floor index, mapID, cityID and buildingID, treating two nulls as equal. For
     * example, two floors with mapID "A", floor 2 and null city and building are equal even if
     * their floor names differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BRTFloorInfo floorInfo = (BRTFloorInfo) o;

        if (floorIndex != floorInfo.floorIndex) return false;
        if (mapID != null ? !mapID.equals(floorInfo.mapID) : floorInfo.mapID != null) return false;
        if (cityID != null ? !cityID.equals(floorInfo.cityID) : floorInfo.cityID != null)
            return false;
        return buildingID != null ? buildingID.equals(floorInfo.buildingID) : floorInfo.buildingID == null;
    }

    /**
     * Combines the same four fields as equals, with 0 standing in for a null string, so that
     * objects which are equal always produce the same hash.
     */
    @Override
    public int hashCode() {
        int result = mapID != null ? mapID.hashCode() : 0;
        result = 31 * result + (cityID != null ? cityID.hashCode() : 0);
        result = 31 * result + floorIndex;
        result = 31 * result + (buildingID != null ? buildingID.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six doubles, then three strings, then the int floor index, then buildingID. The
     * Parcel constructor below reads them back in exactly this order, so adding or moving a field
     * means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.ymin);
        dest.writeDouble(this.xmin);
        dest.writeDouble(this.ymax);
        dest.writeDouble(this.xmax);
        dest.writeDouble(this.size_y);
        dest.writeDouble(this.size_x);
        dest.writeString(this.mapID);
        dest.writeString(this.cityID);
        dest.writeString(this.floorName);
        dest.writeInt(this.floorIndex);
        dest.writeString(this.buildingID);
    }

    /**
     * The output leaves out the floor name, city and building. Size is printed x before y, and the
     * extent as xmin, ymin, xmax, ymax. For example, size_x=10, size_y=5 prints "Size:(10.00,
     * 5.00)".
     */
    @Override
    public String toString() {
        String format = "MapID: %s, Floor:%d ,Size:(%.2f, %.2f) Extent: (%.4f, %.4f, %.4f, %.4f)";
        return String.format(format, mapID, floorIndex, size_x, size_y, xmin, ymin, xmax, ymax);
    }

    /**
     * Restores the fields in the order writeToParcel wrote them. Any mismatch would shift every
     * later value into the wrong field.
     */
    protected BRTFloorInfo(Parcel in) {
        this.ymin = in.readDouble();
        this.xmin = in.readDouble();
        this.ymax = in.readDouble();
        this.xmax = in.readDouble();
        this.size_y = in.readDouble();
        this.size_x = in.readDouble();
        this.mapID = in.readString();
        this.cityID = in.readString();
        this.floorName = in.readString();
        this.floorIndex = in.readInt();
        this.buildingID = in.readString();
    }

    /**
     * Lets Android recreate instances and arrays of this type from a Parcel.
     */
    public static final Creator<BRTFloorInfo> CREATOR = new Creator<BRTFloorInfo>() {
        @Override
        public BRTFloorInfo createFromParcel(Parcel source) {
            return new BRTFloorInfo(source);
        }

        @Override
        public BRTFloorInfo[] newArray(int size) {
            return new BRTFloorInfo[size];
        }
    };

    /**
     * Copies every field from the MapInfo one by one. A null mapInfo throws a NullPointerException
     * on the first getter call.
     */
    public static BRTFloorInfo from(MapInfo mapInfo) {
        BRTFloorInfo floorInfo = new BRTFloorInfo();
        floorInfo.setBuildingID(mapInfo.getBuildingID());
        floorInfo.setCityID(mapInfo.getCityID());
        floorInfo.setFloorNumber(mapInfo.getFloorIndex());
        floorInfo.setFloorName(mapInfo.getFloorName());
        floorInfo.setMapID(mapInfo.getMapID());
        floorInfo.setSize_x(mapInfo.getSize_x());
        floorInfo.setSize_y(mapInfo.getSize_y());
        floorInfo.setXmin(mapInfo.getXmin());
        floorInfo.setXmax(mapInfo.getXmax());
        floorInfo.setYmin(mapInfo.getYmin());
        floorInfo.setYmax(mapInfo.getYmax());
        return floorInfo;
    }
}
