/*
 * Holds a server result made of a success flag, a record count, a description and three lists of
 * cities, buildings and maps, and lets it pass between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order: flag, count, description, then the three
 * typed lists. The protected Parcel constructor reads them back in that same order, and CREATOR
 * calls that constructor when Android rebuilds an instance. Each BuildingInfo and MapInfo item is
 * written by its own writeToParcel and rebuilt through its own CREATOR.
 */
package com.zalvania.map.network.entity.building;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BuildingCBMResult implements Parcelable{

    private boolean success;
    private int records;
    private String description;
    private List<CityInfo> Cities;
    private List<BuildingInfo> Buildings;
    private List<MapInfo> MapInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CityInfo> getCities() {
        return Cities;
    }

    public void setCities(List<CityInfo> Cities) {
        this.Cities = Cities;
    }

    public List<BuildingInfo> getBuildings() {
        return Buildings;
    }

    public void setBuildings(List<BuildingInfo> Buildings) {
        this.Buildings = Buildings;
    }

    public List<MapInfo> getMapInfo() {
        return MapInfo;
    }

    public void setMapInfo(List<MapInfo> MapInfo) {
        this.MapInfo = MapInfo;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeInt(this.records);
        dest.writeString(this.description);
        // writeTypedList marks a null list as null instead of failing, so a list left unset comes
        // back as null rather than empty.
        dest.writeTypedList(this.Cities);
        dest.writeTypedList(this.Buildings);
        dest.writeTypedList(this.MapInfo);
    }

    public BuildingCBMResult() {
    }

    /**
     * The reads must match writeToParcel one for one; reading two fields in swapped order would
     * put values in the wrong fields and shift every later read.
     */
    protected BuildingCBMResult(Parcel in) {
        this.success = in.readByte() != 0;
        this.records = in.readInt();
        this.description = in.readString();
        this.Cities = in.createTypedArrayList(CityInfo.CREATOR);
        this.Buildings = in.createTypedArrayList(BuildingInfo.CREATOR);
        // fully qualified because the field name shadows the class name
        this.MapInfo = in.createTypedArrayList(com.zalvania.map.network.entity.building.MapInfo.CREATOR);
    }

    public static final Parcelable.Creator<BuildingCBMResult> CREATOR = new Parcelable.Creator<BuildingCBMResult>() {
        @Override
        public BuildingCBMResult createFromParcel(Parcel source) {
            return new BuildingCBMResult(source);
        }

        @Override
        public BuildingCBMResult[] newArray(int size) {
            return new BuildingCBMResult[size];
        }
    };
}
