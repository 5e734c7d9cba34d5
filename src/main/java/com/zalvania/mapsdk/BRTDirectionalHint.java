package com.zalvania.mapsdk;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;

/**
 * A hint for walking from one route vertex to the next. Angles are in degrees, counterclockwise
 * from the +x axis (east) as JTS Angle gives them: heading east is 0, heading north is 90.
 * previousAngle is the heading of the hint before, 1000.0 for the first one.
 */
public class BRTDirectionalHint {
    private Coordinate startPoint;
    private Coordinate endPoint;
    private double previousAngle;
    private double currentAngle;
    private LineString line;
    private RoutePart routePart;
    private BRTDirectionalHint nextHint;

    public BRTDirectionalHint(Coordinate startPoint, Coordinate endPoint, double previousAngle) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.previousAngle = previousAngle;
        this.currentAngle = Angle.toDegrees(Angle.angle(startPoint, endPoint));
    }

    public double getPreviousAngle() {
        return previousAngle;
    }

    public double getCurrentAngle() {
        return currentAngle;
    }

    public LineString getLine() {
        return line;
    }

    public void setLine(LineString line) {
        this.line = line;
    }

    public RoutePart getRoutePart() {
        return routePart;
    }

    public void setRoutePart(RoutePart routePart) {
        this.routePart = routePart;
    }

    public BRTDirectionalHint getNextHint() {
        return nextHint;
    }

    public void setNextHint(BRTDirectionalHint nextHint) {
        this.nextHint = nextHint;
    }
}
