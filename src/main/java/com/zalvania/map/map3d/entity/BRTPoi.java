/*
 * Represents a point of interest on a given floor, carrying its ids, name, category, layer and a
 * GeoJSON Feature that holds its shape. contains() decides whether a located point lies inside
 * that shape. It first compares floors, then builds a JTS polygon from the feature in Mercator
 * coordinates, and tests the point converted the same way. The polygon is built on the first call
 * and kept, so later calls reuse it. Two POIs are equal when their poiID, floor and layer match.
 */
package com.zalvania.map.map3d.entity;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.List;

public class BRTPoi {

    /**
     * Named values for the layer field. Nothing in this class limits layer to these five.
     */
    public static final int POI_LAYER_GROUND = 1;
    public static final int POI_LAYER_ROOM = 2;
    public static final int POI_LAYER_ASSET = 3;
    public static final int POI_LAYER_FACILITY = 4;
    public static final int POI_LAYER_LABEL = 5;

    private String poiID;
    private String geoID;
    private String buildingID;
    private int floorNumber;
    private String name;
    private String categoryId;
    private int layer;
    private BRTPoint point;
    private Feature feature;

    /**
     * Records whether the polygon build has finished. This separates "not built yet" from "built,
     * but the shape was not a polygon", since jtsGeometry is null in both cases.
     */
    private boolean initJtsGeometry;
    private Geometry jtsGeometry;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getGeoID() {
        return geoID;
    }

    public void setGeoID(String geoID) {
        this.geoID = geoID;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public BRTPoint getPoint() {
        return point;
    }

    public void setPoint(BRTPoint point) {
        this.point = point;
    }

    /**
     * Returns false for a null point, a point on another floor, or a POI without a usable polygon.
     * Only after all three checks pass does it run the geometric test.
     */
    public boolean contains(BRTPoint point) {
        if (point == null) {
            return false;
        }
        if (floorNumber != point.getFloorNumber()) {
            return false;
        }
        Geometry geometry = getJtsGeometry();
        if (geometry == null) {
            return false;
        }
        // Converts the point into the same Mercator JTS space as the polygon, because the
        // comparison is only meaningful within a single coordinate system.
        Coordinate coordinate = BRTConvert.toMercatorJTSCoordinate(point);
        Geometry pointGeometry  = new GeometryFactory().createPoint(coordinate);
        // Under JTS semantics, a point lying exactly on the polygon's boundary is not contained,
        // so this returns false for it.
        return geometry.contains(pointGeometry);
    }

    // Builds the JTS polygon from the feature's outer ring once and caches it.
    private Geometry getJtsGeometry() {
        if (initJtsGeometry) {
            return jtsGeometry;
        }
        // A missing feature or geometry returns null without setting the flag, so a later call
        // tries to build the polygon again.
        if (feature == null) {
            return null;
        }
        com.mapbox.geojson.Geometry geometry = feature.geometry();
        if (geometry == null) {
            return null;
        }
        // Only a Polygon is turned into JTS. Any other geometry type is still marked as built, so
        // it stays null for good. Only ring 0 is used, so holes in the shape are ignored.
        if (geometry instanceof Polygon) {
            Polygon polygon = (Polygon) geometry;
            List<List<Point>> coordinates = polygon.coordinates();
            jtsGeometry = new GeometryFactory().createPolygon(BRTConvert.toMercatorJTSCoordinates(coordinates.get(0)).toArray(new Coordinate[0]));
        }
        initJtsGeometry = true;
        return jtsGeometry;
    }

    /**
     * Uses instanceof rather than a class comparison, so a subclass instance can equal a BRTPoi.
     * poiID must be non-null, or the final comparison throws a NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BRTPoi)) return false;
        BRTPoi poi = (BRTPoi) obj;
        if (floorNumber != poi.floorNumber) return false;
        if (layer != poi.layer) return false;
        return poiID.equals(poi.poiID);
    }

    /**
     * Hashes the same three fields as equals. It also requires poiID to be non-null.
     */
    @Override
    public int hashCode() {
        int result = poiID.hashCode();
        result = 31 * result + floorNumber;
        result = 31 * result + layer;
        return result;
    }
}
