package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class LoginRequestHandler extends RequestHandler<LoginRequestParams> {

    public LoginRequestHandler(LoginRequestParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
