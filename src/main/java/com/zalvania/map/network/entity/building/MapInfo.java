/*
 * Holds one map's extent as min and max values on x and y, its sizes on both axes, its map, city
 * and building IDs, and its floor name and index, and makes it Parcelable so BuildingCBMResult can
 * carry a list of them. The accessors do no validation. writeToParcel and the Parcel constructor
 * share one field order, and CREATOR uses that constructor to rebuild each entry.
 */
package com.zalvania.map.network.entity.building;

import android.os.Parcel;
import android.os.Parcelable;

public class MapInfo implements Parcelable{
    /**
     * The four extent values are stored in the order ymin, xmin, ymax, xmax, which is also the
     * order they are parcelled in.
     */
    private double ymin;
    private double xmin;
    private double ymax;
    private double xmax;
    private double size_y;
    private double size_x;
    private String mapID;
    private String cityID;
    private String floorName;
    private int floorIndex;
    private String buildingID;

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

    public int getFloorIndex() {
        return floorIndex;
    }

    public void setFloorIndex(int floorIndex) {
        this.floorIndex = floorIndex;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // In each pair, y is written before x: ymin, xmin, then ymax, xmax, then size_y, size_x.
        // All six are doubles, so reading one pair in the wrong order would swap the axes without
        // any error.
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
     * Leaves the bounds and sizes at 0.0, the strings null and floorIndex at 0 until the setters
     * are called.
     */
    public MapInfo() {
    }

    /**
     * Reads the six doubles, then mapID, cityID and floorName, then floorIndex and buildingID,
     * matching writeToParcel.
     */
    protected MapInfo(Parcel in) {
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
     * BuildingCBMResult refers to this CREATOR by its fully qualified name, because its own field
     * called MapInfo hides the class name.
     */
    public static final Parcelable.Creator<MapInfo> CREATOR = new Parcelable.Creator<MapInfo>() {
        @Override
        public MapInfo createFromParcel(Parcel source) {
            return new MapInfo(source);
        }

        @Override
        public MapInfo[] newArray(int size) {
            return new MapInfo[size];
        }
    };
}
