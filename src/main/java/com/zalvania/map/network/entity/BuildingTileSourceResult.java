/*
 * Holds a building tile source response and carries it across Android Parcels. The response has a
 * host, a relative URL, a building id, a record count, a success flag and a description.
 * writeToParcel and the Parcel constructor handle the six fields in declaration order, and CREATOR
 * builds instances from that constructor.
 */
package com.zalvania.map.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BuildingTileSourceResult implements Parcelable {
    /**
     * The uppercase field names carry into the accessor names, such as getRELATIVE_URL and
     * getHOST.
     */
    private String RELATIVE_URL;
    private int records;
    private boolean success;
    private String HOST;
    private String description;
    private String BUILDING_ID;

    public String getRELATIVE_URL() {
        return RELATIVE_URL;
    }

    public void setRELATIVE_URL(String RELATIVE_URL) {
        this.RELATIVE_URL = RELATIVE_URL;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getHOST() {
        return HOST;
    }

    public void setHOST(String HOST) {
        this.HOST = HOST;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBUILDING_ID() {
        return BUILDING_ID;
    }

    public void setBUILDING_ID(String BUILDING_ID) {
        this.BUILDING_ID = BUILDING_ID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the parcel order; the Parcel constructor below must mirror it one for one.
        dest.writeString(this.RELATIVE_URL);
        dest.writeInt(this.records);
        // success becomes one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.HOST);
        dest.writeString(this.description);
        dest.writeString(this.BUILDING_ID);
    }

    /**
     * Leaves strings null, records 0 and success false.
     */
    public BuildingTileSourceResult() {
    }

    protected BuildingTileSourceResult(Parcel in) {
        this.RELATIVE_URL = in.readString();
        this.records = in.readInt();
        this.success = in.readByte() != 0;
        this.HOST = in.readString();
        this.description = in.readString();
        this.BUILDING_ID = in.readString();
    }

    public static final Creator<BuildingTileSourceResult> CREATOR = new Creator<BuildingTileSourceResult>() {
        @Override
        public BuildingTileSourceResult createFromParcel(Parcel source) {
            return new BuildingTileSourceResult(source);
        }

        @Override
        public BuildingTileSourceResult[] newArray(int size) {
            return new BuildingTileSourceResult[size];
        }
    };


}
