/*
 * Holds a building license response in private fields with plain getters and setters, and carries
 * it between Android components through a Parcel. writeToParcel and the Parcel constructor handle
 * the same thirteen fields in one fixed sequence, which is not the declaration order. CREATOR
 * calls that constructor so the platform can rebuild instances and arrays.
 */
package com.zalvania.map.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BuildingLicenseResult implements Parcelable {

    /**
     * Nine String fields start null and four boolean fields start false until a setter or the
     * Parcel constructor fills them.
     */
    private boolean success;
    private String description;
    private String building_id;
    private boolean map_succ;
    private String map_v;
    private String beacon_v;
    private boolean beacon_succ;
    private String map_path;
    private String beacon_path;
    private String license;
    private boolean tile_succ;
    private String tile_path;
    private String tile_host;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBeacon_path() {
        return beacon_path;
    }

    public void setBeacon_path(String beacon_path) {
        this.beacon_path = beacon_path;
    }

    public String getTile_path() {
        return tile_path;
    }

    public void setTile_path(String tile_path) {
        this.tile_path = tile_path;
    }

    public String getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(String building_id) {
        this.building_id = building_id;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getMap_path() {
        return map_path;
    }

    public void setMap_path(String map_path) {
        this.map_path = map_path;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isMap_succ() {
        return map_succ;
    }

    public void setMap_succ(boolean map_succ) {
        this.map_succ = map_succ;
    }

    public String getTile_host() {
        return tile_host;
    }

    public void setTile_host(String tile_host) {
        this.tile_host = tile_host;
    }

    public boolean isTile_succ() {
        return tile_succ;
    }

    public void setTile_succ(boolean tile_succ) {
        this.tile_succ = tile_succ;
    }

    public String getBeacon_v() {
        return beacon_v;
    }

    public void setBeacon_v(String beacon_v) {
        this.beacon_v = beacon_v;
    }

    public String getMap_v() {
        return map_v;
    }

    public void setMap_v(String map_v) {
        this.map_v = map_v;
    }

    public boolean isBeacon_succ() {
        return beacon_succ;
    }

    public void setBeacon_succ(boolean beacon_succ) {
        this.beacon_succ = beacon_succ;
    }

    /**
     * The no-argument constructor leaves every field at its default for the setters to fill.
     */
    public BuildingLicenseResult() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the Parcel carries no special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beacon_path);
        dest.writeString(this.tile_path);
        dest.writeString(this.building_id);
        dest.writeString(this.license);
        dest.writeString(this.map_path);
        // Each boolean is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeByte(this.map_succ ? (byte) 1 : (byte) 0);
        dest.writeString(this.tile_host);
        dest.writeByte(this.tile_succ ? (byte) 1 : (byte) 0);
        dest.writeString(this.beacon_v);
        dest.writeString(this.map_v);
        dest.writeByte(this.beacon_succ ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads values in the order writeToParcel wrote them; for example the third string read
     * becomes building_id because building_id was the third string written.
     */
    protected BuildingLicenseResult(Parcel in) {
        this.beacon_path = in.readString();
        this.tile_path = in.readString();
        this.building_id = in.readString();
        this.license = in.readString();
        this.map_path = in.readString();
        // Any nonzero byte reads as true, so the 1 and 0 written above come back as the original
        // flag.
        this.success = in.readByte() != 0;
        this.description = in.readString();
        this.map_succ = in.readByte() != 0;
        this.tile_host = in.readString();
        this.tile_succ = in.readByte() != 0;
        this.beacon_v = in.readString();
        this.map_v = in.readString();
        this.beacon_succ = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<BuildingLicenseResult> CREATOR = new Creator<BuildingLicenseResult>() {
        @Override
        public BuildingLicenseResult createFromParcel(Parcel source) {
            return new BuildingLicenseResult(source);
        }

        @Override
        public BuildingLicenseResult[] newArray(int size) {
            return new BuildingLicenseResult[size];
        }
    };
}
