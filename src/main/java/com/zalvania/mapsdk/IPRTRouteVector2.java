/*
 * An immutable point: both coordinates are set once by the constructor and can only be read.
 */
package com.zalvania.mapsdk;

/**
 * A point (x, y) in map units.
 */
public class IPRTRouteVector2 {
    private double x;
    private double y;

    public IPRTRouteVector2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
