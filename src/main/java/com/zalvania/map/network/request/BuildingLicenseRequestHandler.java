package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class BuildingLicenseRequestHandler extends RequestHandler<BuildingLicenseRequestParams> {

    public BuildingLicenseRequestHandler(BuildingLicenseRequestParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
