package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class BuildingsRequestHandler extends RequestHandler<BuildingsRequestParams> {

    public BuildingsRequestHandler(BuildingsRequestParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
