/*
 * Holds a building license response with path, version and int code fields for a beacon package
 * and a mapdata package, exposed through getters and setters and carried in Android Parcels.
 * writeToParcel writes the nine fields in declaration order except that description moves up to
 * follow success. The Parcel constructor reads them back in that same sequence, and CREATOR wraps
 * the constructor for the platform.
 */
package com.zalvania.map.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BuildingLicenseResultV1 implements Parcelable {
    private String license;
    private String beacon_package_path;
    /**
     * The int codes default to 0, so a code never set cannot be told apart from an explicit 0.
     */
    private int beacon_package_code;
    private boolean success;
    private String mapdata_package_version;
    private String beacon_package_version;
    private int mapdata_package_code;
    private String description;
    private String mapdata_package_path;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getBeacon_package_path() {
        return beacon_package_path;
    }

    public void setBeacon_package_path(String beacon_package_path) {
        this.beacon_package_path = beacon_package_path;

    }

    public int getBeacon_package_code() {
        return beacon_package_code;
    }

    public void setBeacon_package_code(int beacon_package_code) {
        this.beacon_package_code = beacon_package_code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMapdata_package_version() {
        return mapdata_package_version;
    }

    public void setMapdata_package_version(String mapdata_package_version) {
        this.mapdata_package_version = mapdata_package_version;
    }

    public String getBeacon_package_version() {
        return beacon_package_version;
    }

    public void setBeacon_package_version(String beacon_package_version) {
        this.beacon_package_version = beacon_package_version;
    }

    public int getMapdata_package_code() {
        return mapdata_package_code;
    }

    public void setMapdata_package_code(int mapdata_package_code) {
        this.mapdata_package_code = mapdata_package_code;
    }

    public String getMapdata_package_path() {
        return mapdata_package_path;
    }

    public void setMapdata_package_path(String mapdata_package_path) {
        this.mapdata_package_path = mapdata_package_path;
    }

    /**
     * Leaves strings null, ints 0 and success false for the setters to fill.
     */
    public BuildingLicenseResultV1() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.license);
        dest.writeString(this.beacon_package_path);
        dest.writeInt(this.beacon_package_code);
        // success is stored as byte 1 for true or 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.mapdata_package_version);
        dest.writeString(this.beacon_package_version);
        dest.writeInt(this.mapdata_package_code);
        dest.writeString(this.mapdata_package_path);
    }

    /**
     * Follows writeToParcel's order exactly. For example, the third value is read with readInt
     * into beacon_package_code because the third write was writeInt of that field.
     */
    protected BuildingLicenseResultV1(Parcel in) {
        this.license = in.readString();
        this.beacon_package_path = in.readString();
        this.beacon_package_code = in.readInt();
        // A nonzero byte becomes true, which restores the flag written above.
        this.success = in.readByte() != 0;
        this.description = in.readString();
        this.mapdata_package_version = in.readString();
        this.beacon_package_version = in.readString();
        this.mapdata_package_code = in.readInt();
        this.mapdata_package_path = in.readString();
    }

    /**
     * Lets the platform rebuild single instances through the protected constructor and allocate
     * null-filled arrays of a given size.
     */
    public static final Creator<BuildingLicenseResultV1> CREATOR = new Creator<BuildingLicenseResultV1>() {
        @Override
        public BuildingLicenseResultV1 createFromParcel(Parcel source) {
            return new BuildingLicenseResultV1(source);
        }

        @Override
        public BuildingLicenseResultV1[] newArray(int size) {
            return new BuildingLicenseResultV1[size];
        }
    };


}
