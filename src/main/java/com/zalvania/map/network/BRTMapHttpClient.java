/*
 * Builds ready-to-send HTTP calls to a map server for login, a user's building list, building
 * licenses, two kinds of route query, tile sources and CBM data. Every public request method
 * follows the same path: resolve the endpoint through an optional static host override, add query
 * parameters or a JSON body, create an OkHttp Call, and pair it with a Callback. The Callback
 * turns the response into a Gson-parsed result or a negative error code. Nothing is sent here; the
 * Call and Callback are handed to a request-handler object together with the params. The only
 * shared state is the static mapServerHost, which changes the endpoint of every request built
 * after it is set.
 */
package com.zalvania.map.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvania.map.network.callback.BuildingCBMCallback;
import com.zalvania.map.network.callback.BuildingLicenseCallback;
import com.zalvania.map.network.callback.BuildingsCallback;
import com.zalvania.map.network.callback.LoginCallback;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.callback.RouteServiceV3Callback;
import com.zalvania.map.network.callback.TileSourceCallback;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.BuildingsResult;
import com.zalvania.map.network.entity.LoginResult;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.map.network.request.BuildingCBMParams;
import com.zalvania.map.network.request.BuildingCBMRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestHandler;
import com.zalvania.map.network.request.BuildingLicenseRequestParams;
import com.zalvania.map.network.request.BuildingTileSourceParams;
import com.zalvania.map.network.request.BuildingTileSourceRequestHandler;
import com.zalvania.map.network.request.BuildingsRequestHandler;
import com.zalvania.map.network.request.BuildingsRequestParams;
import com.zalvania.map.network.request.LoginRequestHandler;
import com.zalvania.map.network.request.LoginRequestParams;
import com.zalvania.map.network.request.RouteServiceParams;
import com.zalvania.map.network.request.RouteServiceRequestHandler;
import com.zalvania.map.network.request.RouteServiceV3Params;
import com.zalvania.map.network.request.RouteServiceV3RequestHandler;
import com.zalvania.map.network.utils.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BRTMapHttpClient {
    public static final String TAG = BRTMapHttpClient.class.getSimpleName();
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Static, so one value applies to every instance in the process; null or empty means the
     * built-in endpoints are used. Each get...URL method reads it when a request is built, so
     * changing it affects only requests created afterwards.
     */
    public static String mapServerHost = null;
    public static String getMapServerHost(){
        return mapServerHost;
    }

    /**
     * Null and empty values are stored as given, which switches back to the defaults; any other
     * value has leading and trailing whitespace removed before it is stored.
     */
    public static void setMapServerHost(String host){
        if(!TextUtils.isEmpty(host)) {
            host = host.trim();
        }
        BRTMapHttpClient.mapServerHost = host;
    }

    public static final String loginURL = "https://login.indoormaps.example/external/applogin";
    public static String getLoginURL(){
        // The path is appended directly to the host, so the host should include the scheme and
        // have no trailing slash, or a double slash appears before the path. The joined text must
        // be a well-formed http or https URL, because callers pass the HttpUrl.parse result
        // straight to newBuilder.
        return TextUtils.isEmpty(mapServerHost) ? loginURL : (mapServerHost + "/external/applogin");
    }

    public static final String buildingsURL = "https://open.indoormaps.example/a/b/ls";
    public static String getBuildingsURL(){
        return TextUtils.isEmpty(mapServerHost) ? buildingsURL : (mapServerHost + "/a/b/ls");
    }

    public static final String buildingLicenseURL = "https://web.sdk.indoormaps.example/app/user/building/license";
    public static String getBuildingLicenseURL(){
        return TextUtils.isEmpty(mapServerHost) ? buildingLicenseURL : (mapServerHost + "/app/user/building/license");
    }

    public static final String routeServiceURL = "https://route.indoormaps.example/TYRouteService/route/RouteService";
    public static String getRouteServiceURL(){
        return TextUtils.isEmpty(mapServerHost) ? routeServiceURL : (mapServerHost + "/TYRouteService/route/RouteService");
    }

    public static final  String routeServiceV3URL = "https://route.indoormaps.example/TYRouteService/route/RouteServiceV3";
    public static String getRouteServiceV3URL(){
        return TextUtils.isEmpty(mapServerHost) ? routeServiceV3URL : (mapServerHost + "/TYRouteService/route/RouteServiceV3");
    }

    public static final String tileSourceURL = "https://web.sdk.indoormaps.example/web/3d/tile";
    public static String getTileSourceURL(){
        return TextUtils.isEmpty(mapServerHost) ? tileSourceURL : (mapServerHost + "/web/3d/tile");
    }

    public static final String buildingCBMURL = "https://web.sdk.indoormaps.example/web/mapinfo/getTargetCBM";
    public static String getBuildingCBMURL(){
        return TextUtils.isEmpty(mapServerHost) ? buildingCBMURL : (mapServerHost + "/web/mapinfo/getTargetCBM");
    }

    /**
     * Codes given to the callbacks' onError: CONNECT_FAILED when OkHttp reports an IOException,
     * including timeouts; HTTP_ERROR for a status outside 200 to 299; PARSE_ERROR when parsing or
     * the onFinish call throws.
     */
    public static final int URL_INVALID = -1;
    public static final int CONNECT_FAILED = -2;
    public static final int HTTP_ERROR = -3;
    public static final int PARSE_ERROR = -4;
    public static final int RESULT_FAILED = -5;

    /**
     * Sends the account and the EncryptUtils.getMD5 value of the password as GET query parameters,
     * so the password text itself never goes into the URL.
     */
    public LoginRequestHandler getLoginRequest(@NonNull final LoginRequestParams params, @NonNull final LoginCallback callback){
        HttpUrl httpUrl = HttpUrl.parse(getLoginURL());

        httpUrl = httpUrl.newBuilder()
                .addQueryParameter("account", params.account)
                .addQueryParameter("pass", EncryptUtils.getMD5(params.pass))
                .build();

        Call requestCall = getMethod(httpUrl);
        // Every request method uses this same callback shape. Transport failures, unsuccessful
        // statuses and exceptions during parsing each map to one error code, and success delivers
        // both the parsed object and the raw response text.
        Callback requestCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // isSuccessful is true only for status codes 200 to 299. Any other final status
                // goes to the HTTP_ERROR branch with the code in the message, for example "HTTP
                // CODE: 404".
                if(response.isSuccessful()){

                    // string() reads the whole body into memory and closes it, so the body can be
                    // read only once; the text is kept so it can be passed to onFinish next to the
                    // parsed object.
                    String content = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try{

                        LoginResult result = gson.fromJson(content, LoginResult.class);
                        // onFinish is inside the try, so an exception thrown by the caller's own
                        // handler is also caught and reported as PARSE_ERROR, possibly after
                        // onFinish has already done part of its work.
                        callback.onFinish(result, content);
                    }catch(Exception e){
                        callback.onError(PARSE_ERROR, e);
                    }

                }else{
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }


            }
        };

        // The Call is created but not enqueued here. Sending it is left to the handler that
        // receives this Call and Callback.
        return new LoginRequestHandler(params, requestCall, requestCallback);
    }

    /**
     * Unlike the other requests, this one is a POST with a JSON body. The userId is passed to
     * EncryptUtils.getToken, and the body sends the userId together with the resulting token.
     */
    public BuildingsRequestHandler getUserBuildings(final BuildingsRequestParams params, final BuildingsCallback callback){

        HttpUrl httpUrl = HttpUrl.parse(getBuildingsURL());

        // This conversion runs synchronously, before any network work. If userId is text that is
        // not a valid integer, the NumberFormatException reaches the caller of this method rather
        // than the callback.
        Integer userId = Integer.valueOf(params.userId);

        // The token is computed over a map holding the same boxed userId that goes into the JSON
        // body below.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        String token = EncryptUtils.getToken(paramsMap);
        JSONObject jsonParams = new JSONObject();
        // A failure while filling the object is only printed. The request is still built from
        // whatever the object holds at that point.
        try{
            jsonParams.put("userId", userId);
            jsonParams.put("token", token);
        }catch (Exception e){
            e.printStackTrace();
        }


        Call requestCall = postJsonMethod(httpUrl, jsonParams.toString());
        Callback requestCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){

                    String content = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try{

                        BuildingsResult result = gson.fromJson(content, BuildingsResult.class);
                        callback.onFinish(result, content);
                    }catch(Exception e){
                        callback.onError(PARSE_ERROR, e);
                    }

                }else{
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };

        return new BuildingsRequestHandler(params, requestCall, requestCallback);
    }

    /**
     * A GET request with appkey and buildingID as query parameters. There is no token alternative
     * here, unlike the route, tile and CBM requests.
     */
    public BuildingLicenseRequestHandler getBuildingLicense(final BuildingLicenseRequestParams params, final BuildingLicenseCallback callback){
        HttpUrl httpUrl = HttpUrl.parse(getBuildingLicenseURL());

        httpUrl = httpUrl.newBuilder()
                .addQueryParameter("appkey", params.appkey)
                .addQueryParameter("buildingID", params.buildingID)
                .build();

        Call requestCall = getMethod(httpUrl);
        Callback requestCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){

                    String content = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try{

                        BuildingLicenseResult result = gson.fromJson(content, BuildingLicenseResult.class);
                        callback.onFinish(result, content);
                    }catch(Exception e){
                        callback.onError(PARSE_ERROR, e);
                    }

                }else{
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };

        return new BuildingLicenseRequestHandler(params, requestCall, requestCallback);

    }

    /**
     * A route query between two points, each given as floor and x/y values turned into text with
     * String.valueOf. It overloads the V3 method below, which takes point objects and stops
     * instead.
     */
    public RouteServiceRequestHandler getRouteService(final RouteServiceParams params, final  RouteServiceCallback callback){

        HttpUrl httpUrl = HttpUrl.parse(getRouteServiceURL());
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder()
                .addQueryParameter("buildingID", params.buildingID)
                .addQueryParameter("startF", String.valueOf(params.startF))
                .addQueryParameter("startX", String.valueOf(params.startX))
                .addQueryParameter("startY", String.valueOf(params.startY))
                .addQueryParameter("endF", String.valueOf(params.endF))
                .addQueryParameter("endX",  String.valueOf(params.endX))
                .addQueryParameter("endY", String.valueOf(params.endY));

        // Authenticate with the token if present, otherwise with appkey and license
        if(!TextUtils.isEmpty(params.token)){
            httpUrlBuilder = httpUrlBuilder.addQueryParameter("token", params.token);
        }else{
            httpUrlBuilder = httpUrlBuilder
                    .addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license));
        }

        httpUrl = httpUrlBuilder.build();

        Call requestCall = getMethod(httpUrl);
        Callback requestCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){

                    String content = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try{

                        RouteServiceResult result = gson.fromJson(content, RouteServiceResult.class);
                        callback.onFinish(result, content);
                    }catch(Exception e){
                        callback.onError(PARSE_ERROR, e);
                    }

                }else{
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };

        return new RouteServiceRequestHandler(params, requestCall, requestCallback);
    }

    /**
     * Start, end and intermediate stops are point objects, each serialised as comma-joined text.
     * getStart, getEnd and stops are dereferenced before any request is built, so they must be
     * non-null.
     */
    public RouteServiceV3RequestHandler getRouteService(final RouteServiceV3Params params, final  RouteServiceV3Callback callback){
        RouteServiceV3Params.RoutePoint startPoint = params.getStart();
        RouteServiceV3Params.RoutePoint endPoint = params.getEnd();
        // Each point becomes one "x,y,floor" string; a point whose getters return 12.5, 30.0 and 2
        // becomes "12.5,30.0,2".
        String start = String.valueOf(startPoint.getX()) + "," +
                String.valueOf(startPoint.getY()) + "," +
                startPoint.getFloorNumber();
        String end = String.valueOf(endPoint.getX()) + "," +
                String.valueOf(endPoint.getY()) + "," +
                endPoint.getFloorNumber();

        StringBuilder sb = new StringBuilder();
        // Each stop adds its three fields followed by a comma, giving one flat comma-separated
        // list. For example, stops (1.5, 2.0, 1) and (3.0, 4.5, 2) build "1.5,2.0,1,3.0,4.5,2,".
        for(RouteServiceV3Params.RoutePoint point : params.stops){
            sb.append(String.valueOf(point.getX()) + "," +
                    String.valueOf(point.getY()) + "," +
                    point.getFloorNumber() + "," );
        }
        // Drops the trailing comma, giving "1.5,2.0,1,3.0,4.5,2" in the example. With no stops the
        // builder is empty, so stops is sent as an empty value rather than left out.
        String stops = sb.length() > 0 ? sb.substring(0, sb.length() -1) : "";


        HttpUrl httpUrl = HttpUrl.parse(getRouteServiceV3URL());
        // start and end are added with addEncodedQueryParameter, so their text goes in as already
        // encoded. stops, ignore and the other values pass through OkHttp's normal query encoding.
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder()
                .addQueryParameter("buildingID", params.buildingID)
                .addEncodedQueryParameter("start", start)
                .addEncodedQueryParameter("end", end)
                .addQueryParameter("stops", stops)
                .addQueryParameter("rearrangeStops", String.valueOf(params.rearrangeStops))
                .addQueryParameter("vehicle", String.valueOf(params.vehicle))
                .addQueryParameter("ignore", params.ignore)
                .addQueryParameter("sameFloorFirst", String.valueOf(params.sameFloorFirst));

        // Same authentication choice as the first route request: a non-empty token replaces appkey
        // and license entirely, so the two are never sent together.
        if(!TextUtils.isEmpty(params.token)){
            httpUrlBuilder = httpUrlBuilder.addQueryParameter("token", params.token);
        }else{
            httpUrlBuilder = httpUrlBuilder
                    .addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license));
        }

        httpUrl = httpUrlBuilder.build();
        Call requestCall = getMethod(httpUrl);
        Callback requestCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){

                    String content = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try{

                        RouteServiceV3Result result = gson.fromJson(content, RouteServiceV3Result.class);
                        callback.onFinish(result, content);
                    }catch(Exception e){
                        callback.onError(PARSE_ERROR, e);
                    }

                }else{
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };

        return new RouteServiceV3RequestHandler(params, requestCall, requestCallback);
    }

    /**
     * Requests the tile source for one building. It authenticates with the token, or with appkey
     * and license, exactly as the route requests do.
     */
    public BuildingTileSourceRequestHandler getTileSource(final BuildingTileSourceParams params, final TileSourceCallback callback){

        HttpUrl httpUrl = HttpUrl.parse(getTileSourceURL());
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder()
                .addQueryParameter("buildingID", params.buildingID);

        if(!TextUtils.isEmpty(params.token)){
            httpUrlBuilder = httpUrlBuilder.addQueryParameter("token", params.token);
        }else{
            httpUrlBuilder = httpUrlBuilder
                    .addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license));
        }
        httpUrl = httpUrlBuilder.build();

        Call requestCall = getMethod(httpUrl);
        Callback requestCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){

                    String content = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try{

                        BuildingTileSourceResult result = gson.fromJson(content, BuildingTileSourceResult.class);
                        callback.onFinish(result, content);
                    }catch(Exception e){
                        callback.onError(PARSE_ERROR, e);
                    }

                }else{
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };

        return new BuildingTileSourceRequestHandler(params, requestCall, requestCallback);
    }

    /**
     * Same URL shape and authentication as getTileSource, but against the CBM endpoint, with the
     * body parsed into BuildingCBMResult.
     */
    public BuildingCBMRequestHandler getBuildingCBM(final BuildingCBMParams params, final BuildingCBMCallback callback){
        HttpUrl httpUrl = HttpUrl.parse(getBuildingCBMURL());
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder()
                .addQueryParameter("buildingID", params.buildingID);

        if(!TextUtils.isEmpty(params.token)){
            httpUrlBuilder = httpUrlBuilder.addQueryParameter("token", params.token);
        }else{
            httpUrlBuilder = httpUrlBuilder
                    .addQueryParameter("appkey", String.valueOf(params.appkey))
                    .addQueryParameter("license", String.valueOf(params.license));
        }
        httpUrl = httpUrlBuilder.build();
        Call requestCall = getMethod(httpUrl);
        Callback requestCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(CONNECT_FAILED, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){

                    String content = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    try{

                        BuildingCBMResult result = gson.fromJson(content, BuildingCBMResult.class);
                        callback.onFinish(result, content);
                    }catch(Exception e){
                        callback.onError(PARSE_ERROR, e);
                    }

                }else{
                    callback.onError(HTTP_ERROR, new Exception("HTTP CODE: " + String.valueOf(response.code())));
                }
            }
        };

        return new BuildingCBMRequestHandler(params, requestCall, requestCallback);
    }


    /**
     * A new client is built on every call, so each request gets its own connection pool and no
     * client state is shared between requests. Connect and write time out after 10 seconds and
     * reads after 30; a timeout reaches onFailure and is reported as CONNECT_FAILED.
     */
    private OkHttpClient getHttpClientInstance(){
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Wraps the URL in a plain GET request, so all parameters must already be in the URL.
     */
    private Call getMethod(HttpUrl url){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        return getHttpClientInstance().newCall(request);
    }

    /**
     * In this class it is reached only through postJsonMethod.
     */
    private Call postMethod(HttpUrl url, RequestBody body){
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        return getHttpClientInstance().newCall(request);
    }

    /**
     * The body is sent with the UTF-8 JSON content type in MEDIA_TYPE_JSON. For the buildings
     * request all parameters travel in this body and none in the URL.
     */
    private Call postJsonMethod(HttpUrl url, String json){
        // Writes the full URL to standard output on every JSON POST, so any query parameters it
        // carries would be printed too.
        System.out.println("URL: " + url.toString());

        return postMethod(url, RequestBody.create(MEDIA_TYPE_JSON, json));
    }

}
