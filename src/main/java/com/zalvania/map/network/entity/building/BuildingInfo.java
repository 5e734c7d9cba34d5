/*
 * Describes one building with its address, coordinates, city ID, several integer settings, route
 * data, offsets, initial angle, ID and status, and makes it Parcelable so BuildingCBMResult can
 * parcel a list of them. Getters and setters only store and return the fields, with no checks.
 * writeToParcel and the Parcel constructor walk the fields in one shared order that differs from
 * the order of the declarations. CREATOR rebuilds each item when the enclosing result is read
 * back.
 */
package com.zalvania.map.network.entity.building;

import android.os.Parcel;
import android.os.Parcelable;

public class BuildingInfo implements Parcelable {

    private String address;
    /**
     * Latitude and longitude are plain doubles, and a building whose coordinates were never set
     * holds 0.0 for both.
     */
    private double latitude;
    private String cityID;
    /**
     * isTD and isTileMap are ints, not booleans, so they keep whatever integer the source supplies
     * and are parcelled with writeInt rather than as a flag byte.
     */
    private int isTD;
    private int tdMax;
    private int tdMin;
    private String routeVersion;
    private int type;
    private double offsetX;
    private double offsetY;
    private String routeURL;
    private int isTileMap;
    private String name;
    private double initAngle;
    private String id;
    private double longitude;
    private int status;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public int getIsTD() {
        return isTD;
    }

    public void setIsTD(int isTD) {
        this.isTD = isTD;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public String getRouteURL() {
        return routeURL;
    }

    public void setRouteURL(String routeURL) {
        this.routeURL = routeURL;
    }

    public int getIsTileMap() {
        return isTileMap;
    }

    public void setIsTileMap(int isTileMap) {
        this.isTileMap = isTileMap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getInitAngle() {
        return initAngle;
    }

    public void setInitAngle(double initAngle) {
        this.initAngle = initAngle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTdMax() {
        return tdMax;
    }

    public void setTdMax(int tdMax) {
        this.tdMax = tdMax;
    }

    public int getTdMin() {
        return tdMin;
    }

    public void setTdMin(int tdMin) {
        this.tdMin = tdMin;
    }

    public String getRouteVersion() {
        return routeVersion;
    }

    public void setRouteVersion(String routeVersion) {
        this.routeVersion = routeVersion;
    }

    /**
     * A new instance has null strings and zero numbers until the setters fill it.
     */
    public BuildingInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is address, latitude, cityID, isTD, tdMax, tdMin, routeVersion, type,
        // offsetX, offsetY, routeURL, isTileMap, name, initAngle, id, longitude, status. This puts
        // tdMax, tdMin and routeVersion earlier than they are declared. A new field must go in at
        // the same position here and in the Parcel constructor.
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeString(this.cityID);
        dest.writeInt(this.isTD);
        dest.writeInt(this.tdMax);
        dest.writeInt(this.tdMin);
        dest.writeString(this.routeVersion);
        dest.writeInt(this.type);
        dest.writeDouble(this.offsetX);
        dest.writeDouble(this.offsetY);
        dest.writeString(this.routeURL);
        dest.writeInt(this.isTileMap);
        dest.writeString(this.name);
        dest.writeDouble(this.initAngle);
        dest.writeString(this.id);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.status);
    }

    /**
     * The reads mirror writeToParcel exactly. Because latitude and offsetX, for example, are both
     * doubles, swapping two reads of the same type raises no error and silently puts each value in
     * the other field.
     */
    protected BuildingInfo(Parcel in) {
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.cityID = in.readString();
        this.isTD = in.readInt();
        this.tdMax = in.readInt();
        this.tdMin = in.readInt();
        this.routeVersion = in.readString();
        this.type = in.readInt();
        this.offsetX = in.readDouble();
        this.offsetY = in.readDouble();
        this.routeURL = in.readString();
        this.isTileMap = in.readInt();
        this.name = in.readString();
        this.initAngle = in.readDouble();
        this.id = in.readString();
        this.longitude = in.readDouble();
        this.status = in.readInt();
    }

    /**
     * BuildingCBMResult hands this CREATOR to createTypedArrayList to rebuild each building in its
     * list.
     */
    public static final Parcelable.Creator<BuildingInfo> CREATOR = new Parcelable.Creator<BuildingInfo>() {
        @Override
        public BuildingInfo createFromParcel(Parcel source) {
            return new BuildingInfo(source);
        }

        @Override
        public BuildingInfo[] newArray(int size) {
            return new BuildingInfo[size];
        }
    };
}
