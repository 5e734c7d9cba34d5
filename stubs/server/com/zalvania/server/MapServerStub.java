/*
 * Stand-in for the map server that the SDK talks to (login, user buildings, building licence,
 * building data, tile source, map data download, statistics upload and the route services).
 * A small HTTP server of the JDK bound to 127.0.0.1 on a free port, started in-process by tests
 * and the example. It serves the buildings found under dataRoot, laid out as
 * dataRoot/<cityID>/<buildingID>/<buildingID>.tymap (+ <buildingID>_POI.db); a building is known
 * when its .tymap exists (read with android.database.sqlite, so it runs under Robolectric). Every
 * answer is JSON with "success"; a failure carries "description".
 *
 * Endpoints (paths as BRTMapHttpClient and mapsdk.BRTMapEnvironment build them from the host):
 *   GET  /external/applogin?account=&pass=<MD5 of the password>      LoginResult
 *        {"success":true,"userId":"1001"}; accounts: "demo" / "demo123" (userId 1001, building 00210001)
 *   POST /a/b/ls  JSON {"userId":..,"token":..}                          BuildingsResult
 *        the token is recomputed with EncryptUtils.getToken({"userId": userId}) and must match
 *   ANY  /app/user/building/license                                      ALWAYS refused:
 *        {"success":false,"description":"..."} (BRTMapHttpClient licence and getLicenseURL())
 *   GET  /web/mapinfo/getTargetCBM?buildingID=                           BuildingCBMResult
 *        (cities, buildings and map infos from the .tymap's BUILDING and MAPINFO rows)
 *   GET  /web/3d/tile?buildingID=                                        BuildingTileSourceResult
 *        HOST = getHost(), RELATIVE_URL = "tiles", BUILDING_ID = the building
 *   GET  /TYRouteService/route/RouteService?buildingID=&startX=&startY=&startF=&endX=&endY=&endF=
 *        RouteServiceResult {"success":true,"routeResult":[{"partIndex","floor","coordinates":[[x,y]..]}]}
 *   GET  /TYRouteService/route/RouteServiceV3?buildingID=&start=x,y,f&end=x,y,f&stops=x,y,f,x,y,f..
 *        RouteServiceV3Result {"success":true,"details":[{"routeResult":[parts as above]}]},
 *        one detail per leg (start -> stop1 -> ... -> end)
 *        Routes are a plain stand-in of a routing engine: straight segments between the given
 *        points, one part per floor; a segment between two floors is cut at its middle (the first
 *        half ends the part on the one floor, the second half begins the part on the other).
 *        An unknown building answers {"success":false,"description":"..."}.
 *   POST /data/zip/load/mapdata/new   (mapsdk.BRTMapEnvironment.getMapDataURL())
 *        form (application/x-www-form-urlencoded) or JSON, with buildingId (or buildingID),
 *        appkey, license; query parameters are read too. Answers
 *        {"success":true,"version":"<v>","url":"<host>/data/zip/<buildingId>.zip"} where version is
 *        the latest last-modified time (ms) of the building's files; unknown building: success false.
 *   GET  /data/zip/<buildingId>.zip   a zip of the building's files, entries "<cityID>/<buildingID>/<file>"
 *   POST /statistic/upload            statistics upload, JSON body; answers {"success":true}.
 *        The bodies received are kept, see getStatisticUploads().
 * Anything else answers HTTP 404.
 */
package com.zalvania.server;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.BuildingsResult;
import com.zalvania.map.network.entity.LoginResult;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.map.network.entity.building.BuildingInfo;
import com.zalvania.map.network.entity.building.CityInfo;
import com.zalvania.map.network.entity.building.MapInfo;
import com.zalvania.map.network.utils.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MapServerStub {

    /** account, password, userId, buildings of the user (comma separated) */
    private static final String[][] ACCOUNTS = {{"demo", "demo123", "1001", "00210001"}};

    private final HttpServer server;
    private final File dataRoot;
    private final Gson gson = new Gson();
    private final List<String> statisticUploads = Collections.synchronizedList(new ArrayList<String>());

    private MapServerStub(File dataRoot) throws IOException {
        this.dataRoot = dataRoot;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    public static MapServerStub start(File dataRoot) throws IOException {
        MapServerStub stub = new MapServerStub(dataRoot);
        stub.server.start();
        return stub;
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies received at /statistic/upload, in order. */
    public List<String> getStatisticUploads() {
        return new ArrayList<>(statisticUploads);
    }

    private void dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> p = params(ex, body);
        Object answer;
        if (path.equals("/external/applogin")) {
            answer = login(p.get("account"), p.get("pass"));
        } else if (path.equals("/a/b/ls")) {
            answer = userBuildings(p.get("userId"), p.get("token"));
        } else if (path.equals("/app/user/building/license")) {
            BuildingLicenseResult r = new BuildingLicenseResult();
            r.setSuccess(false);
            r.setBuilding_id(p.get("buildingID"));
            r.setDescription("licence refused: this server grants no licence");
            answer = r;
        } else if (path.equals("/web/mapinfo/getTargetCBM")) {
            answer = cbm(p.get("buildingID"));
        } else if (path.equals("/web/3d/tile")) {
            answer = tileSource(p.get("buildingID"));
        } else if (path.equals("/TYRouteService/route/RouteService")) {
            answer = routeV1(p);
        } else if (path.equals("/TYRouteService/route/RouteServiceV3")) {
            answer = routeV3(p);
        } else if (path.equals("/data/zip/load/mapdata/new")) {
            answer = mapData(p.containsKey("buildingId") ? p.get("buildingId") : p.get("buildingID"));
        } else if (path.startsWith("/data/zip/") && path.endsWith(".zip")) {
            File dir = buildingDir(path.substring("/data/zip/".length(), path.length() - 4));
            if (dir == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/zip", zip(dir));
            }
            return;
        } else if (path.equals("/statistic/upload")) {
            statisticUploads.add(new String(body, StandardCharsets.UTF_8));
            answer = result(true, null);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object login(String account, String passMd5) throws Exception {
        for (String[] a : ACCOUNTS) {
            if (a[0].equals(account) && md5(a[1]).equalsIgnoreCase(String.valueOf(passMd5))) {
                LoginResult r = new LoginResult();
                r.setSuccess(true);
                r.setUserId(a[2]);
                return r;
            }
        }
        return result(false, "wrong account or password");
    }

    private Object userBuildings(String userId, String token) {
        for (String[] a : ACCOUNTS) {
            if (!a[2].equals(userId)) {
                continue;
            }
            Map<String, Object> tokenParams = new HashMap<>();
            tokenParams.put("userId", Integer.valueOf(userId));
            if (!EncryptUtils.getToken(tokenParams).equals(token)) {
                return result(false, "invalid token");
            }
            List<BuildingInfo> buildings = new ArrayList<>();
            for (String id : a[3].split(",")) {
                File dir = buildingDir(id);
                if (dir != null) {
                    buildings.add(readBuilding(dir, id, null));
                }
            }
            BuildingsResult r = new BuildingsResult();
            r.setSuccess(true);
            r.setRecords(buildings.size());
            r.setBuildings(buildings);
            return r;
        }
        return result(false, "unknown user");
    }

    private Object cbm(String buildingId) {
        File dir = buildingDir(buildingId);
        if (dir == null) {
            return result(false, "unknown building " + buildingId);
        }
        List<MapInfo> maps = new ArrayList<>();
        BuildingInfo building = readBuilding(dir, buildingId, maps);
        CityInfo city = new CityInfo();
        city.setId(building.getCityID());
        city.setName(building.getCityID());
        city.setLatitude(building.getLatitude());
        city.setLongitude(building.getLongitude());
        BuildingCBMResult r = new BuildingCBMResult();
        r.setSuccess(true);
        r.setRecords(1);
        r.setBuildings(Collections.singletonList(building));
        r.setMapInfo(maps);
        r.setCities(Collections.singletonList(city));
        return r;
    }

    private Object tileSource(String buildingId) {
        BuildingTileSourceResult r = new BuildingTileSourceResult();
        if (buildingDir(buildingId) == null) {
            r.setDescription("unknown building " + buildingId);
            return r;
        }
        r.setSuccess(true);
        r.setRecords(1);
        r.setHOST(getHost());
        r.setRELATIVE_URL("tiles");
        r.setBUILDING_ID(buildingId);
        return r;
    }

    private Object routeV1(Map<String, String> p) {
        if (buildingDir(p.get("buildingID")) == null) {
            return result(false, "unknown building " + p.get("buildingID"));
        }
        List<double[]> points = Arrays.asList(
                new double[]{num(p, "startX"), num(p, "startY"), num(p, "startF")},
                new double[]{num(p, "endX"), num(p, "endY"), num(p, "endF")});
        Map<String, Object> r = result(true, null);
        r.put("routeResult", straightParts(points));
        return r;
    }

    private Object routeV3(Map<String, String> p) {
        if (buildingDir(p.get("buildingID")) == null) {
            return result(false, "unknown building " + p.get("buildingID"));
        }
        List<double[]> points = new ArrayList<>();
        points.addAll(triples(p.get("start")));
        points.addAll(triples(p.get("stops")));
        points.addAll(triples(p.get("end")));
        List<Object> details = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("routeResult", straightParts(points.subList(i - 1, i + 1)));
            details.add(detail);
        }
        Map<String, Object> r = result(true, null);
        r.put("details", details);
        return r;
    }

    /** Straight segments through the points {x, y, floor}, one part per floor, cut at the middle between floors. */
    private static List<Map<String, Object>> straightParts(List<double[]> points) {
        List<Map<String, Object>> parts = new ArrayList<>();
        List<List<Double>> coords = new ArrayList<>();
        double[] first = points.get(0);
        int floor = (int) first[2];
        coords.add(Arrays.asList(first[0], first[1]));
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            if ((int) b[2] != floor) {
                List<Double> mid = Arrays.asList((a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
                coords.add(mid);
                parts.add(part(parts.size(), floor, coords));
                coords = new ArrayList<>();
                coords.add(mid);
                floor = (int) b[2];
            }
            coords.add(Arrays.asList(b[0], b[1]));
        }
        parts.add(part(parts.size(), floor, coords));
        return parts;
    }

    private static Map<String, Object> part(int index, int floor, List<List<Double>> coords) {
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("partIndex", index);
        part.put("floor", floor);
        part.put("coordinates", coords);
        return part;
    }

    private Object mapData(String buildingId) {
        File dir = buildingDir(buildingId);
        if (dir == null) {
            return result(false, "unknown building " + buildingId);
        }
        long version = 0;
        for (File f : dir.listFiles()) {
            version = Math.max(version, f.lastModified());
        }
        Map<String, Object> r = result(true, null);
        r.put("version", String.valueOf(version));
        r.put("url", getHost() + "/data/zip/" + buildingId + ".zip");
        return r;
    }

    /** The building's folder if its .tymap exists, else null. */
    private File buildingDir(String buildingId) {
        if (buildingId == null || buildingId.length() < 4 || buildingId.contains("/") || buildingId.contains("..")) {
            return null;
        }
        File dir = new File(new File(dataRoot, buildingId.substring(0, 4)), buildingId);
        return new File(dir, buildingId + ".tymap").isFile() ? dir : null;
    }

    /** Reads the BUILDING row (and, when maps is given, the MAPINFO rows) of the building's .tymap. */
    private static synchronized BuildingInfo readBuilding(File dir, String buildingId, List<MapInfo> maps) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, buildingId + ".tymap").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try {
            BuildingInfo b = new BuildingInfo();
            Cursor c = db.rawQuery("SELECT * FROM BUILDING WHERE BUILDING_ID = ?", new String[]{buildingId});
            try {
                if (c.moveToFirst()) {
                    b.setId(str(c, "BUILDING_ID"));
                    b.setCityID(str(c, "CITY_ID"));
                    b.setName(str(c, "NAME"));
                    b.setAddress(str(c, "ADDRESS"));
                    b.setLongitude(dbl(c, "LONGITUDE"));
                    b.setLatitude(dbl(c, "LATITUDE"));
                    b.setInitAngle(dbl(c, "INIT_ANGLE"));
                    b.setOffsetX(dbl(c, "OFFSET_X"));
                    b.setOffsetY(dbl(c, "OFFSET_Y"));
                    b.setRouteURL(str(c, "ROUTE_URL"));
                    b.setStatus((int) dbl(c, "STATUS"));
                    b.setRouteVersion(str(c, "ROUTE_VERSION"));
                    b.setTdMax((int) dbl(c, "TD_MAX"));
                    b.setTdMin((int) dbl(c, "TD_MIN"));
                }
            } finally {
                c.close();
            }
            if (maps != null) {
                c = db.rawQuery("SELECT * FROM MAPINFO WHERE BUILDING_ID = ? ORDER BY FLOOR_NUMBER", new String[]{buildingId});
                try {
                    while (c.moveToNext()) {
                        MapInfo m = new MapInfo();
                        m.setMapID(str(c, "MAP_ID"));
                        m.setCityID(str(c, "CITY_ID"));
                        m.setBuildingID(str(c, "BUILDING_ID"));
                        m.setFloorName(str(c, "FLOOR_NAME"));
                        m.setFloorIndex((int) dbl(c, "FLOOR_NUMBER"));
                        m.setSize_x(dbl(c, "SIZE_X"));
                        m.setSize_y(dbl(c, "SIZE_Y"));
                        m.setXmin(dbl(c, "XMIN"));
                        m.setYmin(dbl(c, "YMIN"));
                        m.setXmax(dbl(c, "XMAX"));
                        m.setYmax(dbl(c, "YMAX"));
                        maps.add(m);
                    }
                } finally {
                    c.close();
                }
            }
            return b;
        } finally {
            db.close();
        }
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static double dbl(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getDouble(i);
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        String prefix = dir.getParentFile().getName() + "/" + dir.getName() + "/";
        for (File f : dir.listFiles()) {
            if (f.isFile()) {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    zip.write(readAll(in));
                }
                zip.closeEntry();
            }
        }
        zip.close();
        return out.toByteArray();
    }

    private static Map<String, Object> result(boolean success, String description) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", success);
        if (description != null) {
            r.put("description", description);
        }
        return r;
    }

    /** Query parameters, then form or flat JSON body fields. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) throws Exception {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(text, p);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> p) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static double num(Map<String, String> p, String key) {
        return Double.parseDouble(p.get(key));
    }

    /** "x,y,f,x,y,f,..." as {x, y, f} points. */
    private static List<double[]> triples(String text) {
        List<double[]> points = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return points;
        }
        String[] v = text.split(",");
        for (int i = 0; i + 2 < v.length; i += 3) {
            points.add(new double[]{Double.parseDouble(v[i].trim()), Double.parseDouble(v[i + 1].trim()),
                    Double.parseDouble(v[i + 2].trim())});
        }
        return points;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
