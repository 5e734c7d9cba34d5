package com.zalvania.map.network.request;

import okhttp3.Call;
import okhttp3.Callback;

public class BuildingTileSourceRequestHandler extends RequestHandler<BuildingTileSourceParams> {

    public BuildingTileSourceRequestHandler(BuildingTileSourceParams params, Call call, Callback callback) {
        super(params, call, callback);
    }
}
