/*
 * Holds one row of the MAPDATA table, with one field per column. Values are filled through setters
 * and read through getters. The class does no checking or conversion, so every value reads back
 * exactly as it was set. Fields that were never set read back as 0, 0.0 or null.
 */
package com.zalvania.mapsdk.entity;

/**
 * One row of the MAPDATA table: a map feature with its WKB geometry (Web Mercator metres), floor,
 * category, label position and extrusion values.
 */
public class MapData {
    /**
     * The integer row id is kept apart from the string identifiers that follow it.
     */
    private int id;
    private String objectId;
    private String geoId;
    private String poiId;
    private String floorId;
    private String buildingId;
    private String categoryId;
    private String name;
    private int symbolId;
    /**
     * The floor is carried three ways: its number here, its name and its id.
     */
    private int floorNumber;
    private String floorName;
    private double shapeLength;
    private double shapeArea;
    private double labelX;
    private double labelY;
    private int layer;
    private int levelMax;
    private int levelMin;
    /**
     * Raw WKB bytes. They are decoded by whoever reads them, not by this class.
     */
    private byte[] geometry;
    private String retrieval;
    private int extrusion;
    private double extrusionBase;
    private double extrusionHeight;
    private double extrusionOpacity;
    private String englishName;
    private String roomNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getGeoId() {
        return geoId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setShapeLength(double shapeLength) {
        this.shapeLength = shapeLength;
    }

    public void setShapeArea(double shapeArea) {
        this.shapeArea = shapeArea;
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

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLevelMax() {
        return levelMax;
    }

    public void setLevelMax(int levelMax) {
        this.levelMax = levelMax;
    }

    public int getLevelMin() {
        return levelMin;
    }

    public void setLevelMin(int levelMin) {
        this.levelMin = levelMin;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes changes the data held
     * here.
     */
    public byte[] getGeometry() {
        return geometry;
    }

    /**
     * Stores the caller's array without copying it, so later changes to that array show through
     * getGeometry.
     */
    public void setGeometry(byte[] geometry) {
        this.geometry = geometry;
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

    public double getExtrusionOpacity() {
        return extrusionOpacity;
    }

    public void setExtrusionOpacity(double extrusionOpacity) {
        this.extrusionOpacity = extrusionOpacity;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }
}
