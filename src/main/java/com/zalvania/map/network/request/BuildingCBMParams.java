/*
 * Public-field holder for a building ID plus token, appkey and license strings.
 */
package com.zalvania.map.network.request;

public class BuildingCBMParams {
    public String buildingID;
    public String token;
    public String appkey;
    public String license;
}
