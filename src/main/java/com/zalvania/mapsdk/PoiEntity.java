/*
 * Mutable holder for one point of interest's identifiers, names, floor, label position, layer,
 * symbol and extrusion values, filled through setters and read through getters. No setter checks
 * its input. Unset ints stay 0, doubles stay 0.0 and strings stay null. toString joins most fields
 * with single spaces for logging.
 */
package com.zalvania.mapsdk;

public class PoiEntity {
    private String poiId;
    private String geoId;
    private String buildingId;
    private String floorId;
    private String name;
    /**
     * An int here, so it must be parsed before comparing with the string
     * CATEGORY_ID_FOR_PARKING_SPACE constant.
     */
    private int categoryId;
    private String floorName;
    private int floorNumber;
    /**
     * Label coordinates are plain doubles, so a missing label position cannot be told apart from
     * 0.0.
     */
    private double labelX;
    private double labelY;
    private int layer;
    private int symbolId;

    private String retrieval;
    /**
     * Kept as the raw number, not the boolean that the feature builders derive with a threshold of
     * 1.
     */
    private int extrusion;
    private String nameEn;
    private double extrusionBase;
    private double extrusionHeight;

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLabelX(double labelX) {
        this.labelX = labelX;
    }

    public void setLabelY(double labelY) {
        this.labelY = labelY;
    }

    /**
     * Writes the symbolId field despite the different capitalisation of the method name.
     * getSymbolID reads the same field.
     */
    public void setSymbolID(int symbolID) {
        this.symbolId = symbolID;
    }

    public void setFloorName(String floorName) { this.floorName=floorName; }

    public void setFloorNumber(int floorNumber) { this.floorNumber=floorNumber; }

    public void setLayer(int layer) { this.layer=layer; }

    public String getPoiId() {
        return poiId;
    }

    public String getGeoId() {
        return geoId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getFloorName() {
        return floorName;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public double getLabelX() {
        return labelX;
    }

    public double getLabelY() {
        return labelY;
    }

    public int getLayer() {
        return layer;
    }

    public int getSymbolID() {
        return symbolId;
    }

    @Override
    public String toString() {
        // Fields are joined in a fixed order starting with name, nameEn and retrieval. Null
        // strings print as "null". The extrusion fields are left out.
        return this.name+" "+this.nameEn+" "+this.retrieval+" "+this.symbolId+" "+poiId+" "+geoId+" "+buildingId+" "+floorId
                +" "+floorName+" "+floorNumber +" "+categoryId +" "+layer+" "+labelX+" "+labelY;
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
}
