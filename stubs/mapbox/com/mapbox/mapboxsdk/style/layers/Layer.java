// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A style layer: id, source id, source layer, filter and the properties set on it, kept by
 * property name (a later value replaces an earlier one of the same name). The source, source
 * layer and filter accessors live here for every layer type; a background layer has no source.
 */
public abstract class Layer {

    private final String id;
    private final String sourceId;
    private String sourceLayer;
    private Expression filter;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceLayer(String sourceLayer) {
        this.sourceLayer = sourceLayer;
    }

    public Expression getFilter() {
        return filter;
    }

    public void setFilter(Expression filter) {
        this.filter = filter;
    }

    /**
     * Values are only recorded by name here, with no check of the name, its type or the layer
     * kind; the SDK instead hands each one to the native layer.
     */
    public void setProperties(PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property);
        }
    }

    /** The last value set for a property name (e.g. "fill-color"), or null. */
    public PropertyValue<?> getProperty(String name) {
        return properties.get(name);
    }

}
