/*
 * Loads a building's map data in two stages: get a license that passes local validation, then use
 * it to check and fetch the building's map version. A license is cached under buildingId+appkey
 * and reused while it still validates; otherwise a new one is requested, validated and cached. The
 * download step first reports any building already parsed from local files, then reports again
 * after the server check, so a listener can be told of completion twice. License and request
 * failures reach the callback through onError when one is given.
 */
package com.zalvania.mapsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.util.AESUtil;
import com.zalvania.util.HttpHandler;

import java.io.File;
import java.util.Date;

public class BRTDownloader {

    final static  String TAG = BRTDownloader.class.getSimpleName();
    /**
     * onCompetion receives newVersion null for the locally stored building and the server's
     * version after the update check.
     */
    public interface OnMapDataLoad{
        void onCompetion(String oldVersion, String newVersion, BRTBuilding building);
        void onError(Error error);
    }


    /**
     * A new license is requested only when the cached value is empty or fails checkLicense, from
     * BRTMapEnvironment's URL or a built-in fallback when that is empty.
     */
    public static void loadMap(Context ctx,String buildingId, String appkey, OnMapDataLoad callback){

        HttpHandler.XUtils3init();

        final String license  = HttpHandler.getLocalValue(ctx,buildingId+appkey,"");
        if (license.length()>0&&checkLicense(buildingId,appkey,license)){
            downloadMap(ctx,buildingId,appkey,license,callback);
        }else {

            String key =BRTMapEnvironment.getLicenseURL();
            if (TextUtils.isEmpty(key)){
                key= AESUtil.toXor("3C2D3911036C464A1624296312143D47081624772F1304340C04143B3763021F3B4604072476381215244607023D3529081E3146091E373C231215","TYMapView");
            }
            HttpHandler.updateLicense(key, buildingId, appkey, new HttpHandler.XUtils3Callback<String>() {
                @Override
                public void onSuccess(String license_new) {
                    if (checkLicense(buildingId,appkey,license_new)){
                        HttpHandler.saveLocalValue(ctx,buildingId+appkey,license_new);
                        downloadMap(ctx,buildingId,appkey,license_new,callback);
                    }else {
                        if (callback!=null){ callback.onError(new Error("License Invalid"));}
                    }
                }

                @Override
                public void onError(String message, Integer code) {
                    if (callback!=null) callback.onError(new Error(message));
                }
            });
        }
    }

    private static void downloadMap( Context ctx,String buildingId, String appkey,String license, OnMapDataLoad listener){
        // The first four characters of buildingId select the local files, so buildingId needs at
        // least four characters. oldVersion is empty with no local building, otherwise the saved
        // version, defaulting to "0".
        BRTBuilding building = BRTBuildingManager.parseBuildingFromFilesById(ctx,buildingId.substring(0, 4), buildingId);
        String oldVersion = building  == null? "" : HttpHandler.getLocalValue(ctx, buildingId,"0");

        if (building!=null && listener!=null){
            listener.onCompetion(oldVersion,null,building);
        }

        String key =BRTMapEnvironment.getMapDataURL();

        if (TextUtils.isEmpty(key)){
            key= AESUtil.toXor("3C2D3911036C464A00313B6312143D47081624772F1304340C04143B3763021F3B4601162038621B1926460918353D620C11260D04033576230407","TYMapView");
        }

        // Swaps '#' and ':' for tokens that checkLicense turns back before validating.
        license = license.replaceAll("#","brtd_").replaceAll(":","brtx_");
        HttpHandler.checkMapVersion(key, BRTMapEnvironment.getRootDirectoryForMapFiles(), buildingId, appkey,license, oldVersion, new HttpHandler.XUtils3Callback<String>() {
            @Override
            public void onSuccess(final String newVersion) {
                // Stores the new version under buildingId, the key read as oldVersion next time,
                // and renames the shared database file to a building-specific name before the
                // building is parsed again.
                HttpHandler.saveLocalValue(ctx,buildingId,newVersion);
                String dbPath= BRTMapEnvironment.getRootDirectoryForMapFiles()+ File.separator+"TYMap.db";
                String dbPath2 = BRTMapEnvironment.getRootDirectoryForMapFiles()+File.separator+buildingId+"TYMap.db";
                File file = new File(dbPath);
                file.renameTo(new File(dbPath2));
                Log.i(TAG,"updateMapVersion:"+newVersion);

                if (listener!=null){
                    listener.onCompetion(oldVersion,newVersion,BRTBuildingManager.parseBuildingFromFilesById(ctx, buildingId.substring(0, 4), buildingId));
                }
            }

            @Override
            public void onError(String message, Integer code) {
                Log.e(TAG,"checkMapVersion:"+message+"（"+code+"）");
                if (listener!=null) {listener.onError(new Error(message));}
            }
        });
    }

    private static Boolean checkLicense(String buildingID, String appkey, String license)
    {
        license = license.replaceAll("brtd_","#").replaceAll("brtx_",":");

        if(! IPHPLicenseValidation.checkValidity(appkey, license, buildingID))
        {
            Log.e(TAG,"License无效。");
            return false;
        }

        Date expiredDate = IPHPLicenseValidation.evaluateLicense(appkey, license, buildingID);
        if(expiredDate == null)
        {
            Log.e(TAG,"License无效");
            return false;
        }

        Log.i(TAG,"expireDate:"+expiredDate.toString());

        Date now = new Date();

        // The license is valid only while its expiry date is strictly after the current time.
        Boolean isValid = expiredDate.after(now);

        if(!isValid)
            Log.e(TAG,"License已过期:"+expiredDate.toString());

        return isValid;
    }

}
