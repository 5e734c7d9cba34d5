package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.building.BuildingCBMResult;

/**
 * Completion callback: onFinish gets the building CBM result and the response body; onError gets a
 * code and exception.
 */
public interface BuildingCBMCallback {
    void onFinish(BuildingCBMResult buildingCBMResult,String responseBody);
    void onError(int errorCode, Exception exception);
}
