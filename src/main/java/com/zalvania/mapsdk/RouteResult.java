/*
 * Holds a route made of RouteParts, grouped by floor, and answers position queries against it with
 * JTS geometry. The constructor fixes the part list, the per-floor lists and the total length. The
 * query methods then look up the parts on the point's floor and measure against each part's
 * LineString. Directional hints come from a simplified copy of a part's line, and each hint
 * carries the stretch of the original line between its two vertices. distanceToRouteEnd walks the
 * parts' nextPart links, so those links must be set before it is used.
 */
package com.zalvania.mapsdk;

import com.zalvania.mapdata.BRTLocalPoint;
import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.algorithm.distance.DistanceToPoint;
import com.vividsolutions.jts.algorithm.distance.PointPairDistance;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RouteResult {
    private RouteResult orignResult;
    private List<RoutePart> allRoutePartArray = new ArrayList<>();
    /**
     * Parts keyed by floor number; a floor with no parts has no key at all.
     */
    private Map<Integer, List<RoutePart>> allFloorRoutePartDict = new HashMap<>();
    /**
     * Sum of the lengths of all parts' lines, set once in the constructor.
     */
    public double length;
    private RouteResult prevResult;
    private RouteResult nextResult;

    public RouteResult(List<RoutePart> routePartArray)
    {
        // The caller's parts are copied into this object's own list, so later changes to the
        // caller's list do not reach here.
        allRoutePartArray.addAll(routePartArray);
        length = 0;
        for(int i = 0; i < routePartArray.size(); i++)
        {
            RoutePart rp = routePartArray.get(i);
            length += rp.getRoute().getLength();

            int floor = rp.getMapInfo().getFloorNumber();
            // A floor's list is created the first time that floor appears, so each list keeps its
            // parts in route order.
            if (!allFloorRoutePartDict.containsKey(floor))
            {
                List<RoutePart> array = new ArrayList<>();
                allFloorRoutePartDict.put(floor, array);
            }
            List<RoutePart> array = allFloorRoutePartDict.get(floor);
            array.add(rp);
        }
    }


    public RouteResult getOrignResult() {
        return orignResult;
    }

    public void setOrignResult(RouteResult orignResult) {
        this.orignResult = orignResult;
    }

    /**
     * Returns true when the point's floor has no parts, or when every part on it is farther away
     * than distance. A part exactly distance away counts as on the route.
     */
    public boolean isDeviatingFromRoute(BRTLocalPoint point, double distance)
    {
        boolean isDeviating = true;

        int floor = point.getFloor();
        Coordinate pos = new Coordinate(point.getX(), point.getY());

        List<RoutePart> rpArray = allFloorRoutePartDict.get(floor);

        if (rpArray != null && rpArray.size() > 0)
        {
            for (RoutePart rp:  rpArray)
            {
                PointPairDistance pointPairDistance = new PointPairDistance();
                DistanceToPoint.computeDistance(rp.getRoute(), pos, pointPairDistance);

                double nearestDistance = pointPairDistance.getDistance();

                if (nearestDistance <= distance)
                {
                    isDeviating = false;
                    break;
                }
            }
        }

        return isDeviating;
    }

    /**
     * Picks the part on the point's floor whose line comes closest, or null when that floor has no
     * parts. On a tie the earlier part wins, because only a strictly smaller distance replaces the
     * best.
     */
    public RoutePart getNearestRoutePart(BRTLocalPoint location)
    {
        RoutePart result = null;
        int floor = location.getFloor();
        double nearestDistance = Double.MAX_VALUE;
        Coordinate pos = new Coordinate(location.getX(), location.getY());

        List<RoutePart> rpArray = allFloorRoutePartDict.get(floor);
        if (rpArray != null && rpArray.size() > 0)
        {
            // One PointPairDistance serves every part and keeps the smallest distance seen so far.
            // So distance drops below nearestDistance only when the current part is closer than
            // all earlier ones.
            PointPairDistance pointPairDistance = new PointPairDistance();
            for (RoutePart rp: rpArray)
            {
                DistanceToPoint.computeDistance(rp.getRoute(), pos, pointPairDistance);
                double distance = pointPairDistance.getDistance();

                if (distance < nearestDistance)
                {
                    nearestDistance = distance;
                    result = rp;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the floor has no parts. Otherwise it returns the closest point on the
     * nearest part's line, that part, and its distance.
     */
    public RouteNearestInfo getNearestRouteInfo(BRTLocalPoint point)
    {
        int floor = point.getFloor();
        double nearestDistance = Double.MAX_VALUE;
        Coordinate pos = new Coordinate(point.getX(), point.getY());

        List<RoutePart> rpArray = allFloorRoutePartDict.get(floor);
        if (rpArray == null || rpArray.isEmpty()) return null;

        RoutePart nearestPart = null;
        Coordinate nearestPoint = null;
        for (RoutePart part : rpArray) {
            PointPairDistance ptDist = new PointPairDistance();
            LineString line = part.getRoute();
            LineSegment tempSegment = new LineSegment();
            Coordinate[] coords = line.getCoordinates();
            // Each segment's closest point is offered to ptDist, which keeps the pair with the
            // smallest distance, so coordinate 0 ends as the closest point on the whole line.
            // Example: line (0,0),(10,0),(10,10) and point (12,5) give (10,5) at distance 2.
            for (int i = 0; i < coords.length - 1; i++) {
                tempSegment.setCoordinates(coords[i], coords[i + 1]);
                Coordinate closestPt = tempSegment.closestPoint(pos);
                ptDist.setMinimum(closestPt, pos);
            }
            if (ptDist.getDistance() < nearestDistance) {
                nearestDistance = ptDist.getDistance();
                nearestPart = part;
                nearestPoint = ptDist.getCoordinate(0);
            }
        }
        return new RouteNearestInfo(nearestPoint, nearestPart, nearestDistance);
    }

    /**
     * Returns null, not an empty list, for a floor without parts.
     */
    public List<RoutePart> getRoutePartsOnFloor(int floor)
    {
        return allFloorRoutePartDict.get(floor);
    }

    /**
     * Returns the held list itself, so changes made through it change this result.
     */
    public List<RoutePart> getAllRouteParts()
    {
        return allRoutePartArray;
    }
    public List<BRTDirectionalHint> getRouteDirectionalHint(RoutePart rp)
    {
        // Defaults: vertices closer than 6.0 to their predecessor are dropped, and a turn must
        // exceed 15 degrees to be kept.
        return getRouteDirectionalHint(rp, 6.0, 15);
    }

    /**
     * Produces one hint per segment of the simplified line, in order, each linked to the next
     * through setNextHint. The first hint gets 1000.0 as its incoming angle, and every later hint
     * gets the angle its predecessor reports.
     */
    public List<BRTDirectionalHint> getRouteDirectionalHint(RoutePart rp, double distance, int angle)
    {
        List<BRTDirectionalHint> result = new ArrayList<>();
        LineString line = processPolyline(rp.getRoute(), distance, angle);

        double currentAngle = 1000.0;
        if (line != null)
        {
            int numPoints = line.getNumPoints();
            BRTDirectionalHint preHint = null;
            for (int i = 0; i < numPoints - 1; i++) {
                Coordinate startPoint = line.getCoordinateN(i);
                Coordinate endPoint = line.getCoordinateN(i+1);
                BRTLocalPoint startLP = new BRTLocalPoint(startPoint.x, startPoint.y, rp.getMapInfo().getFloorNumber());
                BRTDirectionalHint ds = new BRTDirectionalHint(startPoint, endPoint, currentAngle);

                currentAngle = ds.getCurrentAngle();
                ds.setRoutePart(rp);
                // The simplified line keeps original vertices, so its two ends can be matched in
                // the original line to recover the full stretch between them.
                ds.setLine(getSubPolyline(rp.getRoute(), startPoint, endPoint));

                if (preHint != null)
                {
                    preHint.setNextHint(ds);
                }

                preHint = ds;
                result.add(ds);
            }
        }

        return result;
    }

    /**
     * Returns the hint whose line is closest to the location, or null for an empty list; on a tie
     * the earlier hint is kept. A hint farther than 1,000,000,000 units is never chosen.
     */
    public BRTDirectionalHint getDirectionalHintForLocationFromHints(BRTLocalPoint location, List<BRTDirectionalHint> directions)
    {
        if (directions.size() < 1) return null;


        double minDistance = 1000000000;
        BRTDirectionalHint nearestHint = null;
        Coordinate pos = new Coordinate(location.getX(), location.getY());
        for (BRTDirectionalHint hint: directions)
        {
            PointPairDistance pointPairDistance = new PointPairDistance();
            DistanceToPoint.computeDistance(hint.getLine(), pos, pointPairDistance);

            double dis = pointPairDistance.getDistance();

            if (dis < minDistance)
            {
                minDistance = dis;
                nearestHint = hint;
            }
        }

        return nearestHint;
    }


    /**
     * Lines of two or fewer points are returned unchanged. The first and last vertices are always
     * kept. An interior vertex is kept only if the segment into it is at least distanceThreshold
     * long and its heading changes by more than angleThreshold degrees. Example:
     * (0,0),(10,0),(10,10) has length 10 and headings 0 and 90, so (10,0) is kept.
     */
    private LineString processPolyline(LineString polyline, double distanceThreshold, int angleThreshold)
    {
        int numPoints = polyline.getNumPoints();
        if (numPoints <= 2) return polyline;

        List<Coordinate> pointList = new LinkedList<>();
        pointList.add(polyline.getCoordinateN(0));
        for (int i = 1; i < numPoints - 1; i++) {
            Coordinate prevPoint = polyline.getCoordinateN(i - 1);
            Coordinate curPoint = polyline.getCoordinateN(i);
            Coordinate nextPoint = polyline.getCoordinateN(i + 1);

            double distance = prevPoint.distance(curPoint);
            //Skip if too close
            if (distance < distanceThreshold) continue;

            double angle1 = Angle.toDegrees(Angle.angle(prevPoint, curPoint));
            double angle2 = Angle.toDegrees(Angle.angle(curPoint, nextPoint));
            // The change is taken the short way round, so headings of 179 and -179 differ by 2.
            if (Angle.toDegrees(Angle.diff(Angle.toRadians(angle1), Angle.toRadians(angle2))) > angleThreshold)
            {
                pointList.add(curPoint);
            }
        }

        pointList.add(polyline.getCoordinateN(polyline.getNumPoints()-1));
        return new GeometryFactory().createLineString(pointList.toArray(new Coordinate[0]));
    }

    /**
     * Coordinates match within 0.5 on each axis. The scan stops at the first vertex matching end,
     * and startIndex then holds the last vertex matching start before it. Returns null if either
     * end is not found, else the vertices from startIndex through endIndex. Example: start
     * (10.3,0.2) and end (10,10) on (0,0),(10,0),(10,10) give (10,0),(10,10).
     */
    public static LineString getSubPolyline(LineString originalLine, Coordinate start, Coordinate end) {
        int startIndex = -1;
        int endIndex = -1;

        int numPoints = originalLine.getNumPoints();
        for (int i = 0; i < numPoints; i++) {
            Coordinate p = originalLine.getCoordinateN(i);
            if (p.equals2D(start, 0.5)) {
                startIndex = i;
            }
            if (p.equals2D(end, 0.5)) {
                endIndex = i;
                break;
            }
        }

        if (startIndex == -1 || endIndex == -1) return null;

        List<Coordinate> pointList = new LinkedList<>();
        for (int i = startIndex; i <= endIndex; i++) {
            pointList.add(originalLine.getCoordinateN(i));
        }
        return new GeometryFactory().createLineString(pointList.toArray(new Coordinate[0]));
    }

    /**
     * Projects the point onto the nearest part on its floor and keeps the input floor. Returns the
     * input point itself when the floor has no parts.
     */
    public BRTLocalPoint getNearestPointOnRoute(BRTLocalPoint lp)
    {
        RoutePart nearPart = getNearestRoutePart(lp);

        if (nearPart == null) return lp;

        Coordinate pos = new Coordinate(lp.getX(), lp.getY());
        PointPairDistance pointPairDistance = new PointPairDistance();
        DistanceToPoint.computeDistance(nearPart.route, pos, pointPairDistance);

        Coordinate nearestPoint = pointPairDistance.getCoordinate(0);

        return new BRTLocalPoint(nearestPoint.x, nearestPoint.y, lp.getFloor());
    }



    /**
     * Adds three things: the offset from the point to the route, the rest of the nearest part
     * after the projected point, and the full length of every later part. Example: for a last part
     * (0,0),(10,0),(10,10) and point (5,2), the cut point is (5,0) on segment 0. The line
     * (5,2),(5,0),(10,0),(10,10) then gives 2+5+10 = 17. With no part on the floor, the whole
     * route length is returned.
     */
    public double distanceToRouteEnd(BRTLocalPoint lp)
    {
        RoutePart nearPart = getNearestRoutePart(lp);
        if (nearPart == null) return length;
        Coordinate pos = new Coordinate(lp.getX(), lp.getY());

        Proximity2DResult proximityResult = new Proximity2DResult();
        computeDistance(nearPart.route, pos, proximityResult);
        Coordinate cutPoint = proximityResult.ptDist.getCoordinate(0);

        int index = proximityResult.index;
        List<Coordinate> endPointList = new LinkedList<>();
        endPointList.add(pos);
        endPointList.add(cutPoint);
        // Only vertices after the cut segment's start are kept, because that start vertex lies
        // behind the cut point.
        for (int i = index+1; i < nearPart.route.getNumPoints(); i++) {
            endPointList.add(nearPart.getRoute().getCoordinateN(i));
        }
        LineString endLine = new GeometryFactory().createLineString(endPointList.toArray(new Coordinate[0]));
        double len = endLine.getLength();

        RoutePart np = nearPart;

        // Follows nextPart links until a part reports itself last, adding each next part's whole
        // length.
        while (!np.isLastPart())
        {
            len += np.nextPart.route.getLength();
            np = np.nextPart;
        }

        return len;
    }

    public RouteResult getPrevResult() {
        return prevResult;
    }

    public void setPrevResult(RouteResult prevResult) {
        this.prevResult = prevResult;
    }

    public RouteResult getNextResult() {
        return nextResult;
    }

    public void setNextResult(RouteResult nextResult) {
        this.nextResult = nextResult;
    }

    /**
     * Works like DistanceToPoint but also records in index the segment that produced the closest
     * point. index is updated whenever a segment's closest point equals the best point so far. So
     * when the best point is a vertex shared by segments i and i+1, index ends as i+1.
     */
    public static void computeDistance(LineString line, Coordinate pt, Proximity2DResult proximityResult)
    {
        PointPairDistance ptDist = proximityResult.ptDist;

        LineSegment tempSegment = new LineSegment();
        Coordinate[] coords = line.getCoordinates();
        for (int i = 0; i < coords.length - 1; i++) {
            tempSegment.setCoordinates(coords[i], coords[i + 1]);
            Coordinate closestPt = tempSegment.closestPoint(pt);
            ptDist.setMinimum(closestPt, pt);
            if (closestPt.equals2D(ptDist.getCoordinate(0)))
            {
                proximityResult.index = i;
            }
        }
    }

    /**
     * Carries the closest point pair and the segment index from computeDistance back to its
     * caller; index stays 0 when no segment is scanned.
     */
    class Proximity2DResult
    {
        PointPairDistance ptDist = new PointPairDistance();
        int index = 0;
    }
}
