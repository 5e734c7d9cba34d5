package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingsResult;

/**
 * Completion callback: onFinish gets the buildings result and the response body; onError gets a
 * code and exception.
 */
public interface BuildingsCallback {
    void onFinish(BuildingsResult buildingsResult,String responseBody);
    void onError(int errorCode, Exception exception);
}
