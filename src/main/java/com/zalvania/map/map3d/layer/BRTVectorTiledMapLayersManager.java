/*
 * Builds and restyles the Mapbox layers of an indoor map: floor, room and asset fills, building
 * extrusions, facility and label symbols, route lines with arrows and end markers, and a location
 * marker. The constructor creates each layer through a lazy getter that caches it in layerMap by
 * id and adds it to the map. Every later update looks its layer up in that cache, so it can only
 * touch layers a getter has stored. setFloor narrows the layers to one floor through style
 * filters. The highlight setters keep a POI list and an optional per-POI colour map, and rebuild
 * data-driven colour expressions from them, while the route colour setters store a colour and
 * re-run the line getters, which reapply their paint on every call.
 */
package com.zalvania.map.map3d.layer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvania.map.map3d.BRTMapGolbal;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BRTVectorTiledMapLayersManager extends LayerManager {

    /**
     * Id of the vector tile source read by the floor, room, asset, outline, extrusion, facility,
     * label and building logo layers. The route, location and marker layers read sources named in
     * BRTMapGolbal instead.
     */
    public static final String VECTOR_TILE_MAP = "vector_tile_map";
    public static final String LOCATION_SOURCE = "location_source";
    public static final String ROUTE_SYMBOL_SOURCE = "route_symbol_source";
    /**
     * 瓦片source-layer。
     */
    public static final String SOURCE_LAYER_FILL = "fill";
    /**
     * Facility and building logo symbols read this source layer, and label symbols read the label
     * one. The fill, room, asset, outline and extrusion layers all share the fill source layer, so
     * only their filters keep their features apart.
     */
    public static final String SOURCE_LAYER_FACILITY = "facility";
    public static final String SOURCE_LAYER_LABEL = "label";
    /**
     * 瓦片layer
     */
    public static final String LAYER_BACKGROUND = "background";
    /**
     * 基础单元面
     */
    public static final String LAYER_FLOOR = "layer_floor";
    /**
     * 房间面
     */
    public static final String LAYER_ROOM = "layer_room";
    /**
     * 资产面
     */
    public static final String LAYER_ASSETS = "layer_assets";
    /**
     * 资产面-高亮
     */
    public static final String LAYER_ASSETS_HIGHLIGHT = "layer_assets_highlight";
    /**
     * 资产面边界线
     */
    public static final String LAYER_ASSETS_LINE = "layer_assets_line";
    /**
     * 多出口路径线
     */
    public static final String LAYER_MULTIPLE_ROUTE = "layer_multiple_route";
    /**
     * 多出口路径点
     */
    public static final String LAYER_MULTIPLE_ROUTE_SYMBOL = "layer_multiple_route_symbol";
    /**
     * 线路径线
     */
    public static final String LAYER_ROUTE = "layer_route";
    /**
     * 线路径箭头
     */
    public static final String LAYER_ROUTE_ARROW = "layer_route_arrow";
    /**
     * 线路径点
     */
    public static final String LAYER_ROUTE_SYMBOL = "layer_route_symbol";
    /**
     * 建筑拉伸体
     */
    public static final String LAYER_BUILDING_EXTRUSION = "layer_building_extrusion";
    /**
     * 建筑拉伸体-高亮
     */
    public static final String LAYER_BUILDING_EXTRUSION_HIGHLIGHT = "layer_building_extrusion_highlight";
    /**
     * 建筑Logo
     */
    public static final String LAYER_BUIDLING_LOGO = "layer_building_logo";
    /**
     * 多出口路径线-前景
     */
    public static final String LAYER_MULTIPLE_ROUTE_FOREGROUND = "layer_multiple_route_foreground";
    /**
     * 多出口路径点-前景
     */
    public static final String LAYER_MULTIPLE_ROUTE_SYMBOL_FOREGROUND = "layer_multiple_route_symbol_foreground";
    /**
     * 线路径线-前景
     */
    public static final String LAYER_ROUTE_FOREGROUND = "layer_route_foreground";
    /**
     * 线路径已导航线-前景
     */
    public static final String LAYER_ROUTE_PASSED_FOREGROUND = "layer_route_passed_foreground";
    /**
     * 线路径点-前景
     */
    public static final String LAYER_ROUTE_SYMBOL_FOREGROUND = "layer_route_symbol_foreground";
    /**
     * 位置点
     */
    public static final String LAYER_LOCATION = "layer_location";
    /**
     * 路径终点Marker
     */
    public static final String LAYER_ROUTE_MARKER = "layer_route_marker";
    /**
     * 设施点
     */
    public static final String LAYER_FACILITY = "layer_facility";
    /**
     * 文本
     */
    public static final String LAYER_LABEL = "layer_label";
    /**
     * 标注点
     */
    public static final String LAYER_ANNOTATIONS = "layer_annotations";

    /**
     * Map the layers are added to. Only initLayers reads it, so layers are added once, at
     * construction.
     */
    private MapboxMap map;
    /**
     * Cache of every layer a getter has built, keyed by layer id. Each update method looks its
     * layer up here and returns quietly when the layer is absent, so a layer whose getter never
     * ran is never filtered or restyled.
     */
    private Map<String, Layer> layerMap = new HashMap<>();

    /**
     * Current floor, null until setFloor. While it is null no floor filter is set, and the asset
     * and extrusion updates leave their filters as they are.
     */
    private BRTFloorInfo floor;
    private BRTPoint locationPoint;
    private int displayMode;

    //高亮颜色
    private int mHighLightColor = Color.BLUE;
    private float mHighLightOpacity = 1f;
    //导航路径线的颜色
    private int mRouteColor = Color.RED;
    /**
     * Line colours for the passed-route and multiple-route layers. They reach the map only when
     * the matching getter runs, which the setters below trigger.
     */
    private int mRoutePassedColor = Color.GREEN;
    private int mMultipleRouteColor = Color.RED;
    //需要高亮显示的点
    private List<BRTPoi> highPoiList = new LinkedList<>();
    /**
     * Optional per-POI colours, read only by getHighColorSwitchCase. Keys are matched to features
     * by POI id and by their layer value. The one-argument setHighlightList clears this map.
     */
    private Map<BRTPoi, Integer> highColorMap = new HashMap<>();
    //分类Icon
    private Map<String, Bitmap> categoryIconMap = new HashMap<>();

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this manager.
     */
    private Handler handler = new Handler();
    /**
     * Once posted to handler, it reapplies the route arrow style and then reposts itself 300 ms
     * later. It keeps running every 300 ms until it is removed from handler.
     */
    private Runnable taskUpdate = new Runnable() {
        @Override
        public void run() {
            updateRouteArrowLayer();
            handler.postDelayed(this, 300);
        }
    };

    /**
     * 构造函数
     */
    public BRTVectorTiledMapLayersManager(MapboxMap map) {
        // The map must be stored before initLayers runs, because that method adds every created
        // layer to it.
        this.map = map;
        // floor is still null at this point, so the filter step at the end of initLayers sets
        // nothing, and features of all floors draw until setFloor is called.
        initLayers();
    }

    public BRTFloorInfo getFloor() {
        return floor;
    }

    public void setFloor(BRTFloorInfo floor) {
        this.floor = floor;
        // Passing null keeps the floor filters that were set before, since updateLayerFloorFilter
        // does no work while floor is null.
        updateLayerFloorFilter();
    }

    /**
     * 设置高亮显示的地图对象列表
     *
     * @param poiList 需要高亮显示的对象列表
     */
    public void setHighlightList(List<BRTPoi> poiList) {
        // The old highlights are dropped before the new ones are copied in. Because the caller's
        // list is copied, later changes to that list do not reach the layers until this method is
        // called again.
        this.highPoiList.clear();
        this.highColorMap.clear();

        // No per-POI colours: these POIs take mHighLightColor, also after setHighLightColor.
        if (poiList != null) {
            this.highPoiList.addAll(poiList);
        }

        // Each update reads highPoiList and highColorMap as they are now. A null or empty list
        // returns room, extrusion and asset colours to their feature data and hides the asset
        // highlight layer.
        updateRoomLayer();
        updateBuildingExtrusionLayerV2();
        updateAssetsHighlightLayer();
        updateAssetsLayerV2();
    }

    /**
     * Works like the one-argument form but also stores per-POI colours. A POI that is in colorMap
     * but not in poiList keeps its entry, yet the outer match tests only poiList, so that feature
     * is not recoloured. Only the room and extrusion layers read these colours, and only for
     * entries whose POI layer value is 2.
     */
    public void setHighlightList(List<BRTPoi> poiList, Map<BRTPoi, Integer> colorMap) {
        this.highPoiList.clear();
        if (poiList != null) {
            this.highPoiList.addAll(poiList);
        }

        this.highColorMap.clear();
        if (colorMap != null) {
            this.highColorMap.putAll(colorMap);
        }

        updateRoomLayer();
        updateBuildingExtrusionLayerV2();
        updateAssetsHighlightLayer();
        updateAssetsLayerV2();
    }

    /**
     * 设置高亮显示的地图对象
     *
     * @param poi 需要高亮显示的对象
     */
    public void setHighlight(BRTPoi poi) {
        // A null poi yields an empty list, which clears every highlight.
        List<BRTPoi> list = new LinkedList<>();
        if (poi != null) {
            list.add(poi);
        }
        setHighlightList(list);
    }

    /**
     * 设置高亮颜色
     */
    public void setHighLightColor(int color) {
        this.mHighLightColor = color;
        // With nothing highlighted the colour is only stored, and the next highlight update picks
        // it up.
        if (highPoiList.isEmpty()) {
            return;
        }

        updateRoomLayer();
        updateAssetsLayerV2();
        updateBuildingExtrusionLayerV2();
    }

    public int getHighLightColor() {
        return this.mHighLightColor;
    }

    /**
     * 设置分类Icon
     */
    public void setCategoryIcons(Map<String, Bitmap> iconMap) {
        // A null map leaves the icons and the label style unchanged. Entries merge into those
        // already held, so keys are only ever added, and an existing key takes the new bitmap.
        // updateLabelLayer reads only the key set.
        if (iconMap == null) {
            return;
        }
        this.categoryIconMap.putAll(iconMap);
        updateLabelLayer();
    }

    /**
     * 初始化
     */
    private void initLayers() {
        // Each layer is inserted directly below the same annotation anchor layer, so every later
        // layer lands above the earlier ones. This list therefore runs from bottom (floor fill) to
        // top (route marker), all of it beneath the anchor.
        List<Layer> layers = new LinkedList<>();
        layers.add(getFloorLayer());
        layers.add(getRoomLayer());
        layers.add(getAssetsLayer());
        layers.add(getAssetsLineLayer());
        layers.add(getRouteLayer());
        layers.add(getRouteSymbolLayer());
        layers.add(getBuildingExtrusionLayer());
        layers.add(getMultipleRouteLayer());
        layers.add(getMultipleRouteSymbolLayer());
        layers.add(getRouteForegroundLayer());
        layers.add(getRoutePassedForegroundLayer());
        layers.add(getRouteArrowLayer());
        layers.add(getLocationLayer());
        layers.add(getFacilityLayer());
        layers.add(getRouteSymbolForegroundLayer());
        layers.add(getLabelLayer());
        layers.add(getRouteMarkerLayer());
        for (Layer layer : layers) {
            map.addLayerBelow(layer, BRTMapGolbal.LAYER_DEFAULT_ANNOTATIONS_POINTS);
        }
        updateLayerFloorFilter();
    }

    private void updateLayerFloorFilter() {
        // Each cached layer gets a filter on the current floor number. The fill, outline, facility
        // and label layers also match one value of the feature's layer property, because they
        // share source layers with other layers. Ids not listed, such as background or the
        // highlight layers, fall to default and keep their filters.
        if (floor != null) {
            for (Layer layer : this.layerMap.values()) {
                String layerId = layer.getId();
                switch (layerId) {
                    case LAYER_FLOOR: {
                        FillLayer targetLayer = (FillLayer) layer;
                        targetLayer.setFilter(
                                Expression.all(
                                        Expression.eq(Expression.get("floor"), floor.getFloorNumber()),
                                        Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_GROUND)));
                        break;
                    }
                    case LAYER_ROOM: {
                        FillLayer targetLayer = (FillLayer) layer;
                        targetLayer.setFilter(
                                Expression.all(
                                        Expression.eq(Expression.get("floor"), floor.getFloorNumber()),
                                        Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_ROOM)));
                        break;
                    }
                    // Assets and the building extrusion are handed to their update methods. Those
                    // set the floor filter and also rebuild the highlight colour, so filter and
                    // colour stay in step after a floor change.
                    case LAYER_ASSETS: {
                        updateAssetsLayerV2();
                        break;
                    }
                    case LAYER_ASSETS_LINE: {
                        LineLayer targetLayer = (LineLayer) layer;
                        targetLayer.setFilter(
                                Expression.all(
                                        Expression.eq(Expression.get("floor"), floor.getFloorNumber()),
                                        Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_ASSET)));
                        break;
                    }
                    // Route lines are filtered by floor alone. Once a floor is set, a feature with
                    // no floor property fails the comparison and is not drawn.
                    case LAYER_MULTIPLE_ROUTE: {
                        LineLayer targetLayer = (LineLayer) layer;
                        targetLayer.setFilter(Expression.eq(Expression.get("floor"), floor.getFloorNumber()));
                        break;
                    }
                    case LAYER_ROUTE: {
                        LineLayer targetLayer = (LineLayer) layer;
                        targetLayer.setFilter(Expression.eq(Expression.get("floor"), floor.getFloorNumber()));
                        break;
                    }
                    case LAYER_ROUTE_FOREGROUND: {
                        LineLayer targetLayer = (LineLayer) layer;
                        targetLayer.setFilter(Expression.eq(Expression.get("floor"), floor.getFloorNumber()));
                        break;
                    }
                    case LAYER_ROUTE_PASSED_FOREGROUND: {
                        LineLayer targetLayer = (LineLayer) layer;
                        targetLayer.setFilter(Expression.eq(Expression.get("floor"), floor.getFloorNumber()));
                        break;
                    }
                    // These symbol layers are filtered by floor only, with no test on the layer
                    // property.
                    case LAYER_ROUTE_ARROW :
                    case LAYER_MULTIPLE_ROUTE_SYMBOL:
                    case LAYER_ROUTE_SYMBOL:
                    case LAYER_ROUTE_SYMBOL_FOREGROUND:
                    case LAYER_BUIDLING_LOGO:
                    case LAYER_LOCATION :
                    case LAYER_ROUTE_MARKER:{
                        SymbolLayer targetLayer = (SymbolLayer) layer;
                        targetLayer.setFilter(Expression.eq(Expression.get("floor"), floor.getFloorNumber()));
                        break;
                    }
                    case LAYER_FACILITY: {
                        SymbolLayer targetLayer = (SymbolLayer) layer;
                        targetLayer.setFilter(
                                Expression.all(
                                        Expression.eq(Expression.get("floor"), floor.getFloorNumber()),
                                        Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_FACILITY)));
                        break;
                    }
                    case LAYER_LABEL: {
                        SymbolLayer targetLayer = (SymbolLayer) layer;
                        targetLayer.setFilter(
                                Expression.all(
                                        Expression.eq(Expression.get("floor"), floor.getFloorNumber()),
                                        Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_LABEL)));
                        break;
                    }
                    case LAYER_BUILDING_EXTRUSION: {
                        updateBuildingExtrusionLayerV2();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private void updateRoomLayer() {
        FillLayer layer = (FillLayer) this.layerMap.get(LAYER_ROOM);
        if (layer == null) {
            return;
        }

        // Only highlighted POIs on the room layer count here. The other highlighted POIs are
        // handled by the asset and extrusion updates.
        List<BRTPoi> highLights = new LinkedList<>();
        for (BRTPoi poi : highPoiList) {
            if (poi.getLayer() == BRTPoi.POI_LAYER_ROOM) {
                highLights.add(poi);
            }
        }

        // With no room highlight, fill and outline colours come straight from each feature's
        // fill-color and outline-color, which undoes any earlier highlight.
        if (highLights.isEmpty()) {
            layer.setProperties(
                    PropertyFactory.fillAntialias(true),
                    PropertyFactory.fillOutlineColor(Expression.get("outline-color")),
                    PropertyFactory.fillColor(Expression.get("fill-color")));
        } else {
            List<Expression> expressionList = new ArrayList<>();
            for (BRTPoi highlightPoi : highLights) {
                // POIs with a null or empty id are skipped, since they could not match a feature's
                // POI_ID.
                if (!TextUtils.isEmpty(highlightPoi.getPoiID())) {
                    expressionList.add(Expression.eq(Expression.get("POI_ID"), highlightPoi.getPoiID()));
                }
            }

            // Features whose POI_ID equals any highlighted room id take their colour from
            // getHighColorSwitchCase(2), and all others keep their data colour. Example: rooms A
            // and B are highlighted, and highColorMap holds A, whose layer value is 2, as green. A
            // draws green, B draws mHighLightColor, and every other room draws its fill-color.
            layer.setProperties(
                    PropertyFactory.fillAntialias(true),
                    PropertyFactory.fillOutlineColor(Expression.get("outline-color")),
                    PropertyFactory.fillColor(
                            Expression.switchCase(
                                    Expression.any(expressionList.toArray(new Expression[0])),
                                    getHighColorSwitchCase(2),
                                    Expression.get("fill-color"))));
        }
    }

    /**
     * Builds the colour for a feature already known to be highlighted. It is a case expression
     * that pairs each highColorMap entry whose POI layer equals the argument with its colour, and
     * ends with mHighLightColor. Example: entries A as red and B as green, both on layer 2, give
     * case(POI_ID==A, red, POI_ID==B, green, highlight colour). Pair order follows HashMap
     * iteration, so if two entries share one POI id, which colour wins is not fixed.
     */
    private Expression getHighColorSwitchCase(int layer) {
        List<Map.Entry<BRTPoi, Integer>> colorEntryList = new ArrayList<>();
        for (Map.Entry<BRTPoi, Integer> entry : highColorMap.entrySet()) {
            if (entry.getKey().getLayer() == layer) {
                colorEntryList.add(entry);
            }
        }

        List<Expression> colorExpressionList = new ArrayList<>();
        for (Map.Entry<BRTPoi, Integer> entry : colorEntryList) {
            colorExpressionList.add(Expression.eq(Expression.get("POI_ID"), entry.getKey().getPoiID()));
            // Expression.color reads the stored int as an ARGB colour.
            colorExpressionList.add(Expression.color(entry.getValue()));
        }
        // Fallback for a feature that matched the outer highlight test but has no entry for this
        // layer in highColorMap, such as a POI of the one-argument setter or one passed in poiList
        // without a color in the two-argument overload. With no entry at all, the color alone,
        // since a case holding only its default is rejected.
        if (colorExpressionList.isEmpty()) {
            return Expression.color(mHighLightColor);
        }
        colorExpressionList.add(Expression.color(mHighLightColor));

        // Varargs form: condition and value pairs, with the single default as the last argument.
        return Expression.switchCase(colorExpressionList.toArray(new Expression[0]));
    }

    private void updateBuildingExtrusionLayerV2() {
        FillExtrusionLayer layer = (FillExtrusionLayer) this.layerMap.get(LAYER_BUILDING_EXTRUSION);
        if (layer == null) return;

        // Draws only features on the current floor that are flagged for extrusion. The filter is
        // reset on every call, including calls from setHighlightList, once a floor is set.
        if (floor != null) {
            layer.setFilter(Expression.all(
                    Expression.eq(Expression.get("floor"), floor.getFloorNumber()),
                    Expression.eq(Expression.get("extrusion"), true)
            ));
        }

        // With nothing highlighted, each extrusion takes its own fill-color again.
        if (highPoiList.isEmpty()) {
            layer.setProperties(
                    PropertyFactory.fillExtrusionColor(Expression.get("fill-color"))
            );
        } else {
            // The match covers every highlighted POI of any layer and tests both id and layer
            // value. A highlighted id on one layer therefore does not light up an extrusion with
            // the same id on another layer.
            List<Expression> expressionList = new LinkedList<>();
            for (BRTPoi highlightPoi : highPoiList) {
                if (!TextUtils.isEmpty(highlightPoi.getPoiID())) {
                    expressionList.add(
                            Expression.all(
                                    Expression.eq(Expression.get("POI_ID"), highlightPoi.getPoiID()),
                                    Expression.eq(Expression.get("layer"), highlightPoi.getLayer())
                            )
                    );
                }
            }
            // The colour lookup is always done for layer value 2. A matched POI with any other
            // layer value draws in mHighLightColor, even when highColorMap gives it its own
            // colour.
            layer.setProperties(
                    PropertyFactory.fillExtrusionColor(
                            Expression.switchCase(
                                    Expression.any(expressionList.toArray(new Expression[0])),
                                    getHighColorSwitchCase(2),
                                    Expression.get("fill-color"))));
        }
    }

    /**
     * Asset highlights use the single mHighLightColor and ignore the per-POI colors in
     * highColorMap. The floor and layer 3 filter is reapplied on every call once a floor is set.
     */
    private void updateAssetsLayerV2() {
        FillLayer layer = (FillLayer) this.layerMap.get(LAYER_ASSETS);
        if (layer == null) return;

        if (floor != null) {
            layer.setFilter(
                    Expression.all(
                            Expression.eq(Expression.get("floor"), floor.getFloorNumber()),
                            Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_ASSET)));
        }

        // Only asset-layer POIs are matched here, so highlighted rooms never recolour assets.
        List<BRTPoi> highLights = new LinkedList<>();
        for (BRTPoi poi : highPoiList) {
            if (poi.getLayer() == BRTPoi.POI_LAYER_ASSET) {
                highLights.add(poi);
            }
        }

        // With no asset highlight, the fill colour goes back to each feature's fill-color.
        if (highLights.isEmpty()) {
            layer.setProperties(
                    PropertyFactory.fillAntialias(true),
                    PropertyFactory.fillColor(Expression.get("fill-color")));

        } else {
            List<Expression> expressionList = new LinkedList<>();
            for (BRTPoi highlightPoi : highLights) {
                if (!TextUtils.isEmpty(highlightPoi.getPoiID())) {
                    expressionList.add(Expression.eq(Expression.get("POI_ID"), highlightPoi.getPoiID()));
                }
            }

            layer.setProperties(
                    PropertyFactory.fillColor(Expression.switchCase(
                            Expression.any(expressionList.toArray(new Expression[0])),
                            Expression.color(this.mHighLightColor),
                            Expression.get("fill-color"))));
        }
    }

    /**
     * Filters a separate fill layer so that it shows only the highlighted features, drawn with its
     * own fixed colour. It returns with no change when no layer is cached under its id.
     */
    private void updateAssetsHighlightLayer() {
        FillLayer layer = (FillLayer) this.layerMap.get(LAYER_ASSETS_HIGHLIGHT);
        if (layer == null) {
            return;
        }

        if (this.highPoiList.isEmpty()) {
            // A filter that is always false hides every feature, so the layer draws nothing while
            // no POI is highlighted.
            layer.setFilter(Expression.all(Expression.literal(false)));
        } else {

            List<Expression> expressionList = new LinkedList<>();
            for (BRTPoi highlightPoi : highPoiList) {
                if (!TextUtils.isEmpty(highlightPoi.getPoiID())) {
                    expressionList.add(Expression.eq(Expression.get("POI_ID"), highlightPoi.getPoiID()));
                }
            }

            // Shows features on the current floor whose layer is room or asset and whose POI_ID is
            // one of the highlighted ids. This branch reads floor, so it expects a floor to have
            // been set.
            layer.setFilter(
                    Expression.all(
                            Expression.eq(Expression.get("floor"), floor.getFloorNumber()),
                            Expression.any(Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_ROOM), Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_ASSET)),
                            Expression.any(expressionList.toArray(new Expression[0]))));
        }
    }

    /**
     * Returns the cached background or creates a plain grey one and caches it.
     */
    private BackgroundLayer getBackgroundLayer() {
        BackgroundLayer layer = (BackgroundLayer) this.layerMap.get(LAYER_BACKGROUND);
        if (layer == null) {
            layer = new BackgroundLayer(LAYER_BACKGROUND);
            layer.setProperties(
                    PropertyFactory.backgroundColor(Color.GRAY));
            this.layerMap.put(LAYER_BACKGROUND, layer);
        }
        return layer;
    }

    /**
     * Creates a background layer under the annotations id with no properties set and caches it.
     */
    private BackgroundLayer getAnnotationsLayer() {
        BackgroundLayer layer = (BackgroundLayer) this.layerMap.get(LAYER_ANNOTATIONS);
        if (layer == null) {
            layer = new BackgroundLayer(LAYER_ANNOTATIONS);

            this.layerMap.put(LAYER_ANNOTATIONS, layer);
        }
        return layer;
    }

    /**
     * Pattern shared by the getters below: look the layer up by id, and only when it is absent
     * create it, bind it to its source and source layer, set its style and cache it. Repeated
     * calls return the same object and do not restyle it.
     */
    private FillLayer getFloorLayer() {
        FillLayer layer = (FillLayer) this.layerMap.get(LAYER_FLOOR);
        if (layer == null) {
            // Fill and outline colours come from each feature's fill-color and outline-color. The
            // floor filter later limits this layer to ground features.
            layer = new FillLayer(LAYER_FLOOR, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FILL);
            layer.setProperties(
                    PropertyFactory.fillAntialias(true),
                    PropertyFactory.fillColor(Expression.get("fill-color")),
                    PropertyFactory.fillOutlineColor(Expression.get("outline-color")));

            this.layerMap.put(LAYER_FLOOR, layer);
        }
        return layer;
    }

    private FillLayer getRoomLayer() {
        FillLayer layer = (FillLayer) this.layerMap.get(LAYER_ROOM);
        if (layer == null) {
            layer = new FillLayer(LAYER_ROOM, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FILL);
            layer.setProperties(
                    PropertyFactory.fillAntialias(true),
                    PropertyFactory.fillColor(Expression.get("fill-color")),
                    PropertyFactory.fillOutlineColor(Expression.get("outline-color")));

            this.layerMap.put(LAYER_ROOM, layer);
        }
        return layer;
    }

    /**
     * The asset fill sets no outline colour; the one-pixel white asset outline is a separate line
     * layer.
     */
    private FillLayer getAssetsLayer() {
        FillLayer layer = (FillLayer) this.layerMap.get(LAYER_ASSETS);
        if (layer == null) {
            layer = new FillLayer(LAYER_ASSETS, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FILL);
            layer.setProperties(
                    PropertyFactory.fillAntialias(true),
                    PropertyFactory.fillColor(Expression.get("fill-color")));

            this.layerMap.put(LAYER_ASSETS, layer);
        }
        return layer;
    }

    private FillLayer getAssetsHighlightLayer() {
        FillLayer layer = (FillLayer) this.layerMap.get(LAYER_ASSETS_HIGHLIGHT);
        if (layer == null) {
            layer = new FillLayer(LAYER_ASSETS_HIGHLIGHT, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FILL);
            // Fixed fill colour and near-full opacity, independent of feature data and of
            // mHighLightColor.
            layer.setProperties(
                    PropertyFactory.fillAntialias(true),
                    PropertyFactory.fillColor(0xFEFF0000),
                    PropertyFactory.fillOpacity(0.99f));

            this.layerMap.put(LAYER_ASSETS_HIGHLIGHT, layer);
        }
        return layer;
    }

    /**
     * Draws asset outlines on the fill source layer. The floor filter restricts it to asset
     * features, so rooms and ground get no white edge from it.
     */
    private LineLayer getAssetsLineLayer() {
        LineLayer layer = (LineLayer) this.layerMap.get(LAYER_ASSETS_LINE);
        if (layer == null) {
            layer = new LineLayer(LAYER_ASSETS_LINE, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FILL);
            layer.setProperties(
                    PropertyFactory.lineColor(Color.WHITE),
                    PropertyFactory.lineWidth(1f));

            this.layerMap.put(LAYER_ASSETS_LINE, layer);
        }
        return layer;
    }

    private SymbolLayer getBuildingLogoLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_BUIDLING_LOGO);
        if (layer == null) {
            layer = new SymbolLayer(LAYER_BUIDLING_LOGO, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FACILITY);
            // Both pitch and rotation alignment are map, so logos lie flat and turn with the map.
            // Overlap is allowed, so a logo draws even where it collides with other symbols.
            layer.setProperties(
                    PropertyFactory.iconImage(Expression.get("image-normal")),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconPitchAlignment("map"),
                    PropertyFactory.iconRotationAlignment("map")
            );

            this.layerMap.put(LAYER_BUIDLING_LOGO, layer);
        }
        return layer;
    }

    private SymbolLayer getFacilityLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_FACILITY);
        if (layer == null) {
            layer = new SymbolLayer(LAYER_FACILITY, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FACILITY);
            // Each facility shows the image named by its image-normal property, at natural size.
            layer.setProperties(
                    PropertyFactory.iconImage(Expression.get("image-normal")),
                    PropertyFactory.iconSize(1f));

            this.layerMap.put(LAYER_FACILITY, layer);
        }
        return layer;
    }

    private SymbolLayer getLabelLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_LABEL);
        if (layer == null) {
            layer = new SymbolLayer(LAYER_LABEL, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_LABEL);
            // Text comes from the feature's NAME and is anchored at its left edge, shifted 9 px
            // right in screen space so it sits beside the icon. No icon image is set until
            // updateLabelLayer runs.
            layer.setProperties(
                    PropertyFactory.textField(Expression.get("NAME")),
                    PropertyFactory.textHaloWidth(1f),
                    PropertyFactory.textHaloColor(Color.WHITE),
                    PropertyFactory.textSize(14f),
                    PropertyFactory.textTranslate(new Float[]{9f, 0f}),
                    PropertyFactory.textJustify("left"),
                    PropertyFactory.textAnchor("left"),
                    PropertyFactory.textTranslateAnchor("viewport"),
                    PropertyFactory.iconSize(0.35f));

            this.layerMap.put(LAYER_LABEL, layer);
        }
        return layer;
    }

    private void updateLabelLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_LABEL);
        if (layer != null) {
            // Builds case(CATEGORY_ID==k1, CATEGORY_ID, CATEGORY_ID==k2, CATEGORY_ID, ...,
            // fallback). A feature whose category id is a known key shows the image named by its
            // own category id, and any other feature shows the fallback name. Example: keys {"A1"}
            // give case(CATEGORY_ID=="A1", "A1", fallback).
            List<Expression> expressionList = new LinkedList<>();
            for (String key : categoryIconMap.keySet()) {
                expressionList.add(Expression.eq(Expression.get("CATEGORY_ID"), key));
                expressionList.add(Expression.get("CATEGORY_ID"));
            }
            expressionList.add(Expression.literal("00000"));

            layer.setProperties(PropertyFactory.iconImage(Expression.switchCase(expressionList.toArray(new Expression[0]))));
        }
    }

    /**
     * Unlike the tile getters, this one sets its paint on every call, outside the null check.
     * setMultipleRouteColor relies on that to push a new colour to the cached layer.
     */
    private LineLayer getMultipleRouteLayer() {
        LineLayer layer = (LineLayer) this.layerMap.get(LAYER_MULTIPLE_ROUTE);
        if (layer == null) {
            layer = new LineLayer(LAYER_MULTIPLE_ROUTE, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);
            this.layerMap.put(LAYER_MULTIPLE_ROUTE, layer);
        }
        // Wide, quarter-opacity line with round joins and caps.
        layer.setProperties(
                PropertyFactory.lineColor(this.mMultipleRouteColor),
                PropertyFactory.lineWidth(6f),
                PropertyFactory.lineOpacity(0.25f),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
        );

        return layer;
    }

    private SymbolLayer getMultipleRouteSymbolLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_MULTIPLE_ROUTE_SYMBOL);
        if (layer == null) {
            layer = new SymbolLayer(LAYER_MULTIPLE_ROUTE_SYMBOL, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);
            // Route-point icons at quarter opacity, matching the faint multiple-route line.
            layer.setProperties(
                    PropertyFactory.iconImage(Expression.get("image-normal")),
                    PropertyFactory.iconOpacity(0.25f),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconPitchAlignment("map"));

            this.layerMap.put(LAYER_MULTIPLE_ROUTE_SYMBOL, layer);
        }
        return layer;
    }

    private LineLayer getRouteLayer() {
        LineLayer layer = (LineLayer) this.layerMap.get(LAYER_ROUTE);
        if (layer == null) {
            layer = new LineLayer(LAYER_ROUTE, BRTMapGolbal.MAP_ROUTE_SOURCE);
            this.layerMap.put(LAYER_ROUTE, layer);
        }
        // Restyled on every call in the same way, which setRouteColor depends on.
        layer.setProperties(
                PropertyFactory.lineColor(this.mRouteColor),
                PropertyFactory.lineWidth(6f),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
        );

        return layer;
    }

    /**
     * Reads the same route source as LAYER_ROUTE, with the same colour and width but at quarter
     * opacity. initLayers adds it later, so it draws above that layer.
     */
    private LineLayer getRouteForegroundLayer() {
        LineLayer layer = (LineLayer) this.layerMap.get(LAYER_ROUTE_FOREGROUND);
        if (layer == null) {
            layer = new LineLayer(LAYER_ROUTE_FOREGROUND, BRTMapGolbal.MAP_ROUTE_SOURCE);
            this.layerMap.put(LAYER_ROUTE_FOREGROUND, layer);
        }
        layer.setProperties(
                PropertyFactory.lineColor(this.mRouteColor),
                PropertyFactory.lineWidth(6f),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineOpacity(0.25f)
        );

        return layer;
    }

    private SymbolLayer getRouteArrowLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_ROUTE_ARROW);
        if (layer == null) {
            layer = new SymbolLayer(LAYER_ROUTE_ARROW, BRTMapGolbal.MAP_ROUTE_ARROW_SOURCE);
            // Each arrow is rotated by its rotate property relative to the map. Placement
            // collision is ignored and overlap allowed, so every arrow is drawn.
            layer.setProperties(
                    PropertyFactory.iconRotationAlignment("map"),
                    PropertyFactory.iconRotate(Expression.get("rotate")),
                    PropertyFactory.iconIgnorePlacement(true),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconImage(BRTMapGolbal.IMAGE_ROUTE_ARROW)
            );
            this.layerMap.put(LAYER_ROUTE_ARROW, layer);
        }
        return layer;
    }

    /**
     * Restyles the arrow layer for line placement: arrows repeat along each line every 10 px.
     * Their fixed 90-degree rotation replaces the per-feature rotate value set at creation.
     * taskUpdate runs this on every tick.
     */
    private void updateRouteArrowLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_ROUTE_ARROW);
        if (layer == null) {
            return;
        }
        layer.setProperties(
                PropertyFactory.symbolAvoidEdges(true),
                PropertyFactory.symbolPlacement("line"),
                PropertyFactory.symbolSpacing(10.0f),
                PropertyFactory.iconRotate(90f),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconImage(BRTMapGolbal.IMAGE_ROUTE_ARROW)
        );
    }

    private SymbolLayer getRouteSymbolLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_ROUTE_SYMBOL);
        if (layer == null) {
            layer = new SymbolLayer(LAYER_ROUTE_SYMBOL, BRTMapGolbal.MAP_ROUTE_SYMBOL_SOURCE);
            // Route-point icons come from each feature's image-normal and lie flat under pitch.
            layer.setProperties(
                    PropertyFactory.iconImage(Expression.get("image-normal")),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconPitchAlignment("map")
            );
            this.layerMap.put(LAYER_ROUTE_SYMBOL, layer);
        }
        return layer;
    }

    private SymbolLayer getRouteSymbolForegroundLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_ROUTE_SYMBOL_FOREGROUND);
        if (layer == null) {
            // Same source as LAYER_ROUTE_SYMBOL, at 0.9 opacity, and added above it later in
            // initLayers.
            layer = new SymbolLayer(LAYER_ROUTE_SYMBOL_FOREGROUND, BRTMapGolbal.MAP_ROUTE_SYMBOL_SOURCE);
            layer.setProperties(
                    PropertyFactory.iconImage(Expression.get("image-normal")),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconOpacity(0.9f),
                    PropertyFactory.iconPitchAlignment("map")
            );
            this.layerMap.put(LAYER_ROUTE_SYMBOL_FOREGROUND, layer);
        }
        return layer;
    }

    private SymbolLayer getRouteMarkerLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_ROUTE_MARKER);
        if (layer == null) {
            layer = new SymbolLayer(LAYER_ROUTE_MARKER, BRTMapGolbal.MAP_ROUTE_MARKER_SOURCE);
            // End markers are drawn at 1.25 times size. Ignoring placement lets other symbols draw
            // beside them, and allowing overlap keeps the markers themselves always drawn.
            layer.setProperties(
                    PropertyFactory.iconImage(Expression.get("image-normal")),
                    PropertyFactory.iconSize(1.25f),
                    PropertyFactory.iconIgnorePlacement(true),
                    PropertyFactory.iconAllowOverlap(true)
            );
            this.layerMap.put(LAYER_ROUTE_MARKER, layer);
        }
        return layer;
    }

    private LineLayer getRoutePassedForegroundLayer() {
        LineLayer layer = (LineLayer) this.layerMap.get(LAYER_ROUTE_PASSED_FOREGROUND);
        if (layer == null) {
            layer = new LineLayer(LAYER_ROUTE_PASSED_FOREGROUND, BRTMapGolbal.MAP_ROUTE_PASSED_SOURCE);
            this.layerMap.put(LAYER_ROUTE_PASSED_FOREGROUND, layer);
        }
        // Passed segments read their own source and take mRoutePassedColor. The layer is restyled
        // on every call, which setRoutePassedColor uses.
        layer.setProperties(
                PropertyFactory.lineColor(this.mRoutePassedColor),
                PropertyFactory.lineWidth(6f),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
        );

        return layer;
    }

    public int getRouteColor() {
        return mRouteColor;
    }

    public void setRouteColor(int color) {
        this.mRouteColor = color;

        // The two route getters are called only to reapply lineColor to their cached layers; the
        // layers they return are not needed.
        getRouteLayer();
        getRouteForegroundLayer();
    }

    public int getRoutePassedColor() {
        return mRoutePassedColor;
    }

    public void setRoutePassedColor(int color) {
        this.mRoutePassedColor = color;

        // Re-running the getter applies the new passed-route colour to the cached layer.
        getRoutePassedForegroundLayer();
    }

    public void setMultipleRouteColor(int color) {
        this.mMultipleRouteColor = color;

        // Re-running the getter applies the new colour, together with its fixed width and opacity.
        getMultipleRouteLayer();
    }

    public int getMultipleRouteColor() {
        return this.mMultipleRouteColor;
    }

    private SymbolLayer getLocationLayer() {
        SymbolLayer layer = (SymbolLayer) this.layerMap.get(LAYER_LOCATION);
        if (layer == null) {
            layer = new SymbolLayer(LAYER_LOCATION, BRTMapGolbal.MAP_LOCATION_SOURCE);
            // The icon and its rotation come from the feature's image-normal and image-rotate
            // properties. Map alignment keeps the heading fixed relative to the map as the map
            // turns.
            layer.setProperties(
                    PropertyFactory.iconImage(Expression.get("image-normal")),
                    PropertyFactory.iconRotate(Expression.get("image-rotate")),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconRotationAlignment("map"),
                    PropertyFactory.iconPitchAlignment("map")
            );

            this.layerMap.put(LAYER_LOCATION, layer);
        }
        return layer;
    }

    private FillExtrusionLayer getBuildingExtrusionLayer() {
        FillExtrusionLayer layer = (FillExtrusionLayer) this.layerMap.get(LAYER_BUILDING_EXTRUSION);
        if (layer == null) {
            layer = new FillExtrusionLayer(LAYER_BUILDING_EXTRUSION, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FILL);
            layer.setProperties(
                    PropertyFactory.fillExtrusionColor(Expression.get("fill-color")),
                    PropertyFactory.fillExtrusionBase(Expression.get("extrusion-base")),
                    PropertyFactory.fillExtrusionHeight(
                            Expression.interpolate(
                                    Expression.exponential(1),
                                    Expression.get("extrusion-height"),
                                    Expression.stop(0, 0f),
                                    Expression.stop(100, 10f)))
            );

            this.layerMap.put(LAYER_BUILDING_EXTRUSION, layer);
        }
        return layer;
    }

    private FillExtrusionLayer getBuildingExtrusionHighlightLayer() {
        FillExtrusionLayer layer = (FillExtrusionLayer) this.layerMap.get(LAYER_BUILDING_EXTRUSION_HIGHLIGHT);
        if (layer == null) {
            layer = new FillExtrusionLayer(LAYER_BUILDING_EXTRUSION_HIGHLIGHT, VECTOR_TILE_MAP);
            layer.setSourceLayer(SOURCE_LAYER_FILL);
            // Fixed-colour copy of the extrusion. Here the height is the raw extrusion-height,
            // while the base is interpolated from 0.5 at 0 to 10 at 100, so a base of 50 rises to
            // 5.25.
            layer.setProperties(
                    PropertyFactory.fillExtrusionColor(Color.YELLOW),
                    PropertyFactory.fillExtrusionOpacity(0.99f),
                    PropertyFactory.fillExtrusionHeight(Expression.get("extrusion-height")),
                    PropertyFactory.fillExtrusionBase(
                            Expression.interpolate(Expression.exponential(1), Expression.get("extrusion-base"),
                                    Expression.stop(0, 0.5f),
                                    Expression.stop(100, 10f)))
            );

            this.layerMap.put(LAYER_BUILDING_EXTRUSION_HIGHLIGHT, layer);
        }
        return layer;
    }
}
