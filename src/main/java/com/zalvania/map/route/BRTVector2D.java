/*
 * Two-component vector built from the Mercator projection of a Point or LatLng, with length,
 * scaling into a new vector and a heading-style angle.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class BRTVector2D {

    private double x;
    private double y;

    public BRTVector2D() {
    }

    public BRTVector2D(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Degrees from the +y axis toward +x, in [-180, 180): (1,1) gives 45, (1,-1) gives -45+180 =
     * 135, (0,-1) gives -0-180 = -180. y==0 gives 90 or -90, and the zero vector 90.
     */
    public double getAngle()
    {
        if(y==0 && x>=0)
            return 90;
        if(y==0 && x<0)
            return -90;

        double rad = Math.atan(x/y);

        double angle = 180.0 * rad/Math.PI;

        if(y<0)
        {
            if(x>0)
                angle += 180;
            else
                angle -= 180;
        }

        return  angle;
    }


    public double getLength()
    {
        return Math.sqrt(x*x+y*y);
    }

    public BRTVector2D scale(double scale)
    {
        return new BRTVector2D(x*scale,y*scale);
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

    public static BRTVector2D from(Point point) {
        double [] pt = BRTConvert.toMercator(point);
        return new BRTVector2D(pt[0],pt[1]);
    }
    public static BRTVector2D from(LatLng latLng) {
        double [] pt = BRTConvert.toMercator(latLng);
        return new BRTVector2D(pt[0],pt[1]);
    }

}
