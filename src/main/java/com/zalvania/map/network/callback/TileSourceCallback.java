package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingTileSourceResult;

/**
 * Completion callback: onFinish gets the tile source result and the response body; onError gets a
 * code and exception.
 */
public interface TileSourceCallback {
    void onFinish(BuildingTileSourceResult buildingTileSourceResult,String responseBody);
    void onError(int errorCode, Exception exception);
}
