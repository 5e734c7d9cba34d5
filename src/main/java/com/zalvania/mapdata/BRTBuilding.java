package com.zalvania.mapdata;

/**
 * A building: its identity, position, initial angle, route service settings and zoom limits.
 */
public class BRTBuilding {
    private String buildingID;
    private String cityID;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private double initAngle;
    private OffsetSize offset;
    private String routeURL;
    private int status;
    private int tdMax;
    private int tdMin;
    private String routeVersion;

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getInitAngle() {
        return initAngle;
    }

    public void setInitAngle(double initAngle) {
        this.initAngle = initAngle;
    }

    public void setOffset(OffsetSize offset) {
        this.offset = offset;
    }

    public String getRouteURL() {
        return routeURL;
    }

    public void setRouteURL(String routeURL) {
        this.routeURL = routeURL;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Maximum zoom of the map; 0 when unset.
     */
    public int getTdMax() {
        return tdMax;
    }

    public void setTdMax(int tdMax) {
        this.tdMax = tdMax;
    }

    /**
     * Minimum zoom of the map; 0 when unset.
     */
    public int getTdMin() {
        return tdMin;
    }

    public void setTdMin(int tdMin) {
        this.tdMin = tdMin;
    }

    /**
     * "V3" selects the version 3 route network.
     */
    public String getRouteVersion() {
        return routeVersion;
    }

    public void setRouteVersion(String routeVersion) {
        this.routeVersion = routeVersion;
    }

    /**
     * The building's offset along x and y.
     */
    public class OffsetSize {
        public double x;
        public double y;

        public OffsetSize(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
