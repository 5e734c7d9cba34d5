/*
 * Extends the Mapbox MapView into an indoor building map that loads one building's floors, shows
 * them one floor at a time, and draws the user location, planned routes and highlighted POIs on
 * top. Startup meets in checkMapInit. The map-ready callback and the offline loader callback (plus
 * the online one in online mode) each post to the shared handler, store their result and call
 * checkMapInit. checkMapInit runs initMapSource once, when the map, the chosen source and every
 * required loader result are present. initMapSource creates the GeoJSON overlay sources and
 * layersManager; most setters keep their data in fields and redraw through update methods, which
 * return early while a source is still null. Floor switches go through _setFloor, which fits the
 * camera to the floor, notifies listeners and restarts the route arrows; the arrows then repost
 * themselves on the handler every 200 ms while a route is set.
 */
package com.zalvania.map.map3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.layer.BRTVectorTiledMapLayersManager;
import com.zalvania.map.map3d.loader.BRTMapOfflineLoader;
import com.zalvania.map.map3d.loader.BRTMapOfflineResult;
import com.zalvania.map.map3d.loader.BRTMapOnlineLoader;
import com.zalvania.map.map3d.loader.BRTMapOnlineResult;
import com.zalvania.mapsdk.BRTDirectionalHint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.utils.AssetsUtils;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.RoutePart;
import com.zalvania.statistic.BRTStatistic;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.VectorSource;
import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Public methods that use getMap(), layersManager or the overlay sources expect startup to have
 * finished; apart from the few noted below, they do not check for this themselves.
 */
public class BRTMapView extends MapView {

    public static final String TAG = BRTMapView.class.getSimpleName();

    /**
     * These are the values init accepts; any other value passed there is treated as
     * MAP_LOAD_MODE_OFFLINE.
     */
    public static final int MAP_LOAD_MODE_OFFLINE = 0;
    public static final int MAP_LOAD_MODE_ONLINE = 1;

    /**
     * Created on the thread that builds the view, so every posted runnable (loader results, map
     * ready, arrow animation) runs on that thread's looper one at a time; onDetachedFromWindow
     * drops any still pending.
     */
    private Handler handler = new Handler();

    //地图加载器
    private BRTMapOnlineLoader mapLoaderOnline;
    private BRTMapOfflineLoader mapLoaderOffline;
    /**
     * Stored by the offline loader callback in both load modes, because checkMapInit will not
     * initialise until it is set.
     */
    private BRTMapOfflineResult mapOfflineResult;
    /**
     * checkMapInit requires this only when loading online.
     */
    private BRTMapOnlineResult mapOnlineResult;

    //地图加载模式：在线 or 离线
    private int mapLoadMode = MAP_LOAD_MODE_OFFLINE;

    //地图中mapbox相关
    private MapboxMap map;
    /**
     * Set together with floorList and mapSource by initBuildingInfo, from whichever loader matches
     * mapLoadMode; null until then.
     */
    private BRTBuilding mBuilding;
    /**
     * Main building data source. It is added to the map first in initMapSource and is the one the
     * POI queries search; only GeoJsonSource and VectorSource instances are queried.
     */
    private Source mapSource = null;
    /**
     * Becomes true at the end of initMapSource, so the one-off setup in checkMapInit runs only
     * once even though three callbacks call it.
     */
    private boolean initSuccess = false;

    //地图楼层相关
    private BRTFloorInfo currentFloor = null;
    /**
     * Holds the loader's floors in the order given. The setFloor methods look floors up here, and
     * getFloorList hands out a copy.
     */
    private LinkedList<BRTFloorInfo> floorList = new LinkedList<>();

    //地图图层管理器
    private BRTVectorTiledMapLayersManager layersManager = null;

    //用户的实时位置
    private GeoJsonSource locationSource;
    /**
     * Last point passed to setLocation, kept so that image or heading changes can redraw the
     * marker; null after the location is cleared.
     */
    private BRTPoint locationPoint;
    /**
     * Heading written into the marker's image-rotate property on the next setLocation.
     */
    private double locationRotate;
    /**
     * Map image name used for the location marker. It is a random UUID while a custom bitmap is
     * set and the default name otherwise; the default image is never removed from the map.
     */
    private String locationImageName = BRTMapGolbal.IMAGE_LOCATION;

    //路径起点、终点和楼层转换标注
    private String routeStartImageName = BRTMapGolbal.IMAGE_ROUTE_START;
    private String routeEndImageName = BRTMapGolbal.IMAGE_ROUTE_END;
    private String routeSwitchImageName = BRTMapGolbal.IMAGE_ROUTE_SWITCH;
    /**
     * Holds the start and end markers, each a point feature with image-normal and floor
     * properties.
     */
    private GeoJsonSource routeMarkerSource;
    private BRTPoint routeStartPoint;
    private BRTPoint routeEndPoint;

    //路径规划相关
    private GeoJsonSource routeSource;
    private BRTRouteResult routeResult;
    private GeoJsonSource routePassedSource;
    private GeoJsonSource routeSymbolSource;
    /**
     * updateRouteArrowSource replaces this with the current camera zoom before each use, so the
     * initial 5 is never used to place arrows.
     */
    private double routeArrowSpacing = 5;               //路径上箭头的间距周期
    private double routeArrowOffset = 0;                //路径上箭头的偏移（0<=offset<spacing），即动画的偏移部分
    private double routeArrowSpeed = 3;                //路径上箭头的速度（米/秒）
    /**
     * Receives the arrow point features, rebuilt on every animation tick for the current floor
     * only.
     */
    private GeoJsonSource routeArrowSource;

    /** 多条路径同时规划的数据源 */
    private GeoJsonSource multipleRouteSource;
    /**
     * Head of a chain of results linked through getNextRouteResult; when drawn, the member that is
     * the same object as routeResult is skipped.
     */
    private BRTRouteResult multipleRouteResult;
    private GeoJsonSource multipleRouteSymbolSource;

    //自定义的标签和补充marker
    private GeoJsonSource customLabelSource;
    private GeoJsonSource customMarkerSource;

    //BRTMapView的回调接口
    private List<BRTMapViewListener> listeners = new LinkedList<>();

    //DisplayMode定义
    public static final int DISPLAY_MODE_3D = 0;        //地图以3D倾斜视角来显示（默认的显示模式）
    public static final int DISPLAY_MODE_3D_PLANE = 1;  //地图以3D倾斜视角显示，但不显示建筑的立体拉伸
    public static final int DISPLAY_MODE_2D = 2;        //地图以2D平面视角来显示
    /**
     * Starts at 0, which is DISPLAY_MODE_3D, so setDisplayMode(DISPLAY_MODE_3D) changes nothing
     * until another mode has been set.
     */
    private int displayMode;

    //日志和调试相关
    private LinkedList<String> debugLogs = new LinkedList<>();

    //收藏和搜索相关
    private LinkedList<BRTPoi> highlightList = new LinkedList<>();

    /**
     * Collects every icon passed to setCatergoryIcons, keyed by image name, and is handed whole to
     * layersManager.
     */
    private Map<String, Bitmap> categoryIconMap = new HashMap<>();

    /**
     * All four constructors run the same three steps after the MapView constructor: adjust the
     * parent's options, restyle the logo, then set the style and ask for the map.
     */
    public BRTMapView(@NonNull Context context) {
        super( context);
        initMapboxMapOptions();
        initMapboxLogo();
        initBRTMap();
    }

    public BRTMapView( @NonNull Context context, @Nullable AttributeSet attrs) {
        super( context, attrs);
        initMapboxMapOptions();
        initMapboxLogo();
        initBRTMap();
    }

    public BRTMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr);
        initMapboxMapOptions();
        initMapboxLogo();
        initBRTMap();
    }

    public BRTMapView(@NonNull Context context, @Nullable MapboxMapOptions options) {
        super( context, options);
        initMapboxMapOptions();
        initMapboxLogo();
        initBRTMap();
    }

    /**
     * Reads the private mapboxMapOptions field of the direct superclass through reflection, turns
     * on texture mode, turns attribution off and sets the local ideograph font family. Any
     * reflection or cast failure is printed, and the options stay as they were.
     */
    private void initMapboxMapOptions(){
        try {
            //通过反射修改父类MapView中的mapboxMapOptions字段
            Field field = this.getClass().getSuperclass().getDeclaredField("mapboxMapOptions");
            field.setAccessible(true);
            MapboxMapOptions mapboxMapOptions = (MapboxMapOptions)field.get(this);
            mapboxMapOptions.textureMode(true);
            mapboxMapOptions.attributionEnabled(false);
            mapboxMapOptions.localIdeographFontFamily("Droid Sans");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //MapboxLogo属性配置
    private ImageView logoView;
    private CompassView compassView;
    /**
     * Finds the logo and compass views built inside the MapView by their Mapbox resource ids,
     * swaps the logo image and fixes its width at 200 pixels. If the logo view is not found, the
     * exception is printed and logoView stays null; setLogoVisible and getLogoVisible check for
     * that.
     */
    private void initMapboxLogo(){

        try {
            logoView = findViewById(R.id.logoView);
            compassView = findViewById(R.id.compassView);

            logoView.setImageResource(com.zalvania.map3d.R.drawable.zs_logo);
            logoView.setLayoutParams( new FrameLayout.LayoutParams( 200, FrameLayout.LayoutParams.WRAP_CONTENT));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //在线下载加载相关
    public void init(String buildingId, String appkey) {
        // Shorthand that always loads in offline mode.
        init(buildingId, appkey, MAP_LOAD_MODE_OFFLINE);
    }
    /**
     * Normalises the mode and starts the loaders: in online mode both the online and the offline
     * loader run, in offline mode only the offline one. Each loader reports through its callback,
     * and the map is initialised only after every result that checkMapInit needs has arrived.
     */
    public void init(String buildingId, String appkey, int mapLoadMode) {
        this.mapLoadMode = mapLoadMode;
        if (this.mapLoadMode != MAP_LOAD_MODE_ONLINE) {
            this.mapLoadMode = MAP_LOAD_MODE_OFFLINE;
        }
        // Tests the argument rather than the field; only MAP_LOAD_MODE_ONLINE passes either test,
        // so the two give the same result.
        if (mapLoadMode == MAP_LOAD_MODE_ONLINE) {
            mapLoaderOnline = new BRTMapOnlineLoader(getContext(), buildingId, appkey, brtMapOnlineLoadCallback);
            mapLoaderOnline.start();
        }

        // The offline loader starts in both modes because checkMapInit always requires
        // mapOfflineResult.
        mapLoaderOffline = new BRTMapOfflineLoader(getContext(), buildingId, appkey, mapOfflineLoadCallback);
        mapLoaderOffline.start();
    }

    /**
     * Null until the map-ready callback has run on the handler.
     */
    public MapboxMap getMap() {
        return this.map;
    }

    public String getLicense() {
        return "";
    }

    //地图回调监听
    public void addMapListener(BRTMapViewListener listener) {
        // Listeners are notified in the order they were added; contains uses equals, so a listener
        // equal to one already registered is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    public void removeMapListener(BRTMapViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unknown mode values fall back to DISPLAY_MODE_3D. A value equal to the current mode returns
     * before touching the map; any other value needs the map to be ready, because
     * updateDisplayMode calls getMap().
     */
    public void setDisplayMode(int mode) {
        if (this.displayMode == mode) {
            return;
        }

        if (mode == DISPLAY_MODE_2D) {
            this.displayMode = DISPLAY_MODE_2D;
        } else if (mode == DISPLAY_MODE_3D_PLANE){
            this.displayMode = DISPLAY_MODE_3D_PLANE;
        } else {
            this.displayMode = DISPLAY_MODE_3D;
        }
        updateDisplayMode();
    }

    /**
     * Eases the camera over 500 ms to tilt 0 in 2D or tilt 60 otherwise, keeping zoom and bearing,
     * and turns off the shove (tilt) gesture in 2D so the user cannot tilt back. The building
     * extrusion is fully opaque only in DISPLAY_MODE_3D; 2D and 3D_PLANE both hide it with opacity
     * 0 and keep the layer.
     */
    private void updateDisplayMode() {

        CameraPosition prevPosition = getMap().getCameraPosition();
        if (displayMode == DISPLAY_MODE_2D) {
            getMap().getGesturesManager().getShoveGestureDetector().setEnabled(false);
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition( new CameraPosition.Builder()
                    .zoom(prevPosition.zoom)
                    .bearing(prevPosition.bearing)
                    .tilt(0)
                    .build()), 500);
        } else {
            getMap().getGesturesManager().getShoveGestureDetector().setEnabled(true);
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition( new CameraPosition.Builder()
                    .zoom(prevPosition.zoom)
                    .bearing(prevPosition.bearing)
                    .tilt(60)
                    .build()), 500);
        }

        // getLayer returns null when the style has no such layer, and the opacity change is then
        // skipped.
        FillExtrusionLayer layer = (FillExtrusionLayer)getMap().getLayer(BRTVectorTiledMapLayersManager.LAYER_BUILDING_EXTRUSION);
        if (layer != null) {
            if (displayMode != DISPLAY_MODE_2D && displayMode != DISPLAY_MODE_3D_PLANE) {
                layer.setProperties(PropertyFactory.fillExtrusionOpacity(1F));
            } else {
                layer.setProperties(PropertyFactory.fillExtrusionOpacity(0F));
            }
        }

    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    /**
     * Does nothing before the map is ready, or when the background layer is missing or is not a
     * BackgroundLayer.
     */
    public void setMapBackground( int color) {

        if (map == null) {
            return;
        }

        Layer layer = map.getLayer(BRTVectorTiledMapLayersManager.LAYER_BACKGROUND);
        if (layer != null && layer instanceof BackgroundLayer) {
            BackgroundLayer backgroundLayer = (BackgroundLayer)layer;
            backgroundLayer.setProperties(PropertyFactory.backgroundColor(color));
        }
    }

    //楼层控制
    public List<BRTFloorInfo> getFloorList() {
        // Returns a copy, so callers cannot change the list that the floor lookups use.
        return new LinkedList<>(this.floorList);
    }
    public BRTFloorInfo getCurrentFloor() {
        return this.currentFloor;
    }

    /**
     * Switches floor without checking whether it is already current; the callers decide that. The
     * floor extent in projected x/y becomes two corners: se from (xmax, ymin) and nw from (xmin,
     * ymax). LatLngBounds.from takes north, east, south, west, so it gets nw latitude, se
     * longitude, se latitude, nw longitude. The camera then jumps to the view that fits these
     * bounds with no padding.
     */
    private void _setFloor(BRTFloorInfo floor) {
        if (layersManager != null) {
            layersManager.setFloor(floor);
        }
        this.currentFloor = floor;
        LatLng se = BRTConvert.toLatLng(floor.getXmax(), floor.getYmin());
        LatLng nw = BRTConvert.toLatLng(floor.getXmin(), floor.getYmax());

        LatLngBounds bounds = LatLngBounds.from(
                nw.getLatitude(), se.getLongitude(),
                se.getLatitude(), nw.getLongitude()
        );
        // Limiting the camera target keeps panning inside this floor until the next floor switch
        // or resetCamera.
        getMap().setLatLngBoundsForCameraTarget(bounds);
        CameraPosition cp = getMap().getCameraForLatLngBounds(bounds, new int[]{0,0,0,0});
        getMap().setCameraPosition(cp);

        // Applies only when loading online and the building gives no zoom range (tdMax and tdMin
        // both 0). The fitted zoom is cut to a whole number and used as the lower limit; for
        // example, a fitted zoom of 17.6 gives a minimum of 16.9999999 and a maximum of 20. When
        // only one of the two is 0, neither this branch nor initMapSource sets a range.
        if (mBuilding.getTdMax() == 0 && mBuilding.getTdMin() == 0 && mapLoadMode == MAP_LOAD_MODE_ONLINE) {
            CameraPosition newCP = getMap().getCameraPosition();
            System.out.println("_setFloor: " + newCP);
            double minZoom = (int)newCP.zoom;
            getMap().setMinZoomPreference(minZoom - 1e-7);
            getMap().setMaxZoomPreference(minZoom + 3);
        }

        //地图地物加载完成回调
        for (BRTMapViewListener listener : listeners) {
            listener.onFinishLoadingFloor(this, currentFloor);
        }

        //更新path的箭头数据源内容
        updateRouteArrowSource();

    }

    private void addDebugArea(LatLng nw, LatLng se) {
        List<Polyline> polylines = getMap().getPolylines();
        for (Polyline polyline : polylines) {
            getMap().removePolyline(polyline);
        }
        LatLng p1 = nw;
        LatLng p2 = new LatLng(nw.getLatitude(), se.getLongitude());
        LatLng p3 = se;
        LatLng p4 = new LatLng(se.getLatitude(), nw.getLongitude());
        polylines.clear();
        getMap().addPolyline(new PolylineOptions().color(Color.RED).add(p1, p2));
        getMap().addPolyline(new PolylineOptions().color(Color.GREEN).add(p2, p3));
        getMap().addPolyline(new PolylineOptions().color(Color.BLUE).add(p3, p4));
        getMap().addPolyline(new PolylineOptions().color(Color.MAGENTA).add(p4, p1));
    }

    /**
     * indexOf uses equals, and the method then works with the list's own instance, so an equal
     * copy from the caller selects the stored floor object. Returns true without redrawing when
     * that instance is already current, and false for null or for a floor not in the list.
     */
    public boolean setFloor(BRTFloorInfo floor) {
        if (floor == null) {
            return false;
        }

        int targetFloorIndex = floorList.indexOf(floor);
        if (targetFloorIndex == -1) {
            return false;
        }
        BRTFloorInfo targetFloor = floorList.get( targetFloorIndex);
        if (targetFloor == currentFloor) {
            return true;
        }
        _setFloor( targetFloor);
        return true;
    }

    /**
     * Picks the first floor whose non-empty name equals the argument exactly, case included;
     * floors without a name are skipped.
     */
    public boolean setFloor( String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        //先按名字进行查询
        BRTFloorInfo targetFloor = null;
        for (BRTFloorInfo floor : floorList) {
            if (!TextUtils.isEmpty(floor.getFloorName())) {
                if (floor.getFloorName().equals( name)) {
                    targetFloor = floor;
                    break;
                }
            }
        }
        if (targetFloor == null) {
            return false;
        }
        //找到结果，判断是否和当前楼层一致
        if (targetFloor == currentFloor) {
            return true;
        }
        _setFloor( targetFloor);
        return true;
    }

    /**
     * Unlike the other two setFloor variants, this does not compare with currentFloor, so passing
     * the current floor number fits the camera again and fires onFinishLoadingFloor again. If
     * several floors share a number, the first in floorList wins.
     */
    public boolean setFloorByNumber(int index) {
        BRTFloorInfo targetFloor = null;

        //按照楼层序号进行查询
        for (BRTFloorInfo floor : floorList) {
            if (floor.getFloorNumber() == index) {
                targetFloor = floor;
                break;
            }
        }

        if (targetFloor == null) {
            return false;
        }
        _setFloor( targetFloor);
        return true;
    }

    //用户位置相关
    public void setLocation(BRTPoint point) {
        // With a point, the feature carries the marker image name, the floor number and the
        // heading. With null, the stored location is cleared and the marker becomes a feature at
        // longitude 0, latitude 0 with no properties.
        JsonObject jsonObject = new JsonObject();
        if (point != null) {
            this.locationPoint = point;
            jsonObject.addProperty("image-normal", locationImageName);
            jsonObject.addProperty("floor", point.getFloorNumber());
            jsonObject.addProperty("image-rotate", (float)locationRotate);
        } else {
            point = new BRTPoint(0, 0, 0);
            locationPoint = null;
        }

        // Before initMapSource has created the source, the point is only remembered; it is drawn
        // by the next setLocation, setLocationImage or processDeviceRotation call after
        // initialisation.
        if (locationSource == null) {
            return;
        }

        locationSource.setGeoJson(Feature.fromGeometry(
                Point.fromLngLat(point.getLongitude(), point.getLatitude()), jsonObject)
        );
    }

    public BRTPoint getLocation() {
        return locationPoint;
    }

    /**
     * A custom image added earlier is removed first; the built-in default is never removed. Each
     * custom bitmap is registered under a new random UUID, so repeated calls never reuse a name.
     * The stored location is then redrawn so the marker uses the new name. Needs the map to be
     * ready.
     */
    public void setLocationImage(Bitmap bitmap) {
        if (!locationImageName.equals(BRTMapGolbal.IMAGE_LOCATION)) {
            getMap().removeImage(locationImageName);
        }
        if (bitmap == null) {
            locationImageName = BRTMapGolbal.IMAGE_LOCATION;
        } else {
            locationImageName = UUID.randomUUID().toString();
            getMap().addImage(locationImageName, bitmap);
        }
        setLocation(locationPoint);
    }

    /**
     * The heading is stored and applied by redrawing the stored location; with no stored location,
     * the empty feature is simply written again.
     */
    public void processDeviceRotation(double newHeading) {
        this.locationRotate = newHeading;
        setLocation(locationPoint);
    }

    //初始化数据
    private void initBuildingInfo(BRTBuilding building, List<BRTFloorInfo> floorInfoList, Source mapSource) {
        // Called from a loader callback only when that loader matches mapLoadMode; the floor list
        // is replaced as a whole.
        this.mBuilding = building;

        this.floorList.clear();
        this.floorList.addAll(floorInfoList);

        this.mapSource = mapSource;
    }

    /**
     * Cuts the facility icons out of the sprite sheet. For each key in the JSON asset, that
     * entry's x, y, width and height select a rectangle of the PNG; an entry with x 64, y 0, width
     * 32 and height 32 becomes a 32 by 32 bitmap taken from that corner and stored under the key.
     * If either asset is missing, the method ends before any image is added.
     */
    private void initMapFacilityImageSource() {
        JSONObject jsonObject = AssetsUtils.getJsonObject(getContext(), "BrtMapSprite2x.json");
        if (jsonObject == null) {
            return;
        }
        Bitmap bitmapSRC  = AssetsUtils.getBitmap(getContext(), "BrtMapSprite2x.png");
        if (bitmapSRC == null) {
            return;
        }

        try {
            HashMap<String, Bitmap> imageMap = new HashMap<>();
            Iterator<String> keysIterator = jsonObject.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                JSONObject jsonImageInfo = jsonObject.getJSONObject(key);
                imageMap.put(key, Bitmap.createBitmap( bitmapSRC,
                        jsonImageInfo.getInt("x"),
                        jsonImageInfo.getInt("y"),
                        jsonImageInfo.getInt("width"),
                        jsonImageInfo.getInt("height"))
                );
            }
            //初始化一些BRTMap的图片资源
            imageMap.put(BRTMapGolbal.IMAGE_LOCATION, AssetsUtils.getBitmap(getContext(), "default_location.png"));
            imageMap.put(BRTMapGolbal.IMAGE_ROUTE_START, AssetsUtils.getBitmap(getContext(), "default_route_start.png"));
            imageMap.put(BRTMapGolbal.IMAGE_ROUTE_END, AssetsUtils.getBitmap(getContext(), "default_route_end.png"));
            imageMap.put(BRTMapGolbal.IMAGE_ROUTE_SWITCH, AssetsUtils.getBitmap(getContext(), "default_route_switch.png"));
            imageMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW, AssetsUtils.getBitmap(getContext(), "default_route_arrow.png"));
            imageMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW_1, AssetsUtils.getBitmap(getContext(), "default_route_arrow_1.png"));
            imageMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW_2, AssetsUtils.getBitmap(getContext(), "default_route_arrow_2.png"));

            //方便用户扩展添加自己的图片资源
            onPrepareMapImages( imageMap);

            getMap().addImages(imageMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the images are registered or after an exception has been printed.
        bitmapSRC.recycle();

    }

    /**
     * Empty hook called during initialisation, just before the images go to the map; subclasses
     * change the map argument in place.
     */
    protected void onPrepareMapImages(Map<String, Bitmap> imageMap) {
    }
    /**
     * Registers the icons with the map and merges them into categoryIconMap, where a later icon
     * with the same key replaces an earlier one, then hands layersManager the whole merged map. A
     * null map is ignored; otherwise both the map and layersManager must already exist.
     */
    public void setCatergoryIcons(HashMap<String, Bitmap> iconMap) {
        if (iconMap == null) {
            return;
        }
        getMap().addImages(iconMap);
        categoryIconMap.putAll(iconMap);

        layersManager.setCategoryIcons(categoryIconMap);
    }
    public Map<String, Bitmap> getCatergoryIcons() {
        return new HashMap<>(categoryIconMap);
    }

    /**
     * A null POI empties the local list and is still passed on to layersManager.
     */
    public void highlightPoi(BRTPoi poi) {

        highlightList.clear();
        if (poi != null) {
            highlightList.add(poi);
        }
        layersManager.setHighlight(poi);
    }
    /**
     * The list is copied locally, but the caller's own list, which may be null, is what goes to
     * layersManager.
     */
    public void highlightPois( List<BRTPoi> poiList) {
        highlightList.clear();
        if (poiList != null) {
            highlightList.addAll(poiList);
        }
        layersManager.setHighlightList(poiList);
    }
    /**
     * Same as highlightPois(List), with the per-POI colour map passed to layersManager unchanged.
     */
    public void highlightPois( List<BRTPoi> poiList, Map<BRTPoi, Integer> colorMap) {
        highlightList.clear();
        if (poiList != null) {
            highlightList.addAll(poiList);
        }
        layersManager.setHighlightList(poiList, colorMap);
    }

    //路径规划相关
    public void setRouteStart(BRTPoint point) {
        // The point is stored even before initialisation, so later marker redraws include it; null
        // removes the start marker.
        this.routeStartPoint = point;
        updateRouteMarkerSource();
    }
    /**
     * Uses the same image-name scheme as setLocationImage, then redraws both route markers.
     */
    public void setRouteStartSymbol(Bitmap bitmap) {
        if (!routeStartImageName.equals(BRTMapGolbal.IMAGE_ROUTE_START)) {
            getMap().removeImage(routeStartImageName);
        }
        if (bitmap == null) {
            routeStartImageName = BRTMapGolbal.IMAGE_ROUTE_START;
        } else {
            routeStartImageName = UUID.randomUUID().toString();
            getMap().addImage(routeStartImageName, bitmap);
        }
        updateRouteMarkerSource();
    }

    /**
     * 设定高亮POI的渲染颜色
     * @param color 高亮颜色
     */
    public void setHighLightColor(int color) {
            // Needs layersManager, which exists only after initialisation.
            layersManager.setHighLightColor(color);
    }

    /**
     * 获取高亮POI的渲染颜色
     * @return 高亮颜色
     */
    public int getHighLightColor(){
        return layersManager.getHighLightColor();

    }
    /**
     * Null removes the end marker and keeps the start marker.
     */
    public void setRouteEnd(BRTPoint point) {
        this.routeEndPoint = point;
        updateRouteMarkerSource();
    }
    public void setRouteEndSymbol(Bitmap bitmap) {
        if (!routeEndImageName.equals(BRTMapGolbal.IMAGE_ROUTE_END)) {
            getMap().removeImage(routeEndImageName);
        }
        if (bitmap == null) {
            routeEndImageName = BRTMapGolbal.IMAGE_ROUTE_END;
        } else {
            routeEndImageName = UUID.randomUUID().toString();
            getMap().addImage(routeEndImageName, bitmap);
        }
        updateRouteMarkerSource();
    }
    /**
     * The switch image is used by the main route's floor-change markers, so
     * updateRouteResultSource rebuilds them; the multiple-route markers pick up the new name only
     * the next time that source is rebuilt.
     */
    public void setRouteSwitchSymbol(Bitmap bitmap) {
        if (!routeSwitchImageName.equals(BRTMapGolbal.IMAGE_ROUTE_SWITCH)) {
            getMap().removeImage(routeSwitchImageName);
        }
        if (bitmap == null) {
            routeSwitchImageName = BRTMapGolbal.IMAGE_ROUTE_SWITCH;
        } else {
            routeSwitchImageName = UUID.randomUUID().toString();
            getMap().addImage(routeSwitchImageName, bitmap);
        }
        updateRouteResultSource();
    }
    /**
     * Builds zero, one or two point features from the stored start and end points and replaces the
     * whole source content, so a point that was cleared loses its marker on the next call.
     */
    private void updateRouteMarkerSource() {
        List<Feature> features = new LinkedList<>();
        if (this.routeStartPoint != null) {
            JsonObject properties = new JsonObject();
            properties.addProperty("image-normal", routeStartImageName);
            properties.addProperty("floor", routeStartPoint.getFloorNumber());
            features.add(Feature.fromGeometry(
                    Point.fromLngLat(routeStartPoint.getLongitude(), routeStartPoint.getLatitude()),
                    properties
            ));
        }
        if (this.routeEndPoint != null) {
            JsonObject properties = new JsonObject();
            properties.addProperty("image-normal", routeEndImageName);
            properties.addProperty("floor", routeEndPoint.getFloorNumber());
            features.add(Feature.fromGeometry(
                    Point.fromLngLat(routeEndPoint.getLongitude(), routeEndPoint.getLatitude()),
                    properties
            ));
        }
        // Before initialisation the features built above are dropped here; the stored points
        // remain for the next redraw.
        if (routeMarkerSource == null) {
            return;
        }

        routeMarkerSource.setGeoJson(FeatureCollection.fromFeatures(features));
    }

    /**
     * Refreshes the three sources that depend on the route: the route lines, the arrows, and the
     * multiple-route display, which hides whichever chained result is this same object. The
     * passed-route overlay is not rebuilt here; it changes on the next showRoutePassed call.
     */
    public void setRouteResult(BRTRouteResult routeResult) {
        this.routeResult = routeResult;
        updateRouteResultSource();
        updateRouteArrowSource();
        updateMultipleRouteResultSource();
    }
    public BRTRouteResult getRouteResult() {
        return this.routeResult;
    }
    /**
     * A null point, or having no current route, clears the passed overlay.
     */
    public void showRoutePassed(BRTPoint point) {
        updateRoutePassedSource(point);
    }

    /**
     * Writes one line feature per route part, tagged with its floor so layers can filter by floor.
     * A floor-change marker goes at a part's first point when a previous part exists, and at its
     * last point when a next part exists and the line has more than one point. A three-part route
     * over floors 1, 2 and 3 gets four markers: the end of part one, both ends of part two and the
     * start of part three.
     */
    private void updateRouteResultSource() {
        if (routeSource == null) {
            return;
        }

        List<Feature> routeFeatures = new LinkedList<>();
        List<Feature> routeSymbolFeatures = new LinkedList<>();

        if (routeResult != null) {
            for (BRTRoutePart routePart : routeResult.getAllRouteParts()) {
                //添加路径
                JsonObject properties = new JsonObject();
                properties.addProperty("floor", routePart.getMapInfo().getFloorNumber());
                routeFeatures.add(Feature.fromGeometry(routePart.getRoute(), properties));

                //添加路径的楼层转换标志
                JsonObject routeSymbolProperties = new JsonObject();
                routeSymbolProperties.addProperty("floor", routePart.getMapInfo().getFloorNumber());
                routeSymbolProperties.addProperty("image-normal", routeSwitchImageName);
                //存在上一段路径时，需要在第一个点上添加楼层转换标记
                if (routePart.getPreviousPart() != null) {
                    routeSymbolFeatures.add(
                            Feature.fromGeometry(routePart.getRoute().coordinates().get(0), routeSymbolProperties)
                    );
                }
                if (routePart.getNextPart() != null && routePart.getRoute().coordinates().size() > 1) {
                    int lastIndex = routePart.getRoute().coordinates().size() - 1;
                    routeSymbolFeatures.add(
                            Feature.fromGeometry(routePart.getRoute().coordinates().get(lastIndex), routeSymbolProperties)
                    );
                }
            }
        }

        // A null routeResult writes empty collections and clears both lines and markers;
        // routeSymbolSource is created together with routeSource, so it is not null here.
        routeSource.setGeoJson(FeatureCollection.fromFeatures(routeFeatures));
        routeSymbolSource.setGeoJson(FeatureCollection.fromFeatures(routeSymbolFeatures));
    }
    /**
     * Starts at 0, so the first tick sees a huge interval; the offset then passes the spacing and
     * resets to 0.
     */
    private long lastRouteArrowUpdateTimeMillis = 0;
    /**
     * Animates direction arrows along the route parts on currentFloor. Each run moves the phase
     * offset forward by speed times elapsed seconds. It then walks every segment, placing arrows
     * every routeArrowSpacing units from that offset, each turned to its segment's direction, and
     * replaces the source content. The run posts itself again 200 ms later as long as a route is
     * set.
     */
    private void updateRouteArrowSource() {
        // Before the map has loaded there is nothing to draw on; _setFloor starts the arrows.
        if (routeArrowSource == null) {
            return;
        }
        List<Feature> routeArrowFeatures = new LinkedList<>();
        if (routeResult != null && currentFloor != null) {
            // The spacing follows the camera zoom, so at zoom 18 arrows are 18 units of the
            // route's x/y coordinates apart.
            routeArrowSpacing = getMap().getCameraPosition().zoom;
            List<BRTRoutePart> routePartList = routeResult.getRoutePartsOnFloor(currentFloor.getFloorNumber());
            if (routePartList != null) {
                long currentRouteArrowUpdateTimeMillis = Calendar.getInstance().getTimeInMillis();
                long updateTimeInterval = currentRouteArrowUpdateTimeMillis - lastRouteArrowUpdateTimeMillis;
                // A clock that moved backwards gives a negative interval; it is clamped to 0 so
                // the arrows never step back.
                if (updateTimeInterval < 0) {
                    updateTimeInterval = 0;
                }
                // With the default speed 3 and a 200 ms tick, the offset grows by 3 * 200 / 1000 =
                // 0.6 per run. Reaching the spacing resets it to 0 instead of carrying the
                // remainder.
                routeArrowOffset += (routeArrowSpeed * updateTimeInterval / 1000.0);
                if (routeArrowOffset >= routeArrowSpacing) {
                    routeArrowOffset = 0;
                }
                this.lastRouteArrowUpdateTimeMillis = currentRouteArrowUpdateTimeMillis;

                // Distance from the start of the current segment to the next arrow. It is declared
                // outside the part loop, so the leftover carries over between segments and between
                // parts on the same floor.
                double lineSegmentPassLength = routeArrowOffset;
                for (BRTRoutePart routePart : routePartList) {
                    RoutePart jtsRoutePart = routePart.getJtsRoutePart();

                    LineString lineString = jtsRoutePart.getRoute();
                    Coordinate[] coordinates = lineString.getCoordinates();
                    for (int coordIndex = 0; coordIndex < coordinates.length - 1; coordIndex++) {
                        LineSegment lineSegment = new LineSegment(coordinates[coordIndex], coordinates[coordIndex + 1]);
                        double lineSegmentLength = lineSegment.getLength();

                        // Places arrows while the next one still falls on this segment, then
                        // subtracts the segment length to carry the remainder. With offset 2,
                        // spacing 5 and segments of length 6 and 8: the first segment gets an
                        // arrow at 2, and 7 exceeds 6, leaving a carry of 1; the second gets
                        // arrows at 1 and 6, and 11 leaves a carry of 3.
                        while (lineSegmentLength >= lineSegmentPassLength) {
                            Coordinate coordinate = lineSegment.pointAlong(lineSegmentPassLength / lineSegmentLength);
                            JsonObject properties = new JsonObject();
                            properties.addProperty("floor", routePart.getFloorInfo().getFloorNumber());
                            // lineSegment.angle() gives radians counter-clockwise from the +x
                            // axis, and 90 minus its degrees gives a clockwise angle from north:
                            // an eastward segment gives 90 and a northward one gives 0.
                            properties.addProperty("rotate", 90 - Angle.toDegrees(lineSegment.angle()));
                            // Route coordinates are projected x/y; they are converted to latitude
                            // and longitude only for the output features.
                            LatLng latLng = BRTConvert.toLatLng(coordinate.x, coordinate.y);
                            routeArrowFeatures.add(Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), properties));
                            lineSegmentPassLength += routeArrowSpacing;
                        }
                        lineSegmentPassLength -= lineSegmentLength;
                    }
                }
            }
        }
        routeArrowSource.setGeoJson(FeatureCollection.fromFeatures(routeArrowFeatures));

        // Polling stops once the route is cleared; the run that sees the cleared route has already
        // emptied the source above.
        if (routeResult != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateRouteArrowSource();
                }
            }, 200);
        }
    }

    /**
     * Builds the passed overlay from the route part nearest the point. First comes the line
     * getSubPolyline returns for that part and the nearest point on the route, then each earlier
     * part in full, following getPreviousPart back across floors. addFirst keeps the collection
     * ordered from the start of the route to the current part.
     */
    private void updateRoutePassedSource(BRTPoint point) {
        if (routePassedSource == null) {
            return;
        }
        LinkedList<Feature> routePassedFeatures = new LinkedList<>();

        if (point != null && routeResult != null) {
            BRTRoutePart routePart = routeResult.getNearestRoutePart(point, false);
            BRTPoint nearestPoint = routeResult.getNearestPointOnRoute(point);
            if (routePart != null) {
                //添加正在走的子路径
                com.mapbox.geojson.LineString lineString = BRTRouteResult.getSubPolyline(routePart.getRoute(), nearestPoint);
                // A null sub-line leaves the current part out, but the earlier parts are still
                // added.
                if (lineString != null) {
                    JsonObject properties = new JsonObject();
                    properties.addProperty("floor", routePart.getMapInfo().getFloorNumber());
                    routePassedFeatures.addFirst(Feature.fromGeometry(lineString, properties));
                }

                //添加之前走过的子路径（包含其它楼层）
                BRTRoutePart tempRoutePart = routePart;
                while (tempRoutePart.getPreviousPart() != null) {
                    tempRoutePart = tempRoutePart.getPreviousPart();

                    JsonObject properties = new JsonObject();
                    properties.addProperty("floor", tempRoutePart.getMapInfo().getFloorNumber());
                    routePassedFeatures.addFirst(Feature.fromGeometry(tempRoutePart.getRoute(), properties));
                }
            }
        }

        routePassedSource.setGeoJson(FeatureCollection.fromFeatures(routePassedFeatures));
    }

    /**
     * Walks the chain from multipleRouteResult through getNextRouteResult and draws each result's
     * parts and floor-change markers by the same rules as updateRouteResultSource. The result that
     * is the same object as routeResult (compared by reference) is skipped, because the main route
     * layer already shows it. An empty chain writes empty collections.
     */
    private void updateMultipleRouteResultSource() {
        if ( multipleRouteSource == null){
            return;
        }

        List<Feature> routeFeatures = new LinkedList<>();
        List<Feature> routeSymbolFeatures = new LinkedList<>();


        BRTRouteResult subRouteResult = multipleRouteResult;
        while (subRouteResult != null) {
            //进入下一个RouteResult，但是不能显示routeResult对应的路径
            if (routeResult == subRouteResult) {
                subRouteResult = subRouteResult.getNextRouteResult();
                continue;
            }
            for (BRTRoutePart routePart : subRouteResult.getAllRouteParts()) {
                //添加路径
                JsonObject properties = new JsonObject();
                properties.addProperty("floor", routePart.getMapInfo().getFloorNumber());
                routeFeatures.add(Feature.fromGeometry(routePart.getRoute(), properties));

                //添加路径的楼层转换标志
                JsonObject routeSymbolProperties = new JsonObject();
                routeSymbolProperties.addProperty("floor", routePart.getMapInfo().getFloorNumber());
                routeSymbolProperties.addProperty("image-normal", routeSwitchImageName);
                //存在上一段路径时，需要在第一个点上添加楼层转换标记
                if (routePart.getPreviousPart() != null) {
                    routeSymbolFeatures.add(
                            Feature.fromGeometry(routePart.getRoute().coordinates().get(0), routeSymbolProperties)
                    );
                }
                if (routePart.getNextPart() != null && routePart.getRoute().coordinates().size() > 1) {
                    int lastIndex = routePart.getRoute().coordinates().size() - 1;
                    routeSymbolFeatures.add(
                            Feature.fromGeometry(routePart.getRoute().coordinates().get(lastIndex), routeSymbolProperties)
                    );
                }
            }

            //进入下一个RouteResult
            subRouteResult = subRouteResult.getNextRouteResult();
        }

        multipleRouteSource.setGeoJson(FeatureCollection.fromFeatures(routeFeatures));
        multipleRouteSymbolSource.setGeoJson(FeatureCollection.fromFeatures(routeSymbolFeatures));
    }

    /**
     * Replacing the chain leaves the main route as it is; setRouteResult decides which member is
     * hidden.
     */
    public void setMultipleRouteResult(BRTRouteResult routeResult) {
        this.multipleRouteResult = routeResult;
        updateMultipleRouteResultSource();
    }
    public BRTRouteResult getMultipleRouteResult() {
        return this.multipleRouteResult;
    }

    /**
     * The route colour getters and setters pass straight through to layersManager, so they need
     * initialisation to have finished.
     */
    public int getRouteColor() {
        return layersManager.getRouteColor();
    }
    public void setRouteColor(int color) {
        layersManager.setRouteColor(color);
    }
    public int getRoutePassedColor() {
        return layersManager.getRoutePassedColor();
    }
    public void setRoutePassedColor(int color) {
        layersManager.setRoutePassedColor(color);
    }
    public int getMultipleRouteColor() {
        return layersManager.getMultipleRouteColor();
    }
    public void setMultipleRouteColor(int color) {
        layersManager.setMultipleRouteColor(color);
    }


    //地图初始化与加载
    private void initBRTMap() {
        // The default style is loaded from the app assets; getMapAsync delivers the MapboxMap
        // later through onMapReadyCallback.
        setStyleUrl("asset://BrtMapDefaultStyle.json");
        getMapAsync(onMapReadyCallback);

    }

    /**
     * Runs on the handler after each of the three async results. Returns false while any input is
     * missing: the map, the source set by initBuildingInfo, the online result in online mode, or
     * the offline result in either mode. The first call that finds all of them runs the one-off
     * setup; later calls return true at once because initSuccess is set.
     */
    private boolean checkMapInit() {
        if (map == null) {
            return false;
        }

        if (mapSource == null) {
            return false;
        }
        if (mapLoadMode == MAP_LOAD_MODE_ONLINE && mapOnlineResult == null) {
            return false;
        }
        if (mapOfflineResult == null) {
            return false;
        }

        if (initSuccess) {
            return true;
        }

        // Adjusts the style's default annotation layer before the overlay sources and images are
        // added.
        setupDefaultAnnotationPointsLayer();

        initMapSource(mapSource);

        // Statistics are recorded only when enabled, and any exception they throw is swallowed so
        // map loading still finishes.
        try {
            if (BRTStatistic.enableStatistic) {
                BRTStatistic.setStastisticMapVersion(com.zalvania.mapsdk.BRTMapEnvironment.getSDKVersion());
                BRTStatistic.stastisticMapLoadTimes(getBuilding().getBuildingID());
            }

        }catch (Exception e){
            //这里通常是统计出错,不会影响到用户的使用
        }
        return true;
    }

    /**
     * Adds the building source first, then the GeoJSON overlay sources under their fixed ids, then
     * the images, and only then creates layersManager on the map that now holds them. After
     * listeners get mapViewDidLoad with a null error, it installs click handling and the
     * building's zoom range. checkMapInit ignores the return value.
     */
    private boolean initMapSource(Source source){
        map.addSource( source);

        locationSource = new GeoJsonSource( BRTMapGolbal.MAP_LOCATION_SOURCE);
        map.addSource( locationSource);

        routeMarkerSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_MARKER_SOURCE);
        map.addSource( routeMarkerSource);

        GeoJsonOptions routeSourceOptions = new GeoJsonOptions();
        // Shared by the route and passed-route sources; a tolerance of 0.01 keeps line
        // simplification very light, so route geometry is drawn almost exactly as given.
        routeSourceOptions.withTolerance(0.01F);
        routeSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_SOURCE, routeSourceOptions);
        map.addSource(routeSource);
        routePassedSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_PASSED_SOURCE, routeSourceOptions);
        map.addSource(routePassedSource);
        routeSymbolSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_SYMBOL_SOURCE);
        map.addSource(routeSymbolSource);
        routeArrowSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_ARROW_SOURCE);
        map.addSource(routeArrowSource);

        multipleRouteSource = new GeoJsonSource(BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);
        map.addSource(multipleRouteSource);
        multipleRouteSymbolSource = new GeoJsonSource(BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);
        map.addSource(multipleRouteSymbolSource);

        initMapFacilityImageSource();

        layersManager = new BRTVectorTiledMapLayersManager(map);

        // If the view has been destroyed in the meantime, setup stops before listeners and click
        // handling, and initSuccess stays false.
        if (isDestroyed()) {
            return false;
        }

        //地图View创建并初始化完成回调
        for (BRTMapViewListener listener : listeners) {
            listener.mapViewDidLoad(this, null);
        }

        map.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng point) {
                // Clicks are ignored until a floor has been set, because the reported point
                // carries the current floor number.
                if (currentFloor != null) {
                    //地图被点击回调
                    for (BRTMapViewListener listener : listeners) {
                        // Every click is reported as a point first, whether or not it hits a POI;
                        // BRTPoint takes floor, latitude and longitude in that order.
                        listener.onClickAtPoint(BRTMapView.this, new BRTPoint(currentFloor.getFloorNumber(), point.getLatitude(), point.getLongitude()));
                    }

                    PointF pixel = map.getProjection().toScreenLocation(point);
                    // Collects rendered features at the click pixel; only those with a POI id
                    // become POIs.
                    List<Feature> features = map.queryRenderedFeatures(pixel);
                    if (features.isEmpty()) {
                        return;
                    }
                    List<BRTPoi> poiList = new LinkedList<>();
                    for (Feature feature : features) {
                        // Each feature is converted inside its own try, so one with a missing or
                        // wrongly typed property is printed and skipped while the others are kept.
                        try{
                            if (!feature.hasProperty(KEY_ATTRIBUTE_POI_ID)) {
                                continue;
                            }
                            BRTPoi poi = new BRTPoi();
                            poi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
                            if (feature.hasProperty(KEY_ATTRIBUTE_NAME)) {
                                poi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
                            }
                            poi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
                            poi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());
                            // Only room, asset and facility layers are accepted, and features in
                            // them with category id 000800 are dropped as well.
                            if ((poi.getLayer() == BRTPoi.POI_LAYER_ROOM
                                    || poi.getLayer() == BRTPoi.POI_LAYER_ASSET
                                    || poi.getLayer() == BRTPoi.POI_LAYER_FACILITY)) {
                                poi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
                                if (poi.getCategoryId().equals("000800")) {
                                    continue;
                                }
                            } else {
                                continue;
                            }

                            // The POI location is the feature's LABEL_X and LABEL_Y pair in
                            // projected coordinates, converted to latitude and longitude and
                            // placed on the current floor.
                            LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(), feature.getProperty("LABEL_Y").getAsDouble());

                            poi.setPoint(new BRTPoint(currentFloor.getFloorNumber(), latLng.getLatitude(), latLng.getLongitude()));

                            poi.setFeature(feature);
                            poiList.add(poi);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (poiList.isEmpty()) {
                        return;
                    }

                    // Sorts by layer value from high to low, so POIs of the highest layer come
                    // first; onPoiSelected is called only when at least one POI remains.
                    Collections.sort(poiList, new Comparator<BRTPoi>() {
                        @Override
                        public int compare(BRTPoi o1, BRTPoi o2) {
                            return o2.getLayer() - o1.getLayer();
                        }
                    });

                    for (BRTMapViewListener listener : listeners) {
                        listener.onPoiSelected(BRTMapView.this, poiList);
                    }
                }
            }
        });

        // The building's own zoom range is applied only when both limits are non-zero; when both
        // are 0, _setFloor derives a range in online mode.
        if (mBuilding.getTdMax() != 0 && mBuilding.getTdMin() != 0){
            map.setMinZoomPreference(mBuilding.getTdMin());
            map.setMaxZoomPreference(mBuilding.getTdMax());
        }

        initSuccess = true;
        return initSuccess;
    }

    /**
     * Turns on symbol-avoid-edges for the default annotation layer when the style defines it.
     */
    private void setupDefaultAnnotationPointsLayer() {
        SymbolLayer layer = (SymbolLayer)map.getLayer(BRTMapGolbal.LAYER_DEFAULT_ANNOTATIONS_POINTS);
        if (layer == null) {
            return;
        }
        layer.setProperties(PropertyFactory.symbolAvoidEdges(true));
    }


    //离线地图数据加载回调
    private BRTMapOfflineLoader.BRTMapOfflineLoadCallback mapOfflineLoadCallback = new BRTMapOfflineLoader.BRTMapOfflineLoadCallback() {
        // Both loader callbacks post their work to the handler, so storing results, the mode
        // checks and checkMapInit run on the same thread as onMapReady and in the order they
        // arrive. The offline result is always stored because checkMapInit needs it, but it
        // supplies the building, floors and source only when loading offline.
        @Override
        public void onFinish(BRTMapOfflineLoader loader, final BRTMapOfflineResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "地图本地数据加载成功！");
                    mapOfflineResult = result;
                    if (mapLoadMode == MAP_LOAD_MODE_OFFLINE) {
                        initBuildingInfo( result.getBuilding(), result.getFloorList(), result.getMapSource());
                    }
                    checkMapInit();
                }
            });
        }

        // The error reaches listeners, as mapViewDidLoad with an Error built from the exception's
        // message, only when this loader is the one chosen by mapLoadMode.
        @Override
        public void onError(BRTMapOfflineLoader loader, int type, int code, final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadMode == MAP_LOAD_MODE_OFFLINE) {
                        for (BRTMapViewListener listener : listeners) {
                            listener.mapViewDidLoad(BRTMapView.this, new Error(e.getMessage()));
                        }
                    }
                }
            });
        }
    };

    //在线地图数据加载回调
    private BRTMapOnlineLoader.BRTMapOnlineLoadCallback brtMapOnlineLoadCallback = new BRTMapOnlineLoader.BRTMapOnlineLoadCallback() {
        // Mirrors the offline callback: the online result is stored in either mode but feeds
        // initBuildingInfo only in online mode.
        @Override
        public void onFinish(BRTMapOnlineLoader loader, final BRTMapOnlineResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "地图在线数据加载成功！");
                    mapOnlineResult = result;
                    if (mapLoadMode == MAP_LOAD_MODE_ONLINE) {
                        initBuildingInfo( result.getBuilding(), result.getFloorList(), result.getMapSource());
                    }
                    checkMapInit();
                }
            });
        }

        @Override
        public void onError(BRTMapOnlineLoader loader, int type, int code, final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadMode == MAP_LOAD_MODE_ONLINE) {
                        for (BRTMapViewListener listener : listeners) {
                            listener.mapViewDidLoad(BRTMapView.this, new Error(e.getMessage()));
                        }
                    }
                }
            });
        }
    };

    //地图控件就绪回调
    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        // The map is assigned on the handler rather than directly, so it is set in sequence with
        // the loader results before checkMapInit reads it.
        @Override
        public void onMapReady(MapboxMap mapboxMap) {
            Log.d(TAG, "地图初始化成功！");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    map = mapboxMap;
                    checkMapInit();
                }
            });

        }
    };


    /** SO库加载*/
    static {
        // Loads the native BRTMapSDK library when the class is initialised; if the library cannot
        // be loaded, an UnsatisfiedLinkError is thrown and no BRTMapView can be created.
        System.loadLibrary("BRTMapSDK");
    }
    //地图属性的内部字段
    public static final String KEY_ATTRIBUTE_GEO_ID = "GEO_ID";
    public static final String KEY_ATTRIBUTE_POI_ID = "POI_ID";
    public static final String KEY_ATTRIBUTE_FLOOR_ID = "FLOOR_ID";
    public static final String KEY_ATTRIBUTE_BUILDING_ID = "BUILDING_ID";
    public static final String KEY_ATTRIBUTE_NAME = "NAME";
    public static final String KEY_ATTRIBUTE_CATEGORY_ID = "CATEGORY_ID";
    /**
     * The click handler, the POI queries and convertFeatureToPoi read floor and layer as numbers
     * and the POI id, name and category id as strings.
     */
    public static final String KEY_ATTRIBUTE_FLOOR = "floor";
    public static final String KEY_ATTRIBUTE_LAYER = "layer";
    public static final String KEY_ATTRIBUTE_EXTRUSION = "extrusion";

    /**
     * mapViewDidLoad is called with a null error once setup succeeds, or with an Error carrying
     * the exception message each time the loader for the chosen mode fails. onClickAtPoint and
     * onPoiSelected come from map clicks, and onFinishLoadingFloor from every floor switch.
     */
    public interface BRTMapViewListener {
        /**
         * 地图View创建并且初始化完成
         * mapView  初始化的MapView
         * error   为null表示初始化成功，否则初始化失败
         */
        void mapViewDidLoad(BRTMapView mapView, Error error);

        /**
         * 地图加载完当前楼层
         * @param mapView
         * @param floor 当前楼层
         */
        void onFinishLoadingFloor(BRTMapView mapView, BRTFloorInfo floor);

        /**
         * 在地图上点击
         * @param mapView
         * @param point 点击的位置（包含当前楼层）
         */
        void onClickAtPoint(BRTMapView mapView, BRTPoint point);

        /**
         * 在符号或者地图POI上点击
         * @param mapView
         * @param poiList 点击处的所有POI列表
         */
        void onPoiSelected(BRTMapView mapView, List<BRTPoi> poiList);
    }

    /** 获取当前建筑 */
    public BRTBuilding getBuilding(){
        // Null until a loader result matching the load mode has arrived.
        return this.mBuilding;
    }

    //==============================================================================================================================================================================
    //缩放操作
    //==============================================================================================================================================================================
    public void setZoom(double level, int durationMs, boolean easingInterpolator){
        // Levels below 0 or above 22 are ignored with no change. A duration of 0 or less jumps;
        // otherwise the camera eases, and easingInterpolator chooses an eased curve over a linear
        // one. Target, bearing and tilt are kept.
        if (level < 0){
            return;
        }else {
            if (level > 22){
                return;
            }
        }
        CameraPosition cameraPosition = getMap().getCameraPosition();
        CameraPosition newPosition = new CameraPosition.Builder()
                .target(cameraPosition.target)
                .bearing(cameraPosition.bearing)
                .tilt(cameraPosition.tilt)
                .zoom(level)
                .build();
        if (durationMs <= 0){
            getMap().setCameraPosition(newPosition);
        }else {
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), durationMs, easingInterpolator);
        }
    }
    public void setZoom(double level){
        setZoom(level, 0, false);
    }

    /**
     * Adds step to the current zoom without the 0 to 22 check in setZoom; a step of 0 returns at
     * once.
     */
    public void setZoomInOut(double step, int durationMs, boolean easingInterpolator){
        if (step == 0) return;
        CameraPosition cameraPosition = getMap().getCameraPosition();
        CameraPosition newPosition = new CameraPosition.Builder()
                .target(cameraPosition.target)
                .bearing(cameraPosition.bearing)
                .tilt(cameraPosition.tilt)
                .zoom(cameraPosition.zoom + step)
                .build();
        if (durationMs <= 0){
            getMap().setCameraPosition(newPosition);
        }else {
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), durationMs, easingInterpolator);
        }
    }
    /**
     * The sign of step is forced here, so setZoomOut(-2, ...) still zooms out by 2.
     */
    public void setZoomOut(double step, int durationMs, boolean easingInterpolator){
        setZoomInOut(-Math.abs(step), durationMs, easingInterpolator);
    }
    public void setZoomIn(double step, int durationMs, boolean easingInterpolator){
        setZoomInOut(Math.abs(step), durationMs, easingInterpolator);
    }
    /**
     * Default step of one zoom level, eased over 500 ms.
     */
    public void setZoomOut(){
        setZoomOut(1, 500, true);
    }
    public void setZoomIn(){
        setZoomIn(1, 500, true);
    }
    public double getZoom(){
        // Like the other camera getters, this needs the map to be ready.
        CameraPosition cameraPosition = getMap().getCameraPosition();
        return cameraPosition.zoom;
    }

    //==============================================================================================================================================================================
    //旋转操作
    //==============================================================================================================================================================================
    public double getBearing(){
        CameraPosition cameraPosition = getMap().getCameraPosition();
        return cameraPosition.bearing;
    }

    /**
     * The bearing is passed through as given; target, tilt and zoom are kept.
     */
    public void setBearing(double bearing, int durationMs, boolean easingInterpolator){
        CameraPosition cameraPosition = getMap().getCameraPosition();
        CameraPosition newPosition = new CameraPosition.Builder()
                .target(cameraPosition.target)
                .bearing(bearing)
                .tilt(cameraPosition.tilt)
                .zoom(cameraPosition.zoom)
                .build();
        if (durationMs <= 0){
            getMap().setCameraPosition(newPosition);
        }else {
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), durationMs, easingInterpolator);
        }
    }

    public void setBearing(double bearing){
        setBearing(bearing, 0, false);
    }

    //==============================================================================================================================================================================
    //倾斜操作
    //==============================================================================================================================================================================
    public double getTilt(){
        CameraPosition cameraPosition = getMap().getCameraPosition();
        return cameraPosition.tilt;
    }
    /**
     * The tilt is passed through as given; the display mode is not consulted, so a 2D view can be
     * tilted this way.
     */
    public void setTilt(double tilt, int durationMs, boolean easingInterpolator){
        CameraPosition cameraPosition = getMap().getCameraPosition();
        CameraPosition newPosition = new CameraPosition.Builder()
                .target(cameraPosition.target)
                .bearing(cameraPosition.bearing)
                .tilt(tilt)
                .zoom(cameraPosition.zoom)
                .build();
        if (durationMs <= 0){
            getMap().setCameraPosition(newPosition);
        }else {
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), durationMs, easingInterpolator);
        }
    }

    public void setTilt(double tilt){
        setTilt(tilt, 0, false);
    }

    /**
     * 将地图视角复原到当前楼层的范围
     * @param durationMs 动画时长（毫秒），小于等于0时直接切换
     */
    public void resetCamera(int durationMs){
        // Works out the same bounds as _setFloor and sets the camera-target limit again, but does
        // not notify listeners or change the zoom limits. An animated reset always uses the eased
        // curve.
        if (currentFloor == null) {
            return;
        }
        BRTFloorInfo floor = currentFloor;
        LatLng se = BRTConvert.toLatLng(floor.getXmax(), floor.getYmin());
        LatLng nw = BRTConvert.toLatLng(floor.getXmin(), floor.getYmax());
        LatLngBounds bounds = LatLngBounds.from(
                nw.getLatitude(), se.getLongitude(),
                se.getLatitude(), nw.getLongitude()
        );
        getMap().setLatLngBoundsForCameraTarget(bounds);
        CameraPosition cp = getMap().getCameraForLatLngBounds(bounds, new int[]{0,0,0,0});
        if (durationMs > 0){
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cp), durationMs, true);
        }else{
            getMap().setCameraPosition(cp);
        }
    }

    public void resetCamera(){
        resetCamera(0);
    }
    /**
     * 将地图中心移动到指定点，并按方向提示设置地图旋转角
     * @param point 目标点
     * @param hint 方向提示，为空时旋转角为0
     */
    @SuppressWarnings("all")
    public void lookAt(BRTPoint point, BRTDirectionalHint hint, int durationMs) {
        // Centres the camera on the point's latitude and longitude, ignoring its floor, and keeps
        // tilt and zoom. The bearing is 90 minus the hint's current angle, so an angle of 30 gives
        // a bearing of 60; with no hint the bearing is 0, which puts north up.
        double bearing = 0;
        if (hint != null){
            bearing = 90- hint.getCurrentAngle();
        }
        CameraPosition cameraPosition = getMap().getCameraPosition();
        CameraPosition newPosition = new CameraPosition.Builder()
                .target(new LatLng(point.getLatitude(), point.getLongitude()))
                .bearing(bearing)
                .tilt(cameraPosition.tilt)
                .zoom(cameraPosition.zoom)
                .build();
        if (durationMs <= 0){
            getMap().setCameraPosition(newPosition);
        }else {
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(newPosition), durationMs, true);
        }
    }

    /**
     * 根据POI ID查找符合的POI对象
     * @param pid POI的ID
     * @param layer POI所在的层次
     * @return 查找到的POI或为空
     */
    public BRTPoi getPoiOnCurrentFloorWithPoiID(String pid, int layer){

        if (mapSource == null || currentFloor == null){
            return  null;
        }

        List<Feature> featureList = new ArrayList<>();

        // Builds one filter on floor, layer and POI id. A vector source is searched only in its
        // facility, fill and label source layers, any other source type gives an empty result, and
        // of several matches the first is returned.
        if (mapSource instanceof GeoJsonSource) {
            GeoJsonSource source = (GeoJsonSource)mapSource;
            featureList = source.querySourceFeatures(
                    Expression.all(
                            Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR),currentFloor.getFloorNumber()),
                            Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER),layer),
                            Expression.eq(Expression.get(KEY_ATTRIBUTE_POI_ID),pid)
                    )
            );
        } else if (mapSource instanceof VectorSource) {
            VectorSource source = (VectorSource)mapSource;
            featureList = source.querySourceFeatures(
                    new String[]{BRTVectorTiledMapLayersManager.SOURCE_LAYER_FACILITY, BRTVectorTiledMapLayersManager.SOURCE_LAYER_FILL, BRTVectorTiledMapLayersManager.SOURCE_LAYER_LABEL},
                    Expression.all(
                            Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR),currentFloor.getFloorNumber()),
                            Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER),layer),
                            Expression.eq(Expression.get(KEY_ATTRIBUTE_POI_ID),pid)
                    )
            );
        }

        if (featureList.isEmpty()){
            return null;
        }else {
            return convertFeatureToPoi(featureList.get(0));
        }
    }

    /**
     * 提取当前楼层的所有停车位置对象
     * @return 一个BRTPoi的列表，如果当前楼层无停车位置，则列表为空对象
     */
    public List<BRTPoi> getParkingSpacesOnCurrentFloor(){
        if (currentFloor == null) {
            return new ArrayList<>();
        }
        // Filters the current floor by category id 110601 only, with no condition on layer.
        return  getPoiUsingPredicate(
                Expression.all(
                        Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR),currentFloor.getFloorNumber()),
                        Expression.eq(Expression.get(KEY_ATTRIBUTE_CATEGORY_ID),"110601")
                )
        );
    }

    /**
     * Returns every feature on the current floor whose layer value is the facility layer.
     */
    public List<BRTPoi> getAllFacilityOnCurrentFloor(){
        if (currentFloor == null) {
            return new ArrayList<>();
        }
        return getPoiUsingPredicate(
                Expression.all(
                        Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR),currentFloor.getFloorNumber()),
                        Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER), BRTPoi.POI_LAYER_FACILITY)
                )
        );
    }

    /**
     * 通常用于查找符合要求的POI对象，比如 停车位置
     * @param expression 过滤条件
     * @return 符合条件的POI列表
     */
    public List<BRTPoi> getPoiUsingPredicate(Expression expression){
        // The caller's expression is used as given, with no floor condition added, yet each POI
        // gets the current floor number in its point. Returns an empty list before loading or when
        // no floor is current.
        List<BRTPoi> poiList = new ArrayList<>();
        if (mapSource == null || currentFloor == null){
            return poiList;
        }

        List<Feature> featureList = new ArrayList<>();

        if (mapSource instanceof GeoJsonSource){
            GeoJsonSource source = (GeoJsonSource)mapSource;
            featureList = source.querySourceFeatures(expression);
        }else if (mapSource instanceof VectorSource){
            VectorSource source = (VectorSource) mapSource;
            featureList = source.querySourceFeatures(
                    new String[]{BRTVectorTiledMapLayersManager.SOURCE_LAYER_FACILITY, BRTVectorTiledMapLayersManager.SOURCE_LAYER_FILL, BRTVectorTiledMapLayersManager.SOURCE_LAYER_LABEL},
                    expression
            );
        }

        for (Feature feature : featureList) {
            poiList.add(convertFeatureToPoi(feature));
        }
        return poiList;
    }

    /**
     * Unlike the click path, this keeps every feature whatever its layer or category, and it also
     * sets the building id. It reads the floor, layer, POI id and label coordinate properties.
     */
    private BRTPoi convertFeatureToPoi(Feature feature){
        BRTPoi poi = new BRTPoi();
        poi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
        if (feature.hasProperty(KEY_ATTRIBUTE_NAME)) {
            poi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
        }
        poi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
        poi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());
        poi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
        poi.setFeature(feature);
        poi.setBuildingID(mBuilding.getBuildingID());
        LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(), feature.getProperty("LABEL_Y").getAsDouble());
        poi.setPoint(new BRTPoint(currentFloor.getFloorNumber(), latLng.getLatitude(), latLng.getLongitude()));
        return poi;
    }

    /**
     * 提取当前楼层的指定点上的所有POI对象，通常由用户点击产生
     * @param point BRTPoint对象，地图上的一个点
     * @return 一个BRTPoi的列表，如果在当前点没有POI，则列表为空对象
     */
    public List<BRTPoi> extractPoiOnCurrentFloorWithPoint(BRTPoint point){
        // Projects the point to a screen pixel and filters as the click handler does: a POI id is
        // required, only room, asset and facility layers pass, category 000800 is skipped, and
        // each feature has its own try. The point's floor is not used, results are placed on the
        // current floor and are left unsorted, and the map must be ready.
        PointF pixel = map.getProjection().toScreenLocation(new LatLng(point.getLatitude(), point.getLongitude()));
        List<Feature> features = map.queryRenderedFeatures(pixel, new String[]{});
        List<BRTPoi> poiList = new ArrayList<>();

        if (features.isEmpty()){
            return poiList;
        }

        for (Feature feature : features){
            try{
                if (!feature.hasProperty(KEY_ATTRIBUTE_POI_ID)) {
                    continue;
                }
                BRTPoi poi = new BRTPoi();
                poi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
                if (feature.hasProperty(KEY_ATTRIBUTE_NAME)) {
                    poi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
                }
                poi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
                poi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());
                if ((poi.getLayer() == BRTPoi.POI_LAYER_ROOM
                        || poi.getLayer() == BRTPoi.POI_LAYER_ASSET
                        || poi.getLayer() == BRTPoi.POI_LAYER_FACILITY)) {
                    poi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
                    if (poi.getCategoryId().equals("000800")) {
                        continue;
                    }
                } else {
                    continue;
                }

                LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(),
                        feature.getProperty("LABEL_Y").getAsDouble());
                poi.setPoint(new BRTPoint(currentFloor.getFloorNumber(),
                        latLng.getLatitude(), latLng.getLongitude()));

                poi.setFeature(feature);
                poiList.add(poi);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return poiList;
    }

    /**
     * Cast to SymbolLayer; returns null when the style has no such layer.
     */
    public SymbolLayer getLabelLayer() {
        return (SymbolLayer)getMap().getLayer(BRTVectorTiledMapLayersManager.LAYER_LABEL);
    }

    public SymbolLayer getFacilityLayer() {
        return (SymbolLayer)getMap().getLayer(BRTVectorTiledMapLayersManager.LAYER_FACILITY);
    }


    /**
     * 设置系统默认的Logo是否可见
     * @param visibility View的可见性取值
     */
    public void setLogoVisible(int visibility){
        // Hiding also clears the drawable, and showing loads the logo image again; does nothing
        // when the logo view was not found.
        if (logoView != null){
            logoView.setVisibility(visibility);
            if (visibility != View.VISIBLE){
                logoView.setImageDrawable(null);
            }else {
                logoView.setImageResource(com.zalvania.map3d.R.drawable.zs_logo);
            }
        }
    }

    /**
     * 返回系统默认Logo的可见性，Logo不存在时返回-1。
     * @return Logo的可见性
     */
    public int getLogoVisible(){
        // -1 means the logo view could not be found when the view was built.
        if (logoView != null){
            return logoView.getVisibility();
        }else {
           return -1;
        }
    }

    /**
     * 提供获取指南针的功能。
     * @return 指南针控件
     */
    public CompassView getCompassView(){
        // Null if the compass view could not be found when the view was built.
        return compassView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every pending handler runnable; this stops the arrow animation and drops any
        // loader or map-ready results not yet handled.
        handler.removeCallbacksAndMessages(null);

        // With a loaded building and statistics turned on, records a load, uploads the day's
        // statistics and resets the person id, swallowing any error.
        BRTBuilding building = getBuilding();
        if (building != null){
            try{
                if (BRTStatistic.enableStatistic) {
                    BRTStatistic.stastisticMapLoadTimes(building.getBuildingID());
                    BRTStatistic.uploadTodayStatistic();
                    BRTStatistic.resetPersonID();
                }
            }catch (Exception e){
                //这里通常是统计出错,不会影响到用户的使用
            }
        }
    }

}
