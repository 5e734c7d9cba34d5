/*
 * Builds a smoothed copy of a RouteResult in which each sharp corner of a part's line is replaced
 * by points sampled on a quadratic Bezier curve. Parts are processed in order and the new parts
 * are relinked through their previous and next links. The new result records the input as its
 * origin result. Only the vertices inside each line are changed; each line's first and last
 * coordinates are copied over.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RouteUtils {
    public static RouteResult getSmoothRouteResult(RouteResult routeResult)
    {
        double angleThreshold = 15.0;
        List<RoutePart> smoothRoutePartList = new LinkedList<>();
        RoutePart prevRoutePart = null;
        for(RoutePart routePart: routeResult.getAllRouteParts())
        {

            LinkedList<Coordinate> convertCoords = new LinkedList<>();
            LinkedList<Coordinate> coords = new LinkedList<>(Arrays.asList(routePart.getRoute().getCoordinates()));
            convertCoords.add(coords.getFirst());

            // Corners are judged on the original coordinates, so a curve inserted for one vertex
            // does not affect the test for the next vertex.
            for (int i = 1; i < coords.size() -1; i++)
            {
                Coordinate prevPoint = coords.get(i - 1);
                Coordinate curPoint = coords.get(i);
                Coordinate nextPoint = coords.get(i + 1);


                Coordinate v1 = new Coordinate(curPoint.x - prevPoint.x, curPoint.y - prevPoint.y);
                double angle1 = Angle.toDegrees(Angle.angle(prevPoint, curPoint));
                double length1 = prevPoint.distance(curPoint);

                Coordinate v2 = new Coordinate(nextPoint.x - curPoint.x, nextPoint.y - curPoint.y);
                double angle2 = Angle.toDegrees(Angle.angle(curPoint, nextPoint));
                double length2 = curPoint.distance(nextPoint);

                // A vertex beside a zero-length leg has no corner to round: it is kept as is.
                if (length1 > 0 && length2 > 0 && Math.abs(angle2 - angle1) > angleThreshold) {
                    // The curve starts minLen before the corner and ends minLen after it, so it
                    // never reaches past the middle of either leg. minLen is half the shortest of
                    // 10, the incoming leg and the outgoing leg. Example: (0,0),(20,0),(20,4)
                    // gives minLen 2, pp1 (18,0) and pp2 (20,2).
                    double minLen = Math.min(Math.min(10.0, length1), length2)/2.0;
                    double scale1 = (length1 - minLen)/length1;
                    Coordinate vv1 = new Coordinate(v1.x * scale1, v1.y * scale1);
                    double pp1x = vv1.x+prevPoint.x;
                    double pp1y = vv1.y+prevPoint.y;

                    double scale2 = (minLen)/length2;
                    Coordinate vv2 = new Coordinate(v2.x * scale2, v2.y * scale2);
                    double pp2x = vv2.x+curPoint.x;
                    double pp2y = vv2.y+curPoint.y;

                    // The corner vertex serves as the control point and is not added itself; the
                    // samples run from pp1 at t = 0 toward pp2.
                    for (double j = 0.0; j <=1.0; j+=0.1)
                    {
                        convertCoords.add(new Coordinate(QuadBezierCurve(pp1x, curPoint.x, pp2x, j), QuadBezierCurve(pp1y, curPoint.y, pp2y, j)));
                    }
                }
                else
                {
                    convertCoords.add(new Coordinate(curPoint));
                }

            }
            convertCoords.add(coords.getLast());

            // Each new part keeps the old part's info object and is linked both ways to the part
            // before it.
            RoutePart smoothRoutePart = new RoutePart(new GeometryFactory().createLineString(convertCoords.toArray(new Coordinate[0])), routePart.info);
            smoothRoutePart.setPreviousPart(prevRoutePart);
            if (prevRoutePart != null)
            {
                prevRoutePart.setNextPart(smoothRoutePart);
            }
            prevRoutePart = smoothRoutePart;

            smoothRoutePartList.add(smoothRoutePart);
        }

        RouteResult result = new RouteResult(smoothRoutePartList);
        result.setOrignResult(routeResult);

        return result;
    }

    /**
     * Evaluates one axis of (1-t)^2 p0 + 2(1-t)t p1 + t^2 p2. Example: p0 18, p1 20, p2 20 at t =
     * 0.5 gives 4.5 + 10 + 5 = 19.5.
     */
    private static double QuadBezierCurve(double p0, double p1, double p2, double t)
    {
        double current = 0.0;
        double InvT = (1.0-t);
        double InvT_2 = InvT*InvT;
        double T2 = t*t;
        current = InvT_2 * p0;
        current += 2.0 * InvT*t * p1;
        current += T2 * p2;
        return current;
    }
}
