/*
 * Holds the attributes of a single point of interest: ids, names, category, symbol, floor, layer,
 * extrusion values and label coordinates. from() copies all seventeen fields from a PoiEntity, and
 * the class can be passed between Android components as a Parcelable. getLatLng() and getPoint()
 * compute a position from the label coordinates each time they are called, and nothing is cached.
 * The class has no equals or hashCode, so two instances are equal only if they are the same
 * object.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapsdk.PoiEntity;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class BRTPoiEntity implements Parcelable {

    private String poiId;
    private String geoId;
    private String buildingId;
    /**
     * The floor is kept both as a string id and as the int floorNumber. getPoint uses only the
     * int.
     */
    private String floorId;
    private String name;
    /**
     * The category id is an int here, whereas BRTPoi stores categoryId as a String.
     */
    private int categoryId;
    /**
     * Raw label coordinates. getLatLng passes them to BRTConvert.toLatLng, and the stored values
     * stay unchanged.
     */
    private double labelX;
    private double labelY;
    private int symbolId;
    private int floorNumber;
    private String floorName;
    private int layer;
    private String retrieval;
    private int extrusion;
    private String nameEn;
    private double extrusionBase;
    private double extrusionHeight;

    /**
     * Converts the label coordinates on every call, so changes made through the label setters show
     * up straight away.
     */
    public LatLng getLatLng() {
        return BRTConvert.toLatLng(labelX, labelY);
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getGeoId() {
        return geoId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public double getLabelX() {
        return labelX;
    }

    public void setLabelX(double labelX) {
        this.labelX = labelX;
    }

    public double getLabelY() {
        return labelY;
    }

    public void setLabelY(double labelY) {
        this.labelY = labelY;
    }

    public int getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(int symbolId) {
        this.symbolId = symbolId;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public String getRetrieval() {
        return retrieval;
    }

    public void setRetrieval(String retrieval) {
        this.retrieval = retrieval;
    }

    public int getExtrusion() {
        return extrusion;
    }

    public void setExtrusion(int extrusion) {
        this.extrusion = extrusion;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public double getExtrusionBase() {
        return extrusionBase;
    }

    public void setExtrusionBase(double extrusionBase) {
        this.extrusionBase = extrusionBase;
    }

    public double getExtrusionHeight() {
        return extrusionHeight;
    }

    public void setExtrusionHeight(double extrusionHeight) {
        this.extrusionHeight = extrusionHeight;
    }

    /**
     * Builds a new BRTPoint on every call from floorNumber and the converted label position, so
     * callers each get a separate object.
     */
    public BRTPoint getPoint() {
        return new BRTPoint(getFloorNumber(), getLatLng());
    }

    /**
     * Copies all seventeen fields directly into the new object. symbolId comes from getSymbolID,
     * the only getter whose name differs in case. A null src throws a NullPointerException at the
     * first getter.
     */
    public static BRTPoiEntity from(PoiEntity src) {
        BRTPoiEntity entity = new BRTPoiEntity();

        entity.poiId = src.getPoiId();
        entity.geoId = src.getGeoId();
        entity.buildingId = src.getBuildingId();
        entity.floorId = src.getFloorId();
        entity.name = src.getName();
        entity.categoryId = src.getCategoryId();
        entity.labelX = src.getLabelX();
        entity.labelY = src.getLabelY();
        entity.symbolId = src.getSymbolID();
        entity.floorNumber = src.getFloorNumber();
        entity.floorName = src.getFloorName();
        entity.layer = src.getLayer();
        entity.retrieval = src.getRetrieval();
        entity.extrusion = src.getExtrusion();
        entity.nameEn = src.getNameEn();
        entity.extrusionBase = src.getExtrusionBase();
        entity.extrusionHeight = src.getExtrusionHeight();

        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings, ints and doubles in declaration order. The Parcel constructor must read
     * them back in exactly this order, so a new field has to be added in the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.poiId);
        dest.writeString(this.geoId);
        dest.writeString(this.buildingId);
        dest.writeString(this.floorId);
        dest.writeString(this.name);
        dest.writeInt(this.categoryId);
        dest.writeDouble(this.labelX);
        dest.writeDouble(this.labelY);
        dest.writeInt(this.symbolId);
        dest.writeInt(this.floorNumber);
        dest.writeString(this.floorName);
        dest.writeInt(this.layer);
        dest.writeString(this.retrieval);
        dest.writeInt(this.extrusion);
        dest.writeString(this.nameEn);
        dest.writeDouble(this.extrusionBase);
        dest.writeDouble(this.extrusionHeight);
    }

    /**
     * from() relies on this no-argument constructor to create an empty entity before filling it
     * in.
     */
    public BRTPoiEntity() {
    }

    /**
     * Reads the seventeen values in the same order writeToParcel wrote them. Reading a double
     * where an int was written would corrupt every field after it.
     */
    protected BRTPoiEntity(Parcel in) {
        this.poiId = in.readString();
        this.geoId = in.readString();
        this.buildingId = in.readString();
        this.floorId = in.readString();
        this.name = in.readString();
        this.categoryId = in.readInt();
        this.labelX = in.readDouble();
        this.labelY = in.readDouble();
        this.symbolId = in.readInt();
        this.floorNumber = in.readInt();
        this.floorName = in.readString();
        this.layer = in.readInt();
        this.retrieval = in.readString();
        this.extrusion = in.readInt();
        this.nameEn = in.readString();
        this.extrusionBase = in.readDouble();
        this.extrusionHeight = in.readDouble();
    }

    /**
     * Lets Android recreate instances and arrays of this type from a Parcel.
     */
    public static final Parcelable.Creator<BRTPoiEntity> CREATOR = new Parcelable.Creator<BRTPoiEntity>() {
        @Override
        public BRTPoiEntity createFromParcel(Parcel source) {
            return new BRTPoiEntity(source);
        }

        @Override
        public BRTPoiEntity[] newArray(int size) {
            return new BRTPoiEntity[size];
        }
    };
}
