// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the features last set on it; querySourceFeatures(null) returns them all. */
public class GeoJsonSource extends Source {

    private final GeoJsonOptions options;
    private List<Feature> features = Collections.emptyList();

    public GeoJsonSource(String id) {
        this(id, (GeoJsonOptions) null);
    }

    public GeoJsonSource(String id, GeoJsonOptions options) {
        super(id);
        this.options = options;
    }

    public GeoJsonSource(String id, Feature feature) {
        this(id);
        setGeoJson(feature);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, null);
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        this(id, options);
        setGeoJson(features);
    }

    public void setGeoJson(Feature feature) {
        features = Collections.singletonList(feature);
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        List<Feature> list = featureCollection.features();
        features = list == null ? Collections.<Feature>emptyList() : new ArrayList<>(list);
    }

    /** The options given at construction, or null. */
    public GeoJsonOptions getOptions() {
        return options;
    }

    /** The features that pass the filter (all of them for a null filter), in order. */
    public List<Feature> querySourceFeatures(Expression filter) {
        // The stub filters every stored feature in Java; the SDK does not keep them on the Java
        // side and queries the tiles its native renderer has loaded.
        List<Feature> result = new ArrayList<>();
        for (Feature feature : features) {
            if (filter == null || filter.evaluateFilter(feature)) {
                result.add(feature);
            }
        }
        return result;
    }
}
