/*
 * Sends the two form posts of the map data download and, for a new map version, fetches and
 * unpacks a zip, all asynchronously on one shared OkHttpClient. post is the common path: it builds
 * the client on first use, rejects an unparsable URL at once, posts the form, and hands on a JSON
 * reply whose success flag is true; every other outcome becomes onError with one of the codes
 * above or the HTTP status. checkMapVersion then downloads through the same client, which post has
 * already built. The preference helpers are separate and synchronous.
 */
package com.zalvania.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Licence and map data requests of BRTDownloader, on OkHttp. Callbacks arrive on OkHttp's threads.
 * Error codes: CONNECT_FAILED for transport errors, the HTTP status for HTTP errors, PARSE_ERROR
 * for an unreadable reply or zip, RESULT_FAILED when the server reports failure.
 */
public class HttpHandler {

    /**
     * Negative, so they can never be confused with an HTTP status passed as a code.
     */
    public static final int CONNECT_FAILED = -2;
    public static final int PARSE_ERROR = -4;
    public static final int RESULT_FAILED = -5;

    public interface XUtils3Callback<T> {
        void onSuccess(T result);

        void onError(String message, Integer code);
    }

    private static OkHttpClient client;

    /**
     * Synchronized so concurrent first calls build only one client; later calls keep the existing
     * client and its timeouts.
     */
    public static synchronized void XUtils3init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static String getLocalValue(Context ctx, String key, String defaultValue) {
        return preferences(ctx).getString(key, defaultValue);
    }

    public static void saveLocalValue(Context ctx, String key, String value) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        preferences(ctx).edit().putString(key, value).apply();
    }

    private static SharedPreferences preferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Posts buildingId and appkey to the licence URL; hands on the reply's licence, or its
     * description when the server refuses.
     */
    public static void updateLicense(String url, String buildingId, String appkey, final XUtils3Callback<String> callback) {
        FormBody body = new FormBody.Builder()
                .add("buildingId", buildingId)
                .add("appkey", appkey)
                .build();
        post(url, body, new XUtils3Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only the license field is passed on; the rest of the reply is dropped.
                callback.onSuccess(json.optString("license"));
            }

            @Override
            public void onError(String message, Integer code) {
                callback.onError(message, code);
            }
        });
    }

    /**
     * Posts buildingId, appkey and license to the map data URL. When the reply's version differs
     * from oldVersion, downloads the zip it names and unpacks it under rootDir (its entries are
     * cityID/buildingID/file), then hands on the version.
     */
    public static void checkMapVersion(String url, final String rootDir, String buildingId, String appkey, String license,
                                       final String oldVersion, final XUtils3Callback<String> callback) {
        // If url cannot be parsed, post reports it and onSuccess never runs, so base is never null
        // where it is used.
        final HttpUrl base = HttpUrl.parse(url);
        FormBody body = new FormBody.Builder()
                .add("buildingId", buildingId)
                .add("appkey", appkey)
                .add("license", license)
                .build();
        post(url, body, new XUtils3Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                final String version = json.optString("version");
                // A matching version skips the download; a null oldVersion never matches, so it
                // always downloads.
                if (version.equals(oldVersion)) {
                    callback.onSuccess(version);
                    return;
                }
                // Resolved against the request URL, so a relative path such as maps/b.zip lands
                // next to it while an absolute URL is used as given; resolve gives null when it
                // cannot form a URL.
                HttpUrl zipUrl = base.resolve(json.optString("url"));
                if (zipUrl == null) {
                    callback.onError("Invalid data url: " + json.optString("url"), PARSE_ERROR);
                    return;
                }
                // No XUtils3init here: post built the client before this reply could arrive.
                client.newCall(new Request.Builder().url(zipUrl).get().build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.onError(e.getMessage(), CONNECT_FAILED);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (!response.isSuccessful()) {
                                callback.onError("HTTP " + response.code(), response.code());
                                return;
                            }
                            // Unpacks straight from the response stream, so the zip is never held
                            // whole in memory; any IOException, a refused entry included, becomes
                            // PARSE_ERROR, and files unpacked before it stay on disk.
                            unzip(response.body().byteStream(), new File(rootDir));
                        } catch (IOException e) {
                            callback.onError(e.getMessage(), PARSE_ERROR);
                            return;
                        } finally {
                            response.close();
                        }
                        // Runs after finally, so the response is already closed and an exception
                        // from the caller's callback is not mistaken for a parse error.
                        callback.onSuccess(version);
                    }
                });
            }

            @Override
            public void onError(String message, Integer code) {
                callback.onError(message, code);
            }
        });
    }

    private static void post(String url, FormBody body, final XUtils3Callback<JSONObject> callback) {
        XUtils3init();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // Reported synchronously on the caller's thread, unlike every other outcome.
            callback.onError("Invalid url: " + url, CONNECT_FAILED);
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage(), CONNECT_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json;
                try {
                    if (!response.isSuccessful()) {
                        callback.onError("HTTP " + response.code(), response.code());
                        return;
                    }
                    // string() reads the whole body; a read error and non-JSON text both land in
                    // the catch as PARSE_ERROR.
                    json = new JSONObject(response.body().string());
                } catch (Exception e) {
                    callback.onError(e.getMessage(), PARSE_ERROR);
                    return;
                } finally {
                    response.close();
                }
                // Outside the try for the same reason as the download's onSuccess: the callback's
                // own exceptions are not turned into PARSE_ERROR.
                if (json.optBoolean("success")) {
                    callback.onSuccess(json);
                } else {
                    // The server's description field becomes the error message.
                    callback.onError(json.optString("description"), RESULT_FAILED);
                }
            }
        });
    }

    private static void unzip(InputStream in, File rootDir) throws IOException {
        // The trailing separator makes the prefix test exact: with root /data/maps, a sibling
        // /data/maps2 does not count as inside it.
        String rootPath = rootDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(rootDir, entry.getName());
                // Canonical paths resolve .. and symbolic links, so an entry such as ../x is
                // refused and the whole unzip throws; an entry naming rootDir itself fails too.
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Zip entry outside the root: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The file lies under rootDir, so it has a parent; if mkdirs fails,
                // FileOutputStream throws, which checkMapVersion reports as PARSE_ERROR.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
