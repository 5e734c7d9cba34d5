package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.LoginResult;

/**
 * Completion callback: onFinish gets the login result and a string; onError gets a code and
 * exception.
 */
public interface LoginCallback {
    void onFinish(LoginResult loginResult,String result);
    void onError(int errorCode, Exception exception);
}
