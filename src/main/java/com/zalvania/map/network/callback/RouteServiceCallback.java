package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.RouteServiceResult;

/**
 * Completion callback: onFinish gets the route result and a string; onError gets a code and
 * exception.
 */
public interface RouteServiceCallback {
    void onFinish(RouteServiceResult routeServiceResult,String result);
    void onError(int errorCode, Exception exception);
}
