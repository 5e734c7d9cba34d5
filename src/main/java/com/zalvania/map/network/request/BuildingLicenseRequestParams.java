package com.zalvania.map.network.request;

/**
 * Request for the licence of a building for an app key.
 */
public class BuildingLicenseRequestParams {
    public String appkey;
    public String buildingID;
}
