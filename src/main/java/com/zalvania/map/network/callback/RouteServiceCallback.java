package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.RouteServiceResult;

/**
 * Completion callback: onFinish gets the route result and the response body; onError gets a code
 * and exception.
 */
public interface RouteServiceCallback {
    void onFinish(RouteServiceResult routeServiceResult,String responseBody);
    void onError(int errorCode, Exception exception);
}
