package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.RouteServiceV3Result;

/**
 * Completion callback: onFinish gets the V3 route result and a string; onError gets a code and
 * exception.
 */
public interface RouteServiceV3Callback {
    void onFinish(RouteServiceV3Result routeServiceResult,String result);
    void onError(int errorCode, Exception exception);
}
