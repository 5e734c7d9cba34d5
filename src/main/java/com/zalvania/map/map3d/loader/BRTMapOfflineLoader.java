/*
 * Loads a building's map through BRTDownloader and turns the downloaded building into an offline
 * result with one floor entry per map info. start makes the single loadMap call. On completion
 * each BRTMapInfo is copied field by field into a BRTFloorInfo, and the building and floor list go
 * to the callback's onFinish. Download errors are passed on through onError.
 */
package com.zalvania.map.map3d.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTDownloader;
import com.zalvania.mapsdk.BRTMapInfo;

import java.util.LinkedList;
import java.util.List;

public class BRTMapOfflineLoader {

    private Context context;
    private String buildingId;
    private String appkey;

    /**
     * Required; both downloader callbacks report to it and pass this loader as the first argument.
     */
    private BRTMapOfflineLoadCallback callback;

    public BRTMapOfflineLoader(Context context,String buildingId , String appkey , @NonNull BRTMapOfflineLoadCallback callback){
        this.context = context;
        this.buildingId = buildingId;
        this.appkey = appkey;
        this.callback = callback;
    }

    public void start(){
        BRTDownloader.loadMap(context, buildingId, appkey, new BRTDownloader.OnMapDataLoad() {
            @Override
            public void onCompetion(String oldVersion, String newVersion, BRTBuilding building) {
                // When a new version is reported and oldVersion is not empty, this returns and the
                // callback never fires. oldVersion is read only when newVersion is non-null.
                if(newVersion!=null && !oldVersion.equalsIgnoreCase("")) return;

                List<BRTMapInfo> mapInfoList = BRTMapInfo.parseAllMapInfo(building);
                List<BRTFloorInfo> floorInfoList = new LinkedList<>();

                // Floor entries keep the order that parseAllMapInfo returns; an empty list gives
                // an empty floor list.
                for (BRTMapInfo brtMapInfo : mapInfoList) {
                    BRTFloorInfo floorInfo = new BRTFloorInfo();
                    floorInfo.setFloorNumber(brtMapInfo.getFloorNumber());
                    floorInfo.setMapID(brtMapInfo.getMapID());
                    floorInfo.setCityID(brtMapInfo.getCityID());
                    floorInfo.setFloorName(brtMapInfo.getFloorName());
                    floorInfo.setBuildingID(brtMapInfo.getBuildingID());
                    // Size and extent are copied as separate numbers, so the floor info holds no
                    // reference to the map info's size or extent objects.
                    floorInfo.setSize_x(brtMapInfo.getMapSize().x);
                    floorInfo.setSize_y(brtMapInfo.getMapSize().y);
                    floorInfo.setXmin(brtMapInfo.getMapExtent().getXmin());
                    floorInfo.setYmin(brtMapInfo.getMapExtent().getYmin());
                    floorInfo.setXmax(brtMapInfo.getMapExtent().getXmax());
                    floorInfo.setYmax(brtMapInfo.getMapExtent().getYmax());
                    floorInfoList.add(floorInfo);
                }

                BRTMapOfflineResult result = new BRTMapOfflineResult();
                result.setBuilding(building);
                result.setFloorList(floorInfoList);
                callback.onFinish(BRTMapOfflineLoader.this, result);
            }

            // errorType and errorCode are both 0 here, and the downloader's Error becomes the
            // cause of the wrapping Exception.
            @Override
            public void onError(Error error) {
                // BRTDownloader's Error carries only a message: no step, no code.
                callback.onError(BRTMapOfflineLoader.this, 0, 0, new Exception(error.getMessage(), error));
            }
        });

    }

    /**
     * Both methods receive the reporting loader, so a caller can tell several loaders apart.
     */
    public interface BRTMapOfflineLoadCallback{

        void onFinish(BRTMapOfflineLoader loader, BRTMapOfflineResult result );

        void onError(BRTMapOfflineLoader loader , int errorType, int errorCode, Exception e);
    }
}
