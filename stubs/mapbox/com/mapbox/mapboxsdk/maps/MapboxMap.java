// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.GeometryCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The map's bookkeeping: the style's layers in drawing order (bottom first), sources, images,
 * polylines, click listeners, camera, zoom limits and camera-target bounds. Camera changes take
 * effect at once (no animation). The zoom is kept within the zoom limits and the target within
 * the camera-target bounds.
 */
public final class MapboxMap {

    /** How near, in pixels, a point or line must lie to a queried pixel to be hit. */
    static final double HIT_PIXELS = 10;

    private final MapView mapView;
    private final Projection projection = new Projection(this);
    private final AndroidGesturesManager gesturesManager = new AndroidGesturesManager();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnMapClickListener> onMapClickListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private LatLngBounds cameraTargetBounds;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    // Style

    /**
     * Replaces the style's layers and sources with those of the style JSON. Only "asset://name"
     * urls are read (from the context's assets); the layers' paint and layout entries become
     * their properties.
     */
    public void setStyleUrl(String url) {
        // Runs synchronously and reads only the style's layers, never its sources, filters or zoom
        // ranges, so a style layer finds its source only after addSource; the SDK loads a style
        // asynchronously together with its sources.
        layers.clear();
        sources.clear();
        // Any other url, such as mapbox, http or file styles that the SDK would load, leaves the
        // map with no layers or sources.
        if (url == null || !url.startsWith("asset://")) {
            return;
        }
        try (InputStream in = mapView.getContext().getAssets().open(url.substring("asset://".length()))) {
            JSONArray styleLayers = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONArray("layers");
            for (int i = 0; styleLayers != null && i < styleLayers.length(); i++) {
                JSONObject json = styleLayers.getJSONObject(i);
                String id = json.getString("id");
                String source = json.optString("source", null);
                Layer layer;
                switch (json.getString("type")) {
                    case "background": layer = new BackgroundLayer(id); break;
                    case "fill": layer = new FillLayer(id, source); break;
                    case "line": layer = new LineLayer(id, source); break;
                    case "symbol": layer = new SymbolLayer(id, source); break;
                    case "fill-extrusion": layer = new FillExtrusionLayer(id, source); break;
                    // Other layer types the SDK supports, such as circle, raster, heatmap or
                    // hillshade, are skipped without notice.
                    default: continue;
                }
                layer.setSourceLayer(json.optString("source-layer", null));
                for (String group : new String[]{"layout", "paint"}) {
                    JSONObject values = json.optJSONObject(group);
                    for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext(); ) {
                        String key = keys.next();
                        layer.setProperties(new PropertyValue<>(key, values.get(key)));
                    }
                }
                layers.add(layer);
            }
        } catch (Exception e) {
            // A style that cannot be read or parsed is only logged, and the layers added before
            // the failure stay on the map.
            Log.e("MapboxMap", "Cannot read style " + url, e);
        }
    }

    /** The layers from bottom to top. */
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String layerId) {
        int index = indexOfLayer(layerId);
        return index < 0 ? null : layers.get(index);
    }

    /** Adds the layer right below the named one, or on top when no layer has that id. */
    public void addLayerBelow(Layer layer, String below) {
        int index = indexOfLayer(below);
        addLayerAt(layer, index < 0 ? layers.size() : index);
    }

    private void addLayerAt(Layer layer, int index) {
        if (indexOfLayer(layer.getId()) >= 0) {
            // The SDK throws CannotAddLayerException for a duplicate layer id; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(index, layer);
    }

    private int indexOfLayer(String layerId) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(layerId)) {
                return i;
            }
        }
        return -1;
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    public Source getSource(String sourceId) {
        return sources.get(sourceId);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            // The SDK throws CannotAddSourceException for a duplicate source id; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void addImages(HashMap<String, Bitmap> images) {
        this.images.putAll(images);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    // Annotations

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        Polyline polyline = polylineOptions.getPolyline();
        polylines.add(polyline);
        return polyline;
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /** A copy of the polylines on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    // Camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Fields the position leaves unset (null target, negative zoom, tilt or bearing) keep their
     * current value.
     */
    public void setCameraPosition(CameraPosition position) {
        LatLng target = position.target != null ? position.target : cameraPosition.target;
        if (cameraTargetBounds != null) {
            target = new LatLng(
                    Math.max(cameraTargetBounds.getLatSouth(), Math.min(cameraTargetBounds.getLatNorth(), target.getLatitude())),
                    Math.max(cameraTargetBounds.getLonWest(), Math.min(cameraTargetBounds.getLonEast(), target.getLongitude())));
        }
        double zoom = position.zoom >= 0 ? position.zoom : cameraPosition.zoom;
        cameraPosition = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)),
                position.tilt >= 0 ? position.tilt : cameraPosition.tilt,
                position.bearing >= 0 ? position.bearing : cameraPosition.bearing);
    }

    /**
     * durationMs is ignored and the camera jumps at once, where the SDK animates the change over
     * that time.
     */
    public void easeCamera(CameraUpdate update, int durationMs) {
        setCameraPosition(update.getCameraPosition(this));
    }

    /**
     * Both durationMs and easingInterpolator are ignored here, unlike the SDK, which animates with
     * them.
     */
    public void easeCamera(CameraUpdate update, int durationMs, boolean easingInterpolator) {
        setCameraPosition(update.getCameraPosition(this));
    }

    /**
     * The position that fits the bounds in the view less the padding (left, top, right, bottom):
     * the bounds' Web Mercator centre, the largest zoom within the zoom limits, current bearing
     * and tilt.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double west = Projection.x(bounds.getLonWest());
        double east = Projection.x(bounds.getLonEast());
        double north = Projection.y(bounds.getLatNorth());
        double south = Projection.y(bounds.getLatSouth());
        double width = getWidth() - padding[0] - padding[2];
        double height = getHeight() - padding[1] - padding[3];
        double zoom = Math.log(Math.min(width / (east - west), height / (south - north)) / Projection.TILE_SIZE) / Math.log(2);
        zoom = Double.isNaN(zoom) ? minZoom : Math.max(minZoom, Math.min(maxZoom, zoom));
        double scale = Projection.TILE_SIZE * Math.pow(2, zoom);
        double x = (west + east) / 2 - (padding[0] - padding[2]) / 2.0 / scale;
        double y = (north + south) / 2 - (padding[1] - padding[3]) / 2.0 / scale;
        return new CameraPosition(new LatLng(Projection.latitude(y), Projection.longitude(x)),
                zoom, cameraPosition.tilt, cameraPosition.bearing);
    }

    /** Keeps the camera target within the bounds (null: anywhere); the current target is moved in. */
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
        setCameraPosition(cameraPosition);
    }

    public LatLngBounds getLatLngBoundsForCameraTarget() {
        return cameraTargetBounds;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        setCameraPosition(cameraPosition);
    }

    public double getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        setCameraPosition(cameraPosition);
    }

    public double getMaxZoomLevel() {
        return maxZoom;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * MapView never feeds this manager touch events, so its gesture listeners never fire, unlike
     * the SDK, where it drives the map's gestures.
     */
    public AndroidGesturesManager getGesturesManager() {
        return gesturesManager;
    }

    /** The view's size in pixels; before layout, the display's. */
    int getWidth() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    int getHeight() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    // Clicks and queries

    public void addOnMapClickListener(OnMapClickListener listener) {
        onMapClickListeners.add(listener);
    }

    void onTap(PointF pixel) {
        LatLng point = projection.fromScreenLocation(pixel);
        for (OnMapClickListener listener : new ArrayList<>(onMapClickListeners)) {
            listener.onMapClick(point);
        }
    }

    /**
     * The features of GeoJSON sources drawn by the layers (of the given ids, or all when none are
     * given) whose filter they pass and whose geometry holds the pixel: polygons contain it,
     * points and lines (polygon outlines for a line layer) lie within HIT_PIXELS. Top layer
     * first; a feature drawn by two layers is returned once for each.
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<String> ids = layerIds == null ? new ArrayList<String>() : Arrays.asList(layerIds);
        GeometryFactory factory = new GeometryFactory();
        Geometry pixel = factory.createPoint(new Coordinate(coordinates.x, coordinates.y));
        List<Feature> result = new ArrayList<>();
        // Only layers with a GeoJsonSource are searched, and drawn size (line width, icon or text
        // size, extrusion) and layer zoom ranges are not taken into account, unlike the SDK, which
        // hit-tests its rendered tiles, vector sources included.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            Source source = layer.getSourceId() == null ? null : sources.get(layer.getSourceId());
            if (!(source instanceof GeoJsonSource) || (!ids.isEmpty() && !ids.contains(layer.getId()))) {
                continue;
            }
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
                List<Geometry> parts = new ArrayList<>();
                try {
                    toScreen(feature.geometry(), factory, parts);
                } catch (RuntimeException e) {
                    continue; // a malformed geometry is not drawn
                }
                for (Geometry part : parts) {
                    if (layer instanceof LineLayer && part.getDimension() == 2) {
                        part = part.getBoundary(); // a line layer draws a polygon's outline
                    }
                    if (part.distance(pixel) <= (part.getDimension() == 2 ? 0 : HIT_PIXELS)) {
                        result.add(feature);
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void toScreen(com.mapbox.geojson.Geometry geometry, GeometryFactory factory, List<Geometry> parts) {
        if (geometry instanceof Point) {
            parts.add(factory.createPoint(toScreen((Point) geometry)));
        } else if (geometry instanceof MultiPoint) {
            for (Point point : ((MultiPoint) geometry).coordinates()) {
                parts.add(factory.createPoint(toScreen(point)));
            }
        } else if (geometry instanceof LineString) {
            parts.add(factory.createLineString(toScreen(((LineString) geometry).coordinates())));
        } else if (geometry instanceof MultiLineString) {
            for (List<Point> line : ((MultiLineString) geometry).coordinates()) {
                parts.add(factory.createLineString(toScreen(line)));
            }
        } else if (geometry instanceof Polygon) {
            parts.add(toScreen(((Polygon) geometry).coordinates(), factory));
        } else if (geometry instanceof MultiPolygon) {
            for (List<List<Point>> polygon : ((MultiPolygon) geometry).coordinates()) {
                parts.add(toScreen(polygon, factory));
            }
        } else if (geometry instanceof GeometryCollection) {
            for (com.mapbox.geojson.Geometry member : ((GeometryCollection) geometry).geometries()) {
                toScreen(member, factory, parts);
            }
        }
    }

    private Geometry toScreen(List<List<Point>> rings, GeometryFactory factory) {
        LinearRing[] holes = new LinearRing[rings.size() - 1];
        for (int i = 1; i < rings.size(); i++) {
            holes[i - 1] = factory.createLinearRing(toScreen(rings.get(i)));
        }
        return factory.createPolygon(factory.createLinearRing(toScreen(rings.get(0))), holes);
    }

    private Coordinate[] toScreen(List<Point> points) {
        Coordinate[] coordinates = new Coordinate[points.size()];
        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = toScreen(points.get(i));
        }
        return coordinates;
    }

    private Coordinate toScreen(Point point) {
        PointF pixel = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
        return new Coordinate(pixel.x, pixel.y);
    }
}
