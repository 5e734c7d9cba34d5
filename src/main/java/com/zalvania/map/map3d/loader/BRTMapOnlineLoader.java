/*
 * Fetches a building's online map data in three chained HTTP requests and delivers a result
 * through a Handler. processNext drives the chain: it starts the first request whose result is
 * still null, in the order license, CBM, tile source. Each success stores its result and calls
 * processNext again. When all three are stored, processNext posts a task that builds the vector
 * tile source, floor list and building. A failure calls onError with that step's error type and
 * stops the chain; stop cancels whichever request handlers are live.
 */
package com.zalvania.map.map3d.loader;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.zalvania.map.map3d.layer.BRTVectorTiledMapLayersManager;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.BuildingCBMCallback;
import com.zalvania.map.network.callback.BuildingLicenseCallback;
import com.zalvania.map.network.callback.TileSourceCallback;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.map.network.request.BuildingCBMParams;
import com.zalvania.map.network.request.BuildingCBMRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestParams;
import com.zalvania.map.network.request.BuildingTileSourceParams;
import com.zalvania.map.network.request.BuildingTileSourceRequestHandler;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.mapbox.mapboxsdk.style.sources.VectorSource;

public class BRTMapOnlineLoader {

    /**
     * errorType values passed to onError, naming which of the three steps failed.
     */
    public static final int BUILDING_LICENSE_ERROR = -1;
    public static final int BUILDING_TILE_SOURCE_ERROR = -2;
    public static final int BUILDING_CBM_ERROR = -3;

    private Context context;
    private String buildingId;
    private String appkey;

    private BRTMapOnlineLoadCallback callback;

    private BRTMapHttpClient client = new BRTMapHttpClient();
    private BuildingLicenseRequestHandler buildingLicenseRequestHandler = null;
    private BuildingCBMRequestHandler buildingCBMRequestHandler = null;
    private BuildingTileSourceRequestHandler buildingTileSourceRequestHandler = null;

    /**
     * These three results are the chain's progress. They are never cleared, so calling start again
     * after a failure or stop skips finished steps and retries the first missing one.
     */
    private BuildingLicenseResult buildingLicenseResult = null;
    private BuildingTileSourceResult buildingTileSourceResult = null;
    private BuildingCBMResult buildingCBMResult = null;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * loader, which must have one; onFinish runs on that thread.
     */
    private Handler handler = new Handler() ;

    public BRTMapOnlineLoader(Context context, String buildingId , String appkey , @NonNull BRTMapOnlineLoadCallback callback){
        this.context = context;
        this.buildingId = buildingId;
        this.appkey = appkey;
        this.callback = callback;
    }

    public void start(){
        processNext();
    }

    /**
     * Cancels and drops each live request handler. Stored results stay, and a result task already
     * posted is not removed, so onFinish can still arrive after stop.
     */
    public synchronized void stop(){
        if(buildingLicenseRequestHandler != null){
            buildingLicenseRequestHandler.cancel();
            buildingLicenseRequestHandler = null;
        }
        if(buildingTileSourceRequestHandler != null){
            buildingTileSourceRequestHandler.cancel();
            buildingTileSourceRequestHandler = null;
        }
        if(buildingCBMRequestHandler != null){
            buildingCBMRequestHandler.cancel();
            buildingCBMRequestHandler = null;
        }
    }

    /**
     * The order of the null checks fixes the request order. The license must come first because
     * both later requests send its license string.
     */
    private void processNext() {
        if(buildingLicenseResult == null){
            getLicense();
            return;
        }
        if(buildingCBMResult==null){
            getBuildingCBM();
            return;
        }
        if(buildingTileSourceResult==null){
            getBuildingTileSource();
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                BRTMapOnlineResult result = new BRTMapOnlineResult();
                result.buildingLicenseResult = buildingLicenseResult;
                result.buildingTileSourceResult = buildingTileSourceResult;
                result.buildingCBMResult = buildingCBMResult;

                // For host h, relative path r and building id B, this yields
                // h/r/vectortile/B/{z}/{x}/{y}.pbf; the braces stay literal for Mapbox to fill in
                // per tile.
                String tileMapSourceURL = buildingTileSourceResult.getHOST() + "/"
                        + buildingTileSourceResult.getRELATIVE_URL() + "/"
                        + "vectortile" + "/"
                        + buildingTileSourceResult.getBUILDING_ID() + "/"
                        + "{z}/{x}/{y}.pbf";
                // Passed to TileSet as its TileJSON version string.
                String vectorTileMapVersion = "2.1.0";

                TileSet tileSet = new TileSet(vectorTileMapVersion, tileMapSourceURL);
                // Uses the same source id as the offline GeoJSON source, so layers built on that
                // id work with either loader.
                Source mapSource = new VectorSource(BRTVectorTiledMapLayersManager.VECTOR_TILE_MAP, tileSet);
                result.setMapSource(mapSource) ;

                //floor List
                result.setFloorList(BRTEntityConvert.toFloorInfoList(buildingCBMResult.getMapInfo()));

                // Only the first building in the CBM result is converted.
                result.setBuilding(BRTEntityConvert.toBuilding(buildingCBMResult.getBuildings().get(0)));

                callback.onFinish(BRTMapOnlineLoader.this , result) ;

            }
        });
    }


    /**
     * First step; the request handler is kept so stop can cancel it.
     */
    private void getLicense() {
        BuildingLicenseRequestParams params = new BuildingLicenseRequestParams();
        params.appkey = appkey;
        params.buildingID = buildingId;

        buildingLicenseRequestHandler = client.getBuildingLicense(params, new BuildingLicenseCallback() {
            @Override
            public void onFinish(BuildingLicenseResult result, String responseBody) {
                if (result.isSuccess()) {
                    buildingLicenseResult = result;
                    processNext();
                } else {
                    // A reply that arrives but is not a success is reported with code -5 and the
                    // reply's description as message; no later step runs.
                    callback.onError(BRTMapOnlineLoader.this , BUILDING_LICENSE_ERROR,-5,new Exception(result.getDescription()));
                }
            }

            @Override
            public void onError(int code, Exception e) {
                callback.onError(BRTMapOnlineLoader.this , BUILDING_LICENSE_ERROR,code,e);
            }
        });
        buildingLicenseRequestHandler.start();
    }


    private void getBuildingCBM() {
        BuildingCBMParams params = new BuildingCBMParams();
        params.appkey = appkey;
        params.buildingID = buildingId;
        // Reads the stored license, so this may run only after getLicense succeeded, which
        // processNext ensures.
        params.license = buildingLicenseResult.getLicense();

        buildingCBMRequestHandler = client.getBuildingCBM(params, new BuildingCBMCallback() {
            @Override
            public void onFinish(BuildingCBMResult result, String responseBody) {
                if (result.isSuccess()) {
                    buildingCBMResult = result;
                    processNext();
                } else {
                    // A failed reply uses RESULT_FAILED as errorCode, unlike the license step's
                    // -5.
                    callback.onError(BRTMapOnlineLoader.this , BUILDING_CBM_ERROR,BRTMapHttpClient.RESULT_FAILED,new Exception(result.getDescription()));
                }
             }

            @Override
            public void onError(int code, Exception e) {
                callback.onError(BRTMapOnlineLoader.this , BUILDING_CBM_ERROR , code,e);
            }
        });
        buildingCBMRequestHandler.start();
    }

    /**
     * Last step; its success lets processNext post the result task.
     */
    private void getBuildingTileSource() {
        BuildingTileSourceParams params = new BuildingTileSourceParams();
        params.appkey = appkey;
        params.buildingID = buildingId;
        params.license = buildingLicenseResult.getLicense();

        buildingTileSourceRequestHandler = client.getTileSource(params, new TileSourceCallback() {
            @Override
            public void onFinish(BuildingTileSourceResult result, String responseBody) {
                if (result.isSuccess()) {
                    buildingTileSourceResult = result;
                    processNext();
                } else {
                    callback.onError( BRTMapOnlineLoader.this , BUILDING_TILE_SOURCE_ERROR,BRTMapHttpClient.RESULT_FAILED,new Exception(result.getDescription()));
                }

            }

            @Override
            public void onError(int code, Exception e) {
                callback.onError(BRTMapOnlineLoader.this, BUILDING_TILE_SOURCE_ERROR, code, e);
            }
        });
        buildingTileSourceRequestHandler.start();

    }

    /**
     * errorCode holds either the HTTP client's code from onError or the fixed failure codes used
     * above.
     */
    public interface BRTMapOnlineLoadCallback{

        void onFinish(BRTMapOnlineLoader loader, BRTMapOnlineResult result );

        void onError(BRTMapOnlineLoader loader ,int errorType, int errorCode, Exception e);
    }
}
