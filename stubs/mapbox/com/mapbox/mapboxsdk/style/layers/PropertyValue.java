// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.Arrays;

public class PropertyValue<T> {

    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /** The colour int of an "rgba(r, g, b, a)" value, as PropertyFactory writes colour ints; else null. */
    public Integer getColorInt() {
        // A malformed "rgba(" string, such as one with three parts, throws here; the SDK logs the
        // failure and returns null instead.
        if (!(value instanceof String) || !((String) value).startsWith("rgba(")) {
            return null;
        }
        String[] parts = ((String) value).substring(5, ((String) value).length() - 1).split(",");
        int alpha = Math.round(Float.parseFloat(parts[3].trim()) * 255);
        return alpha << 24 | Integer.parseInt(parts[0].trim()) << 16
                | Integer.parseInt(parts[1].trim()) << 8 | Integer.parseInt(parts[2].trim());
    }

    @Override
    public String toString() {
        return name + ": " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
    }
}
