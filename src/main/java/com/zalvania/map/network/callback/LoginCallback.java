package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.LoginResult;

/**
 * Completion callback: onFinish gets the login result and the response body; onError gets a code
 * and exception.
 */
public interface LoginCallback {
    void onFinish(LoginResult loginResult,String responseBody);
    void onError(int errorCode, Exception exception);
}
