package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.RouteServiceV3Result;

/**
 * Completion callback: onFinish gets the V3 route result and the response body; onError gets a
 * code and exception.
 */
public interface RouteServiceV3Callback {
    void onFinish(RouteServiceV3Result routeServiceV3Result,String responseBody);
    void onError(int errorCode, Exception exception);
}
