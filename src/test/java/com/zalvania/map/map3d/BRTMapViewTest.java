/*
 * Robolectric tests of BRTMapView against a sample building installed into a temporary folder.
 * setUp installs the building, builds a 600-pixel square view and feeds it an offline load result
 * directly, so every test starts with the map ready and the listener events recorded in Recorder.
 * Tests then drive the view's public calls and read back what it published to the Mapbox map:
 * GeoJSON source features, layer filters and paint values, camera and projection. Positions are
 * written in metres from the building's south-west corner and converted by local or part. Only
 * initEndsInTheLicenceRefusal goes through a stub server.
 */
package com.zalvania.map.map3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.loader.BRTMapOfflineLoader;
import com.zalvania.map.map3d.loader.BRTMapOfflineResult;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTBuildingManager;
import com.zalvania.mapsdk.BRTDirectionalHint;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.RoutePart;
import com.zalvania.mapsdk.RouteResult;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.mapbox.mapboxsdk.style.expressions.Expression.all;
import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;
import static com.zalvania.map.map3d.layer.BRTVectorTiledMapLayersManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BRTMapViewTest {

    /**
     * View width and height in pixels; the camera-fit checks derive their expected pixel positions
     * from it.
     */
    private static final int SIZE = 600;
    /**
     * Ids of the GeoJSON sources the view adds, in the order loadsOnceMapAndResultAreIn expects
     * them.
     */
    private static final String MAP_SOURCE = "vector_tile_map", LOCATION = "e0afb398-944d-411b-aa96-ded35ba7a0f8",
            MARKERS = "0dea1b00-26b4-4030-b8a7-dedb9e13cdb7", ROUTE = "a71320b0-5a37-4229-8c82-540c661bc2f5",
            PASSED = "64a59030-1ff3-493f-b7c7-e0440c6477ff", ROUTE_SYMBOLS = "fc0d5189-f300-44f0-aa29-65a790c57810",
            ARROWS = "ebd13828-3787-4505-8933-02bb69cd98c2", MULTIPLE = "2819174f-be3c-406b-9887-e2573e247d65",
            MULTIPLE_SYMBOLS = "08c86b7b-2f71-48c0-89bd-01a9d576b523", SWITCH_IMAGE = "8c99b79e-1370-4778-a9c6-b59999fe5441";
    /** The layers manager's layers, bottom to top. */
    private static final List<String> LAYERS = Arrays.asList(LAYER_FLOOR, LAYER_ROOM, LAYER_ASSETS, LAYER_ASSETS_LINE,
            LAYER_ROUTE, LAYER_ROUTE_SYMBOL, LAYER_BUILDING_EXTRUSION, LAYER_MULTIPLE_ROUTE, LAYER_MULTIPLE_ROUTE_SYMBOL,
            LAYER_ROUTE_FOREGROUND, LAYER_ROUTE_PASSED_FOREGROUND, LAYER_ROUTE_ARROW, LAYER_LOCATION, LAYER_FACILITY,
            LAYER_ROUTE_SYMBOL_FOREGROUND, LAYER_LABEL, LAYER_ROUTE_MARKER);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every view a test creates, so events from a second view add to the same lists.
     */
    private final Recorder events = new Recorder();
    private BRTBuilding building;
    private List<BRTMapInfo> mapInfos;
    private BRTMapView view;
    private MapboxMap map;

    /** What the view tells its listener. */
    static class Recorder implements BRTMapView.BRTMapViewListener {
        /**
         * Each list gains the callback's argument in arrival order; a successful load adds null.
         */
        final List<Error> loads = new ArrayList<>();
        final List<BRTFloorInfo> floors = new ArrayList<>();
        final List<BRTPoint> clicks = new ArrayList<>();
        final List<List<BRTPoi>> selections = new ArrayList<>();

        public void mapViewDidLoad(BRTMapView mapView, Error error) { loads.add(error); }
        public void onFinishLoadingFloor(BRTMapView mapView, BRTFloorInfo floor) { floors.add(floor); }
        public void onClickAtPoint(BRTMapView mapView, BRTPoint point) { clicks.add(point); }
        public void onPoiSelected(BRTMapView mapView, List<BRTPoi> poiList) { selections.add(poiList); }
    }

    @Before
    public void setUp() throws Exception {
        // Points the SDK's map file root at the same temporary folder that install fills.
        com.zalvania.mapsdk.BRTMapEnvironment.setRootDirectoryForMapFiles(folder.getRoot().getPath());
        SampleBuilding.install(folder.getRoot());
        building = BRTBuildingManager.parseBuildingFromFilesById(context, SampleBuilding.CITY_ID, SampleBuilding.BUILDING_ID);
        mapInfos = BRTMapInfo.parseAllMapInfo(building);
        view = newView();
        load(view, building);
        map = view.getMap();
    }

    private BRTMapView newView() {
        BRTMapView mapView = new BRTMapView(context);
        // Measured and laid out at SIZE by SIZE so the map has a viewport: projection and camera
        // fitting need real dimensions.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, SIZE, SIZE);
        // Registered before any load so mapViewDidLoad is captured.
        mapView.addMapListener(events);
        return mapView;
    }

    /**
     * The licence is refused (see initEndsInTheLicenceRefusal), so the view gets, through the callback it hands
     * BRTMapOfflineLoader, the result the loader builds from the building's files; the map gets ready on the main looper.
     */
    private void load(BRTMapView mapView, BRTBuilding b) throws Exception {
        List<BRTFloorInfo> floors = new ArrayList<>();
        // One floor info per map info of the building, in the same order, as the result's floor
        // list.
        for (BRTMapInfo info : BRTMapInfo.parseAllMapInfo(b)) {
            floors.add(BRTEntityConvert.toFloorInfo(info));
        }
        BRTMapOfflineResult result = new BRTMapOfflineResult();
        result.setBuilding(b);
        result.setFloorList(floors);
        // The callback is a private field that the view hands only to the loader, which keeps it private: no public way in.
        Field field = BRTMapView.class.getDeclaredField("mapOfflineLoadCallback");
        field.setAccessible(true);
        ((BRTMapOfflineLoader.BRTMapOfflineLoadCallback) field.get(mapView)).onFinish(null, result);
        // Runs the work posted to the main looper, so the map is ready and mapViewDidLoad has
        // fired before load returns.
        ShadowLooper.idleMainLooper();
    }

    private List<Feature> features(String sourceId) {
        return ((GeoJsonSource) map.getSource(sourceId)).querySourceFeatures(null);
    }

    private Feature mapFeature(String poiId) {
        // First map-source feature whose POI_ID matches; get(0) throws if there is none.
        return ((GeoJsonSource) map.getSource(MAP_SOURCE)).querySourceFeatures(eq(get("POI_ID"), poiId)).get(0);
    }

    /** The value a layer's property takes for the feature (an expression is evaluated). */
    private Object paint(String layerId, String property, Feature feature) {
        Object value = map.getLayer(layerId).getProperty(property).getValue();
        // Constant properties come back as they are, so callers pass null for the feature;
        // expressions, such as a highlight match, are evaluated against it.
        return value instanceof Expression ? ((Expression) value).evaluate(feature) : value;
    }

    private String filter(String layerId) {
        // Flattens the filter expression into text such as [all, [==, [get, floor], 1], ...],
        // which the tests match as strings.
        return Arrays.deepToString(map.getLayer(layerId).getFilter().toArray());
    }

    private static String rgba(int color) {
        return PropertyFactory.colorToRgbaString(color);
    }

    /** A point of the sample building given in metres from its south-west corner. */
    private static LatLng local(double x, double y) {
        // The added constants are the corner's Web Mercator metres, so local(60, 40) is the
        // opposite corner of the 60 by 40 metre floor.
        return BRTConvert.toLatLng(13522000 + x, 3662600 + y);
    }

    private static BRTPoint point(int floor, double x, double y) {
        return new BRTPoint(floor, local(x, y));
    }

    private static void assertNear(LatLng expected, Point actual) {
        // 1e-7 degrees is about a centimetre, tight enough for positions given in metres.
        assertEquals(expected.getLatitude(), actual.latitude(), 1e-7);
        assertEquals(expected.getLongitude(), actual.longitude(), 1e-7);
    }

    private RoutePart part(int floor, double... xy) {
        // xy holds x, y pairs, so an odd trailing value is dropped by the integer division.
        Coordinate[] coordinates = new Coordinate[xy.length / 2];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = new Coordinate(13522000 + xy[2 * i], 3662600 + xy[2 * i + 1]);
        }
        // Floor numbers are taken as 1-based positions in mapInfos: part(1, 10, 12, 54, 12) is a
        // line from local(10, 12) to local(54, 12) on the first floor's map info.
        return new RoutePart(new GeometryFactory().createLineString(coordinates), mapInfos.get(floor - 1));
    }

    @Test
    public void loadsOnceMapAndResultAreIn() throws Exception {
        // Exactly one successful load, from setUp's view.
        assertEquals(Collections.<Error>singletonList(null), events.loads);
        List<String> sources = new ArrayList<>();
        for (Source source : map.getSources()) {
            sources.add(source.getId());
        }
        assertEquals(Arrays.asList(MAP_SOURCE, LOCATION, MARKERS, ROUTE, PASSED, ROUTE_SYMBOLS, ARROWS, MULTIPLE,
                MULTIPLE_SYMBOLS), sources);
        assertEquals(26, features(MAP_SOURCE).size());
        List<String> layers = new ArrayList<>();
        for (Layer layer : map.getLayers()) {
            layers.add(layer.getId());
        }
        // The background layer comes first, then the manager's layers bottom to top.
        List<String> expected = new ArrayList<>(Collections.singletonList(LAYER_BACKGROUND));
        expected.addAll(LAYERS);
        assertEquals(expected, layers);
        List<BRTFloorInfo> floors = view.getFloorList();
        assertEquals(2, floors.size());
        assertEquals("F1", floors.get(0).getFloorName());
        assertEquals(2, floors.get(1).getFloorNumber());
        assertSame(building, view.getBuilding());
        // The sample building sets both zoom limits (16, 22).
        assertEquals(16, map.getMinZoomLevel(), 0);
        assertEquals(22, map.getMaxZoomLevel(), 0);

        // A second view: nothing before the map is ready and the result is in; one limit alone is not applied.
        BRTMapView other = newView();
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.loads.size());
        BRTBuilding oneLimit = BRTBuildingManager.parseBuildingFromFilesById(context, SampleBuilding.CITY_ID, SampleBuilding.BUILDING_ID);
        oneLimit.setTdMax(0);
        load(other, oneLimit);
        // Both views report to the shared Recorder, so the second load adds a second null.
        assertEquals(Arrays.asList(null, null), events.loads);
        // Its minimum zoom stays 0 instead of the building's 16.
        assertEquals(0, other.getMap().getMinZoomLevel(), 0);
        // Loading selects no floor; setUp's view likewise reports no floor until a test sets one.
        assertNull(other.getCurrentFloor());

        // A route set before the map has loaded: its arrows come with the first floor.
        BRTMapView early = newView();
        early.setRouteResult(new BRTRouteResult(new RouteResult(Collections.singletonList(part(1, 10, 12, 54, 12)))));
        load(early, building);
        early.setFloorByNumber(1);
        // Checked in the early view's own map, not in the shared map field.
        assertFalse(((GeoJsonSource) early.getMap().getSource(ARROWS)).querySourceFeatures(null).isEmpty());
    }

    @Test
    public void initEndsInTheLicenceRefusal() throws Exception {
        File data = folder.newFolder("server");
        SampleBuilding.install(data);
        // A local stub server over a copy of the sample building; it is stopped in finally even if
        // polling fails.
        MapServerStub server = MapServerStub.start(data);
        Recorder offline = new Recorder(), online = new Recorder();
        try {
            BRTMapEnvironment.setMapServerHost(server.getHost());
            BRTMapView offlineView = new BRTMapView(context), onlineView = new BRTMapView(context);
            offlineView.addMapListener(offline);
            onlineView.addMapListener(online);
            offlineView.init(SampleBuilding.BUILDING_ID, "appkey");
            onlineView.init(SampleBuilding.BUILDING_ID, "appkey", BRTMapView.MAP_LOAD_MODE_ONLINE);
            // Polls up to 200 times 50 ms, about 10 seconds, until both views have reported,
            // pumping the main looper each round so work posted there can run.
            for (int i = 0; i < 200 && offline.loads.size() + online.loads.size() < 2; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // A further wait and idle give any late second report the chance to arrive, so the
            // counts of one below mean exactly one.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop();
        }
        // Online, the offline loader's refusal is not reported: one each.
        assertEquals(1, offline.loads.size());
        assertEquals(1, online.loads.size());
        assertEquals("licence refused: this server grants no licence", offline.loads.get(0).getMessage());
        assertEquals("licence refused: this server grants no licence", online.loads.get(0).getMessage());
    }

    @Test
    public void setFloorByInfoNameAndNumber() {
        List<BRTFloorInfo> floors = view.getFloorList();
        // By info: an equal copy (here through a Parcel, as apps pass floors on) selects the view's own floor.
        Parcel parcel = Parcel.obtain();
        floors.get(1).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy is a distinct object, so assertSame below shows the view matched it by value
        // and kept its own floor.
        BRTFloorInfo copy = BRTFloorInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(view.setFloor(copy));
        assertSame(floors.get(1), view.getCurrentFloor());
        assertEquals(Collections.singletonList(floors.get(1)), events.floors);
        // Every manager layer, not only rooms, switches its filter to floor 2.
        for (String layer : LAYERS) {
            assertTrue(layer, filter(layer).contains("[==, [get, floor], 2]"));
        }
        // The camera target is kept within the floor and the camera fits the floor (60 x 40 m) to the view's width.
        assertEquals(local(0, 40).getLatitude(), map.getLatLngBoundsForCameraTarget().getLatNorth(), 1e-9);
        assertEquals(local(60, 0).getLongitude(), map.getLatLngBoundsForCameraTarget().getLonEast(), 1e-9);
        assertNear(local(30, 20), BRTConvert.toPoint(map.getCameraPosition().target));
        // Fitting 60 m to 600 px gives 10 px per metre, so the 40 m height takes 400 px centred in
        // the view, about 100 to 500 px, which the y check allows.
        PointF nw = map.getProjection().toScreenLocation(local(0, 40));
        PointF se = map.getProjection().toScreenLocation(local(60, 0));
        assertEquals(0, nw.x, 1);
        assertEquals(SIZE, se.x, 1);
        assertTrue(nw.y > 0 && se.y < SIZE);

        assertTrue(view.setFloor("F1"));
        assertEquals(1, view.getCurrentFloor().getFloorNumber());
        // The room layer adds a layer == 2 condition to the floor filter.
        assertEquals("[all, [==, [get, floor], 1], [==, [get, layer], 2]]", filter(LAYER_ROOM));
        assertTrue(view.setFloorByNumber(2));
        assertEquals("F2", view.getCurrentFloor().getFloorName());
        // Three successful selections so far: floor 2 by info, F1 by name, floor 2 by number.
        assertEquals(3, events.floors.size());

        BRTFloorInfo unknown = new BRTFloorInfo();
        unknown.setFloorNumber(3);
        assertFalse(view.setFloor(unknown));
        assertFalse(view.setFloor((BRTFloorInfo) null));
        assertFalse(view.setFloor(""));
        assertFalse(view.setFloor("F9"));
        assertFalse(view.setFloorByNumber(9));
        // The failed calls change neither the current floor nor the event count.
        assertEquals(2, view.getCurrentFloor().getFloorNumber());
        assertEquals(3, events.floors.size());
    }

    @Test
    public void displayModeBackgroundAndCamera() {
        view.setFloorByNumber(1);
        // 2D means no tilt and no shove (tilt) gesture; 3D plane tilts to 60 but keeps extrusions
        // hidden, and only 3D shows them at opacity 1.
        view.setDisplayMode(BRTMapView.DISPLAY_MODE_2D);
        assertEquals(0, view.getTilt(), 0);
        assertFalse(map.getGesturesManager().getShoveGestureDetector().isEnabled());
        assertEquals(0f, paint(LAYER_BUILDING_EXTRUSION, "fill-extrusion-opacity", null));
        view.setDisplayMode(BRTMapView.DISPLAY_MODE_3D_PLANE);
        assertEquals(60, view.getTilt(), 0);
        assertTrue(map.getGesturesManager().getShoveGestureDetector().isEnabled());
        assertEquals(0f, paint(LAYER_BUILDING_EXTRUSION, "fill-extrusion-opacity", null));
        view.setDisplayMode(BRTMapView.DISPLAY_MODE_3D);
        assertEquals(1f, paint(LAYER_BUILDING_EXTRUSION, "fill-extrusion-opacity", null));

        view.setMapBackground(Color.DKGRAY);
        assertEquals(rgba(Color.DKGRAY), paint(LAYER_BACKGROUND, "background-color", null));

        // Kept to check that resetCamera restores the fitted zoom.
        double fitted = view.getZoom();
        view.setZoom(18);
        view.setZoom(23);
        // 23 lies above the building's maximum of 22 and -1 below its minimum of 16, so both are
        // ignored and 18 remains.
        view.setZoom(-1);
        assertEquals(18, view.getZoom(), 0);
        view.setZoomIn();
        assertEquals(19, view.getZoom(), 0);
        // One step in gives 19; zooming out by 2 then gives 17.
        view.setZoomOut(2, 0, false);
        assertEquals(17, view.getZoom(), 0);
        view.setBearing(45);
        assertEquals(45, view.getBearing(), 0);
        view.setTilt(30);
        assertEquals(30, view.getTilt(), 0);

        view.lookAt(point(1, 50, 10), null, 0);
        assertNear(local(50, 10), BRTConvert.toPoint(map.getCameraPosition().target));
        // Without a hint the bearing goes back to 0, even after the 45 set above.
        assertEquals(0, view.getBearing(), 0);
        // A hint heading east turns the map by 90 degrees.
        view.lookAt(point(1, 10, 30), new BRTDirectionalHint(new Coordinate(0, 0), new Coordinate(1, 0), 1000), 300);
        assertNear(local(10, 30), BRTConvert.toPoint(map.getCameraPosition().target));
        assertEquals(90, view.getBearing(), 1e-9);

        // resetCamera returns to the floor fit: centre local(30, 20), the middle of the 60 by 40
        // metre floor, and the original zoom.
        view.resetCamera();
        assertNear(local(30, 20), BRTConvert.toPoint(map.getCameraPosition().target));
        assertEquals(fitted, view.getZoom(), 1e-9);
    }

    @Test
    public void locationFeatureCarriesFloorImageAndRotation() {
        view.setLocation(point(2, 20, 10));
        // The device rotation ends up as the feature's image-rotate value.
        view.processDeviceRotation(30);
        Feature location = features(LOCATION).get(0);
        assertNear(local(20, 10), (Point) location.geometry());
        assertEquals(2, location.getNumberProperty("floor").intValue());
        assertEquals("0bb55ccd-1e00-415d-a615-f5046b5ace70", location.getStringProperty("image-normal"));
        assertEquals(30, location.getNumberProperty("image-rotate").doubleValue(), 0);

        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A custom image is registered on the map under a new name that the feature points to;
        // passing null removes it and restores the default name.
        view.setLocationImage(bitmap);
        String image = features(LOCATION).get(0).getStringProperty("image-normal");
        assertSame(bitmap, map.getImage(image));
        view.setLocationImage(null);
        assertNull(map.getImage(image));
        assertEquals("0bb55ccd-1e00-415d-a615-f5046b5ace70", features(LOCATION).get(0).getStringProperty("image-normal"));

        // Clearing the location keeps a feature but drops its floor property.
        view.setLocation(null);
        assertNull(view.getLocation());
        assertFalse(features(LOCATION).get(0).hasProperty("floor"));
    }

    @Test
    public void routeMarkersPartsArrowsPassedPartAndColours() {
        // Start and end become two MARKERS features, each with its floor; only the start gets the
        // custom bitmap, the end keeps its default image name.
        view.setRouteStart(point(1, 10, 12));
        view.setRouteEnd(point(2, 54, 12));
        Bitmap start = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        view.setRouteStartSymbol(start);
        List<Feature> markers = features(MARKERS);
        assertEquals(2, markers.size());
        assertSame(start, map.getImage(markers.get(0).getStringProperty("image-normal")));
        assertEquals(1, markers.get(0).getNumberProperty("floor").intValue());
        assertEquals("82cc581c-84dc-47fc-a8f3-54032e2cc01d", markers.get(1).getStringProperty("image-normal"));
        assertNear(local(54, 12), (Point) markers.get(1).geometry());

        // East then north to the stairs on floor 1, down from the stairs and east on floor 2.
        view.setFloorByNumber(1);
        BRTRouteResult route = new BRTRouteResult(new RouteResult(Arrays.asList(
                part(1, 10, 12, 30, 12, 30, 34), part(2, 30, 34, 30, 12, 54, 12))));
        view.setRouteResult(route);
        List<Feature> parts = features(ROUTE);
        assertEquals(2, parts.size());
        // Each part keeps its floor; the floor 2 part's three points end at local(54, 12).
        assertEquals(2, parts.get(1).getNumberProperty("floor").intValue());
        assertEquals(3, ((LineString) parts.get(1).geometry()).coordinates().size());
        assertNear(local(54, 12), ((LineString) parts.get(1).geometry()).coordinates().get(2));
        List<Feature> switches = features(ROUTE_SYMBOLS);
        // One switch symbol per side of the floor change, both at the stairs point local(30, 34).
        assertEquals(2, switches.size());
        for (Feature feature : switches) {
            assertNear(local(30, 34), (Point) feature.geometry());
            assertEquals(SWITCH_IMAGE, feature.getStringProperty("image-normal"));
        }
        // Arrows every zoom-many metres along the part on the current floor, turned along it (east 90, north 0).
        List<Feature> arrows = features(ARROWS);
        assertTrue(arrows.size() >= 2);
        for (Feature arrow : arrows) {
            assertEquals(1, arrow.getNumberProperty("floor").intValue());
            double[] m = BRTConvert.toMercator(((Point) arrow.geometry()).latitude(), ((Point) arrow.geometry()).longitude());
            // These place each arrow on one of floor 1's two legs: y 3662612 is y 12 between x 10
            // and 30 for the east leg, x 13522030 is x 30 between y 12 and 34 for the north leg.
            boolean east = Math.abs(m[1] - 3662612) < 1e-3 && m[0] >= 13522010 - 1e-3 && m[0] <= 13522030 + 1e-3;
            boolean north = Math.abs(m[0] - 13522030) < 1e-3 && m[1] >= 3662612 - 1e-3 && m[1] <= 3662634 + 1e-3;
            assertTrue(east || north);
            assertEquals(east ? 90 : 0, arrow.getNumberProperty("rotate").doubleValue(), 1e-9);
        }
        // The animation republishes them every 200 ms.
        ((GeoJsonSource) map.getSource(ARROWS)).setGeoJson(FeatureCollection.fromFeatures(new Feature[0]));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(features(ARROWS).isEmpty());

        // Walked: all of floor 1, floor 2 up to the user.
        view.showRoutePassed(point(2, 30, 20));
        List<Feature> passed = features(PASSED);
        // The user at local(30, 20) has walked the floor 2 part from the stairs at (30, 34) down
        // to (30, 20), so that line has two points.
        assertEquals(2, passed.size());
        assertEquals(parts.get(0).geometry(), passed.get(0).geometry());
        List<Point> walked = ((LineString) passed.get(1).geometry()).coordinates();
        assertEquals(2, walked.size());
        assertNear(local(30, 20), walked.get(1));

        // Alternatives: the chain's other routes, never the active one.
        BRTRouteResult other = new BRTRouteResult(new RouteResult(Collections.singletonList(part(1, 10, 28, 54, 28))));
        route.setNextRouteResult(other);
        view.setMultipleRouteResult(route);
        // With route active, only other is an alternative: one line ending at local(54, 28), and
        // no switch symbols since it stays on floor 1.
        assertEquals(1, features(MULTIPLE).size());
        assertNear(local(54, 28), ((LineString) features(MULTIPLE).get(0).geometry()).coordinates().get(1));
        assertEquals(0, features(MULTIPLE_SYMBOLS).size());
        view.setRouteResult(other);
        // Making other active swaps the roles: route's two parts and two switch symbols become the
        // alternatives, and ROUTE holds other's single part.
        assertEquals(2, features(MULTIPLE).size());
        assertEquals(2, features(MULTIPLE_SYMBOLS).size());
        assertEquals(1, features(ROUTE).size());

        view.setRouteColor(Color.MAGENTA);
        view.setRoutePassedColor(Color.CYAN);
        view.setMultipleRouteColor(Color.YELLOW);
        // The route colour drives both the route layer and its foreground layer.
        assertEquals(rgba(Color.MAGENTA), paint(LAYER_ROUTE, "line-color", null));
        assertEquals(rgba(Color.MAGENTA), paint(LAYER_ROUTE_FOREGROUND, "line-color", null));
        assertEquals(rgba(Color.CYAN), paint(LAYER_ROUTE_PASSED_FOREGROUND, "line-color", null));
        assertEquals(rgba(Color.YELLOW), paint(LAYER_MULTIPLE_ROUTE, "line-color", null));

        // Clearing the route empties the route lines and the arrows.
        view.setRouteResult(null);
        assertEquals(0, features(ROUTE).size());
        assertEquals(0, features(ARROWS).size());
    }

    @Test
    public void highlightColoursRoomsAssetsAndExtrusions() {
        // Before any floor: the highlight waits for the floor's filter.
        BRTPoi room = new BRTPoi();
        room.setPoiID("00210001F103");
        room.setLayer(BRTPoi.POI_LAYER_ROOM);
        view.highlightPoi(room);
        view.setFloorByNumber(1);
        // Extrusions show only features on floor 1 whose extrusion property is true.
        assertEquals("[all, [==, [get, floor], 1], [==, [get, extrusion], true]]", filter(LAYER_BUILDING_EXTRUSION));
        BRTPoi cafe = view.getPoiOnCurrentFloorWithPoiID("00210001F103", BRTPoi.POI_LAYER_ROOM);
        BRTPoi fountain = view.getPoiOnCurrentFloorWithPoiID("00210001F110", BRTPoi.POI_LAYER_ASSET);
        Feature cafeFeature = mapFeature("00210001F103"), fountainFeature = mapFeature("00210001F110");
        Feature bookstore = mapFeature("00210001F104");

        view.highlightPoi(cafe);
        assertEquals(rgba(Color.BLUE), paint(LAYER_ROOM, "fill-color", cafeFeature));
        assertEquals(rgba(Color.BLUE), paint(LAYER_BUILDING_EXTRUSION, "fill-extrusion-color", cafeFeature));
        // Features other than the highlighted one keep their own fill-color property.
        assertEquals(bookstore.getStringProperty("fill-color"), paint(LAYER_ROOM, "fill-color", bookstore));
        view.setHighLightColor(Color.YELLOW);
        assertEquals(rgba(Color.YELLOW), paint(LAYER_ROOM, "fill-color", cafeFeature));
        // Reset to blue because the fountain below, given no colour of its own, is expected in the
        // highlight colour.
        view.setHighLightColor(Color.BLUE);

        Map<BRTPoi, Integer> colours = new HashMap<>();
        colours.put(cafe, Color.RED);
        // The colour map covers only the cafe; the fountain takes the current highlight colour,
        // and a later setHighLightColor recolours it.
        view.highlightPois(Arrays.asList(cafe, fountain), colours);
        assertEquals(rgba(Color.RED), paint(LAYER_ROOM, "fill-color", cafeFeature));
        assertEquals(rgba(Color.RED), paint(LAYER_BUILDING_EXTRUSION, "fill-extrusion-color", cafeFeature));
        assertEquals(rgba(Color.BLUE), paint(LAYER_ASSETS, "fill-color", fountainFeature));
        view.setHighLightColor(Color.GREEN);
        assertEquals(Color.GREEN, view.getHighLightColor());
        assertEquals(rgba(Color.GREEN), paint(LAYER_ASSETS, "fill-color", fountainFeature));
        assertEquals(rgba(Color.GREEN), paint(LAYER_BUILDING_EXTRUSION, "fill-extrusion-color", fountainFeature));

        view.highlightPois(Collections.singletonList(fountain));
        // A new list replaces the old one: the cafe goes back to its own fill colour.
        assertEquals(cafeFeature.getStringProperty("fill-color"), paint(LAYER_ROOM, "fill-color", cafeFeature));
        assertEquals(rgba(Color.GREEN), paint(LAYER_ASSETS, "fill-color", fountainFeature));
        assertEquals(rgba(Color.GREEN), paint(LAYER_BUILDING_EXTRUSION, "fill-extrusion-color", fountainFeature));
        // null clears every highlight, on both the fill and the extrusion layers.
        view.highlightPoi(null);
        assertEquals(fountainFeature.getStringProperty("fill-color"), paint(LAYER_ASSETS, "fill-color", fountainFeature));
        assertEquals(cafeFeature.getStringProperty("fill-color"), paint(LAYER_BUILDING_EXTRUSION, "fill-extrusion-color", cafeFeature));

        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        HashMap<String, Bitmap> icons = new HashMap<>();
        icons.put("150300", icon);
        // Icons are added to the map under their category id; a feature whose category has no icon
        // keeps the fallback name asserted below.
        view.setCatergoryIcons(icons);
        assertSame(icon, map.getImage("150300"));
        assertEquals("150300", paint(LAYER_LABEL, "icon-image", mapFeature("00210001F111")));
        assertEquals("00000", paint(LAYER_LABEL, "icon-image", mapFeature("00210001F115")));
    }

    @Test
    public void poiQueriesOnTheCurrentFloor() {
        // Before a floor is chosen, the floor queries return empty lists, not null.
        assertTrue(view.getParkingSpacesOnCurrentFloor().isEmpty());
        assertTrue(view.getAllFacilityOnCurrentFloor().isEmpty());
        view.setFloorByNumber(1);
        BRTPoi cafe = view.getPoiOnCurrentFloorWithPoiID("00210001F103", BRTPoi.POI_LAYER_ROOM);
        assertEquals("Cafe", cafe.getName());
        assertEquals("130100", cafe.getCategoryId());
        assertEquals(SampleBuilding.BUILDING_ID, cafe.getBuildingID());
        // The cafe's point is local(10, 4), compared by latitude.
        assertEquals(local(10, 4).getLatitude(), cafe.getPoint().getLatitude(), 1e-9);
        // Asking for the cafe's id under the asset layer finds nothing: id and layer must both
        // match.
        assertNull(view.getPoiOnCurrentFloorWithPoiID("00210001F103", BRTPoi.POI_LAYER_ASSET));

        List<BRTPoi> parking = view.getParkingSpacesOnCurrentFloor();
        assertEquals(1, parking.size());
        assertEquals("Parking P1", parking.get(0).getName());
        assertEquals(4, view.getAllFacilityOnCurrentFloor().size());
        // Any Mapbox expression over the features' properties can select POIs, here floor 1 and
        // NAME Bookstore.
        List<BRTPoi> found = view.getPoiUsingPredicate(all(eq(get("floor"), 1), eq(get("NAME"), "Bookstore")));
        assertEquals("00210001F104", found.get(0).getPoiID());

        view.setFloorByNumber(2);
        assertTrue(view.getParkingSpacesOnCurrentFloor().isEmpty());
        assertEquals(3, view.getAllFacilityOnCurrentFloor().size());
    }

    @Test
    public void tapOnARoomSelectsItsPois() {
        view.setFloorByNumber(1);
        // The stairs room (layer 2) with the stairs icon (layer 4) at its middle, on the floor polygon (layer 1).
        List<BRTPoi> atPoint = view.extractPoiOnCurrentFloorWithPoint(point(1, 30, 36));
        assertEquals(2, atPoint.size());

        PointF pixel = map.getProjection().toScreenLocation(local(30, 36));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same pixel 50 ms apart make one tap: one click event at that
        // point and floor, and one selection.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pixel.x, pixel.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pixel.x, pixel.y, 0));
        assertEquals(1, events.clicks.size());
        assertEquals(1, events.clicks.get(0).getFloorNumber());
        assertEquals(local(30, 36).getLatitude(), events.clicks.get(0).getLatitude(), 1e-6);
        List<BRTPoi> selected = events.selections.get(0);
        assertEquals(2, selected.size());
        // The selection lists the facility before the room.
        assertEquals(BRTPoi.POI_LAYER_FACILITY, selected.get(0).getLayer());
        assertEquals("00210001F113", selected.get(0).getPoiID());
        assertEquals(BRTPoi.POI_LAYER_ROOM, selected.get(1).getLayer());
        assertEquals("00210001F107", selected.get(1).getPoiID());
    }

    @Test
    public void logoAndCompass() {
        assertEquals(View.VISIBLE, view.getLogoVisible());
        view.setLogoVisible(View.GONE);
        assertEquals(View.GONE, view.getLogoVisible());
        android.widget.ImageView logo = view.findViewById(R.id.logoView);
        // GONE also drops the logo's drawable, and VISIBLE puts one back.
        assertNull(logo.getDrawable());
        view.setLogoVisible(View.VISIBLE);
        assertNotNull(logo.getDrawable());
        assertSame(view.findViewById(R.id.compassView), view.getCompassView());
    }
}
