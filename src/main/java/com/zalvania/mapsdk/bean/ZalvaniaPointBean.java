/*
 * A mutable, serializable pair of doubles. The no-argument constructor leaves both values at 0
 * until the setters run.
 */
package com.zalvania.mapsdk.bean;

import java.io.Serializable;

/**
 * A coordinate (x, y) of a version 3 route node or link, in map units.
 */
public class ZalvaniaPointBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private double x;
    private double y;

    public ZalvaniaPointBean() {
    }

    public ZalvaniaPointBean(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
