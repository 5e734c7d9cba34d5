package com.zalvania.map.network.callback;

import com.zalvania.map.network.entity.BuildingTileSourceResult;

/**
 * Completion callback: onFinish gets the tile source result and a string; onError gets a code and
 * exception.
 */
public interface TileSourceCallback {
    void onFinish(BuildingTileSourceResult buildingTileSourceResult,String result);
    void onError(int errorCode, Exception exception);
}
