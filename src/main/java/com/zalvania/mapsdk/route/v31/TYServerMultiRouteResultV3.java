/*
 * A solved route held as legs of per-floor parts, as built by the route manager in the same
 * package. buildJson turns it into a Gson tree. The constructor and Part are package-private, so
 * only code in this package can create results. The list of legs is kept as given, without a copy.
 */
package com.zalvania.mapsdk.route.v31;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vividsolutions.jts.geom.Coordinate;

import java.util.List;

/**
 * A solved offline v3 route: one leg per pair of consecutive points (start, stops, end), each leg
 * split into parts where the floor changes.
 */
public class TYServerMultiRouteResultV3 {

    /**
     * The coordinate list is held by reference; the route manager appends points to it while it
     * builds a part.
     */
    static class Part {
        final int floor;
        final List<Coordinate> coordinates;

        Part(int floor, List<Coordinate> coordinates) {
            this.floor = floor;
            this.coordinates = coordinates;
        }
    }

    private final List<List<Part>> legs;

    TYServerMultiRouteResultV3(List<List<Part>> legs) {
        this.legs = legs;
    }

    /**
     * The shape of the online v3 route service: {success, details: [{routeResult: [{partIndex,
     * floor, coordinates: [[x, y], ...]}, ...]}, ...]}, one detail per leg.
     */
    public JsonObject buildJson() {
        JsonArray details = new JsonArray();
        for (List<Part> leg : legs) {
            JsonArray routeResult = new JsonArray();
            // partIndex is the part's position within its own leg and starts again at 0 for every
            // leg; for example, a second leg with two parts numbers them 0 and 1.
            for (int i = 0; i < leg.size(); i++) {
                JsonArray coordinates = new JsonArray();
                for (Coordinate c : leg.get(i).coordinates) {
                    JsonArray xy = new JsonArray();
                    // Only x and y are written; any Z on the coordinate is not included.
                    xy.add(c.x);
                    xy.add(c.y);
                    coordinates.add(xy);
                }
                JsonObject part = new JsonObject();
                part.addProperty("partIndex", i);
                part.addProperty("floor", leg.get(i).floor);
                part.add("coordinates", coordinates);
                routeResult.add(part);
            }
            JsonObject detail = new JsonObject();
            detail.add("routeResult", routeResult);
            details.add(detail);
        }
        JsonObject json = new JsonObject();
        // Always true, because a route that cannot be found is returned as null and never reaches
        // this method.
        json.addProperty("success", true);
        json.add("details", details);
        return json;
    }
}
