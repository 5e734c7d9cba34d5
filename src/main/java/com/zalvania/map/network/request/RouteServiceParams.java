/*
 * Carries a route request inside one building: the building ID, token, appkey and license strings,
 * plus a start point and an end point, each given as x, y and an int floor value. The fields are
 * public and also have plain getters and setters. Parcelling writes the four strings, then the
 * start triple, then the end triple. The Parcel constructor reads them back in that same order,
 * and CREATOR calls it.
 */
package com.zalvania.map.network.request;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteServiceParams implements Parcelable {

    public String buildingID;
    public String token;
    public String appkey;
    public String license;

    /**
     * The start point is startX and startY as doubles plus startF as an int. The end point uses
     * the same three-part layout with endX, endY and endF.
     */
    public double startX;
    public double startY;
    public int startF;

    public double endX;
    public double endY;
    public int endF;

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public double getStartX() {
        return startX;
    }

    public void setStartX(double startX) {
        this.startX = startX;
    }

    public double getStartY() {
        return startY;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public int getStartF() {
        return startF;
    }

    public void setStartF(int startF) {
        this.startF = startF;
    }

    public double getEndX() {
        return endX;
    }

    public void setEndX(double endX) {
        this.endX = endX;
    }

    public double getEndY() {
        return endY;
    }

    public void setEndY(double endY) {
        this.endY = endY;
    }

    public int getEndF() {
        return endF;
    }

    public void setEndF(int endF) {
        this.endF = endF;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buildingID);
        dest.writeString(this.token);
        dest.writeString(this.appkey);
        dest.writeString(this.license);
        dest.writeDouble(this.startX);
        dest.writeDouble(this.startY);
        dest.writeInt(this.startF);
        dest.writeDouble(this.endX);
        dest.writeDouble(this.endY);
        dest.writeInt(this.endF);
    }

    /**
     * With this constructor the strings start as null and the coordinates and floors as 0 until
     * they are set.
     */
    public RouteServiceParams() {
    }

    /**
     * The reads must stay aligned with writeToParcel. Swapping startX and startY, for example,
     * would read 3.0 as x and 12.5 as y without any error.
     */
    protected RouteServiceParams(Parcel in) {
        this.buildingID = in.readString();
        this.token = in.readString();
        this.appkey = in.readString();
        this.license = in.readString();
        this.startX = in.readDouble();
        this.startY = in.readDouble();
        this.startF = in.readInt();
        this.endX = in.readDouble();
        this.endY = in.readDouble();
        this.endF = in.readInt();
    }

    public static final Parcelable.Creator<RouteServiceParams> CREATOR = new Parcelable.Creator<RouteServiceParams>() {
        @Override
        public RouteServiceParams createFromParcel(Parcel source) {
            return new RouteServiceParams(source);
        }

        @Override
        public RouteServiceParams[] newArray(int size) {
            return new RouteServiceParams[size];
        }
    };
}
