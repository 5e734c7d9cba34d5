/*
 * Holds a route as an ordered list of route parts, totals its length, and groups the parts by
 * floor number so that location queries only look at parts on the caller's floor. Deviation
 * checks, nearest-part lookup, snapping and remaining distance all use that floor map and the
 * GeometryEngine helpers. The remaining-distance walk also follows each part's nextPart chain
 * until isLastPart. The constructor fills all state, and no method here modifies it.
 */
package com.zalvania.map.route;

import android.annotation.SuppressLint;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class BRTRouteResult {

    /**
     * Sum of GeometryEngine.length over all parts, set in the constructor; distanceToRouteEnd
     * returns it when the location's floor has no parts.
     */
    public double length;

    private List<BRTRoutePart> allRoutePartArray = new ArrayList<>();
    /**
     * Maps each floor number to its parts in input order; floors without parts have no entry, so
     * lookups give null.
     */
    private Map<Integer,List<BRTRoutePart>> allFloorRoutePartDict = new HashMap<>();


    /**
     * In one pass, adds each part's polyline length to length and appends the part to its floor's
     * list, creating that list on the first part seen for the floor. Empty input gives length 0
     * and an empty map.
     */
    public BRTRouteResult(List<BRTRoutePart> routePartArray)
    {
        allRoutePartArray.addAll(routePartArray);
        length = 0;

        for(int i=0;i<routePartArray.size();++i)
        {
            BRTRoutePart rp = routePartArray.get(i);

            length += GeometryEngine.length(rp.getRoute());

            //按楼层区分不同的routepart
            int floor = rp.getMapInfo().getFloorNumber();

            if(!allFloorRoutePartDict.containsKey(floor))
            {
                List<BRTRoutePart> array = new ArrayList<>();
                allFloorRoutePartDict.put(floor, array);
            }

            List<BRTRoutePart> array = allFloorRoutePartDict.get(floor);
            array.add(rp);
        }
    }

    /**
     * True when no part on the point's floor lies within distance, including when the floor has no
     * parts; the comparison is inclusive and the loop stops at the first close part.
     */
    public boolean isDeviatingFromRoute(BRTPoint point, double distance)
    {
        boolean isDeviating = true;

        int floor = point.getFloorNumber();

        LatLng pos = new LatLng(point.getLatitude(),point.getLongitude());

        List<BRTRoutePart> rpArray = allFloorRoutePartDict.get(floor);
        if(rpArray != null && rpArray.size() > 0)
        {
            for(BRTRoutePart rp:rpArray)
            {
                //nearestDistance是点到折现的最短距离
                double nearestDistance = GeometryEngine.distance(Point.fromLngLat(pos.getLongitude(),pos.getLatitude()),rp.getRoute());


                if(nearestDistance <= distance)
                {
                    isDeviating = false;
                    break;
                }
            }
        }

        return isDeviating;
    }

    /**
     * Picks the part on the location's floor with the smallest point-to-polyline distance, or null
     * if the floor has none. Ties keep the earlier part, and since that distance never exceeds
     * 10000, a non-empty list always yields a part.
     */
    public BRTRoutePart getNearestRoutePart(BRTPoint location)
    {
        BRTRoutePart result = null;

        int floor = location.getFloorNumber();

        double nearestDistance = Double.MAX_VALUE;

        Point pos = Point.fromLngLat(location.getLongitude(), location.getLatitude());

        List<BRTRoutePart> rpArray = allFloorRoutePartDict.get(floor);


        if(rpArray != null && rpArray.size() > 0)
        {
            for(BRTRoutePart rp:rpArray)
            {
                double distance = GeometryEngine.distance(pos, rp.getRoute());

                if(distance < nearestDistance)
                {
                    result = rp;
                    nearestDistance = distance;
                }
            }
        }
        return  result;
    }

    /**
     * Returns the internal list itself, or null for a floor with no parts.
     */
    public List<BRTRoutePart> getRoutePartsOnFloor(int floor)
    {
        return allFloorRoutePartDict.get(floor);
    }


    public List<BRTRoutePart> getAllRouteParts()
    {
        return allRoutePartArray;
    }


    /**
     * Cuts between vertices matched by exact coordinate equality, both ends included. The scan
     * stops at the first vertex equal to end, and startIndex keeps the last start match at or
     * before it: for A,B,C,D with start B and end C the result is B,C. Null when no such pair
     * exists.
     */
    public static LineString getSubPolyline(LineString originalLine,Point start,Point end) {

        int startIndex = -1;
        int endIndex=-1;

        List<Point> coordinates = originalLine.coordinates();

        for (int index=0;index<coordinates.size();index++) {

            Point p = coordinates.get(index);
            if ((start.latitude() ==p.latitude())&&(start.longitude() ==p.longitude())) {
                startIndex = index;
            }
            if ((end.latitude() ==p.latitude())&&(end.longitude() ==p.longitude() )) {
                endIndex = index;
                break;
            }
        }
        if ((startIndex==-1)||(endIndex==-1)) {

            return null;
        }

        List<Point> points = new LinkedList<Point>();

        for (int i=startIndex;i<=endIndex;i++) {
            points.add(coordinates.get(i));
        }

        return LineString.fromLngLats(points);
    }


    /**
     * Returns the projection of lp onto the nearest part on its floor, keeping lp's floor number;
     * with no parts on that floor, lp itself comes back.
     */
    public BRTPoint getNearestPointOnRoute(BRTPoint lp)
    {
        BRTRoutePart nearPart = getNearestRoutePart(lp);
        if(nearPart == null)
            return lp;

        Point pos = Point.fromLngLat(lp.getLongitude(), lp.getLatitude());

        GeometryResult proximityResult = GeometryEngine.nearestCoordinateInGeometry(pos, nearPart.route);

        return new BRTPoint(lp.getFloorNumber(),proximityResult.getCrossCoordinate());
    }

    /**
     * Adds the rest of the hit segment, the later segments of that part, then the full length of
     * each following part reached through nextPart.
     */
    public double distanceToRouteEnd(BRTPoint lp)
    {
        BRTRoutePart nearPart = getNearestRoutePart(lp);
        if(nearPart == null)
            return length;

        Point pos = lp.getPoint() ;


        GeometryResult proximityResult = GeometryEngine.nearestCoordinateInGeometry(pos, nearPart.route);


        Point cutPoint = BRTConvert.toPoint(proximityResult.getCrossCoordinate());
        int index = proximityResult.pointIndex;

        List<Point> coordinates = nearPart.getRoute().coordinates();
        // remaining part of the current segment: from the cut point to the segment's end point
        double len = GeometryEngine.distance(coordinates.get(Math.min(index + 1, coordinates.size() - 1)),cutPoint);

        // For coordinates A,B,C,D and index 1, the line above measured cut point to C and this
        // loop adds C to D.
        for (int i=index+1;i<coordinates.size()-1;++i) {
            len +=GeometryEngine.distance(coordinates.get(i),coordinates.get(i+1));
        }

        while (!nearPart.isLastPart()) {

            len +=GeometryEngine.length(nearPart.nextPart.route);

            nearPart = nearPart.nextPart;

        }

        return len;
    }
}
