/*
 * Receives a BuildingLicenseResult with its raw string on success, or an error code and exception.
 */
package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingLicenseResult;

public interface BuildingLicenseCallback {
    void onFinish(BuildingLicenseResult buildingLicenseResult,String result);
    void onError(int errorCode, Exception exception);
}
