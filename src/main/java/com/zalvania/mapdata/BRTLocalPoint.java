package com.zalvania.mapdata;

/**
 * A point in the map's local metric space (Web Mercator x, y) on one floor.
 */
public class BRTLocalPoint {
    private double x;
    private double y;
    private int floor;

    public BRTLocalPoint(double x, double y, int floor) {
        this.x = x;
        this.y = y;
        this.floor = floor;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getFloor() {
        return floor;
    }

    @Override
    public String toString() {
        return "BRTLocalPoint(" + x + ", " + y + ", " + floor + ")";
    }
}
