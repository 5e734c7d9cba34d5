/*
 * Loads a building's map data through BRTDownloader. It then passes the building, with the map
 * infos parsed from it, to a mapdataLoadListener, or passes on the error.
 */
package com.zalvania.mapsdk;

import android.content.Context;

import com.zalvania.mapdata.BRTBuilding;

import java.util.List;

public class TYDownloader {
    final static String TAG = TYDownloader.class.getSimpleName();

    public static void loadMap(Context ctx, final String buildingId, final String appkey,final mapdataLoadListener callback)
    {
        BRTDownloader.loadMap(ctx, buildingId, appkey, new BRTDownloader.OnMapDataLoad() {
            @Override
            public void onCompetion(String version, String newVersion, BRTBuilding building) {
                // When newVersion is set and version is not empty, the listener is not called at
                // all.
                if (newVersion != null && !version.equalsIgnoreCase(""))
                {
                    return ;
                }

                callback.onMapCompetion(building, BRTMapInfo.parseAllMapInfo(building));
            }

            @Override
            public void onError(Error error) {
                callback.onError(error);
            }
        });
    }


    public interface mapdataLoadListener {
        void onMapCompetion(BRTBuilding building, List<BRTMapInfo> mapInfos);
        void onError(Error error);
    }
}
