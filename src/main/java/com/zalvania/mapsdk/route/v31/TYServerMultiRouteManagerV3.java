package com.zalvania.mapsdk.route.v31;

import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.bean.ZalvaniaPointBean;
import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.linearref.LengthIndexedLine;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Offline route planner on a building's v3 route network. Each open link of map_route_link_v3 is
 * an edge on its floor between its head and end nodes, weighted by the length of its line (one-way
 * links from head to end only); switching nodes (stairs, lifts) with the same switching id join
 * their floors at a cost per floor changed. A request snaps its points to the nearest snappable
 * link on their floor and finds the shortest way (Dijkstra), leg by leg through the stops.
 */
public class TYServerMultiRouteManagerV3 {

    /** Cost, in metres of walking, of changing one floor at a switching node. */
    private static final double SWITCHING_COST_PER_FLOOR = 10;

    private static final String START = "\u0000start";
    private static final String END = "\u0000end";

    private static class Link {
        String head, end;
        int floor;
        boolean oneWay, snap;
        LineString line;
    }

    private static class Edge {
        final String from, to;
        final double cost;
        final int floor;
        final List<Coordinate> coords;

        Edge(String from, String to, double cost, int floor, List<Coordinate> coords) {
            this.from = from;
            this.to = to;
            this.cost = cost;
            this.floor = floor;
            this.coords = coords;
        }
    }

    private final List<Link> links = new ArrayList<>();
    private final Map<String, List<Edge>> graph = new HashMap<>();

    /**
     * Map infos and map data are not needed to route: the network carries its floors.
     */
    public TYServerMultiRouteManagerV3(List<BRTMapInfo> mapInfoList, List<RouteNodeV3> nodeList,
                                       List<RouteLinkV3> linkList, List<MapData> mapDataList) {
        GeometryFactory factory = new GeometryFactory();
        Map<String, RouteNodeV3> nodes = new HashMap<>();
        Map<Integer, List<RouteNodeV3>> switchings = new HashMap<>();
        for (RouteNodeV3 node : nodeList) {
            Coordinate[] coords = decode(node.getGeometry());
            if (node.getPoint() == null && coords != null && coords.length > 0) {
                node.setPoint(new ZalvaniaPointBean(coords[0].x, coords[0].y));
            }
            nodes.put(node.getNewNodeId(), node);
            if (Integer.valueOf(1).equals(node.getIsSwitching())) {
                if (!switchings.containsKey(node.getSwitchingId())) {
                    switchings.put(node.getSwitchingId(), new ArrayList<RouteNodeV3>());
                }
                switchings.get(node.getSwitchingId()).add(node);
            }
        }

        for (RouteLinkV3 routeLink : linkList) {
            if (routeLink.getCoordinates() == null) {
                Coordinate[] coords = decode(routeLink.getGeometry());
                if (coords != null) {
                    List<ZalvaniaPointBean> points = new ArrayList<>();
                    for (Coordinate c : coords) {
                        points.add(new ZalvaniaPointBean(c.x, c.y));
                    }
                    routeLink.setCoordinates(points);
                }
            }
            if (Integer.valueOf(0).equals(routeLink.getOpen()) || routeLink.getCoordinates() == null
                    || routeLink.getCoordinates().size() < 2) {
                continue;
            }
            List<Coordinate> coords = new ArrayList<>();
            for (ZalvaniaPointBean p : routeLink.getCoordinates()) {
                coords.add(new Coordinate(p.getX(), p.getY()));
            }
            // The line is read from head to end: turn it when it was drawn the other way.
            RouteNodeV3 head = nodes.get(routeLink.getNewHeadNode());
            if (head != null && head.getPoint() != null) {
                Coordinate h = new Coordinate(head.getPoint().getX(), head.getPoint().getY());
                if (h.distance(coords.get(0)) > h.distance(coords.get(coords.size() - 1))) {
                    Collections.reverse(coords);
                }
            }
            Link link = new Link();
            link.head = routeLink.getNewHeadNode();
            link.end = routeLink.getNewEndNode();
            link.floor = routeLink.getFloor();
            link.oneWay = Integer.valueOf(1).equals(routeLink.getOneWay());
            link.snap = !Integer.valueOf(0).equals(routeLink.getAllowSnap());
            link.line = factory.createLineString(coords.toArray(new Coordinate[0]));
            links.add(link);

            double length = link.line.getLength();
            addEdge(graph, new Edge(link.head, link.end, length, link.floor, coords));
            if (!link.oneWay) {
                List<Coordinate> back = new ArrayList<>(coords);
                Collections.reverse(back);
                addEdge(graph, new Edge(link.end, link.head, length, link.floor, back));
            }
        }

        for (List<RouteNodeV3> group : switchings.values()) {
            for (RouteNodeV3 a : group) {
                for (RouteNodeV3 b : group) {
                    if (!a.getFloor().equals(b.getFloor())) {
                        double cost = Math.abs(a.getFloor() - b.getFloor()) * SWITCHING_COST_PER_FLOOR;
                        addEdge(graph, new Edge(a.getNewNodeId(), b.getNewNodeId(), cost, b.getFloor(),
                                Collections.<Coordinate>emptyList()));
                    }
                }
            }
        }
    }

    /**
     * Returns null when a point has no snappable link on its floor or a leg has no way through
     * the network. Stops, which may be null, are visited in the order given.
     */
    public TYServerMultiRouteResultV3 requestRoute(BRTLocalPoint start, BRTLocalPoint end,
                                                   List<BRTLocalPoint> stops, TYServerRouteOptions options) {
        List<BRTLocalPoint> points = new ArrayList<>();
        points.add(start);
        if (stops != null) {
            points.addAll(stops);
        }
        points.add(end);

        List<List<TYServerMultiRouteResultV3.Part>> legs = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            List<Edge> path = solve(points.get(i - 1), points.get(i));
            if (path == null) {
                return null;
            }
            legs.add(toParts(path));
        }
        return new TYServerMultiRouteResultV3(legs);
    }

    private List<Edge> solve(BRTLocalPoint from, BRTLocalPoint to) {
        Coordinate startPoint = new Coordinate(from.getX(), from.getY());
        Coordinate endPoint = new Coordinate(to.getX(), to.getY());
        Link startLink = nearestLink(startPoint, from.getFloor());
        Link endLink = nearestLink(endPoint, to.getFloor());
        if (startLink == null || endLink == null) {
            return null;
        }
        LengthIndexedLine startLine = new LengthIndexedLine(startLink.line);
        LengthIndexedLine endLine = new LengthIndexedLine(endLink.line);
        double startIndex = startLine.project(startPoint), endIndex = endLine.project(endPoint);
        double startLength = startLink.line.getLength(), endLength = endLink.line.getLength();

        // The start and end points join the network along their links, as extra edges.
        Map<String, List<Edge>> extra = new HashMap<>();
        addEdge(extra, new Edge(START, startLink.end, startLength - startIndex, startLink.floor,
                piece(startPoint, startLine, startIndex, startLength, null)));
        if (!startLink.oneWay) {
            addEdge(extra, new Edge(START, startLink.head, startIndex, startLink.floor,
                    piece(startPoint, startLine, startIndex, 0, null)));
        }
        addEdge(extra, new Edge(endLink.head, END, endIndex, endLink.floor,
                piece(null, endLine, 0, endIndex, endPoint)));
        if (!endLink.oneWay) {
            addEdge(extra, new Edge(endLink.end, END, endLength - endIndex, endLink.floor,
                    piece(null, endLine, endLength, endIndex, endPoint)));
        }
        if (startLink == endLink && (startIndex <= endIndex || !startLink.oneWay)) {
            addEdge(extra, new Edge(START, END, Math.abs(endIndex - startIndex), startLink.floor,
                    piece(startPoint, startLine, startIndex, endIndex, endPoint)));
        }
        return shortestPath(extra);
    }

    private Link nearestLink(Coordinate c, int floor) {
        Link nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Link link : links) {
            if (link.floor != floor || !link.snap) {
                continue;
            }
            double distance = link.line.distance(link.line.getFactory().createPoint(c));
            if (distance < nearestDistance) {
                nearest = link;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** The line between two length indexes (reversed if from > to), between the optional points. */
    private static List<Coordinate> piece(Coordinate first, LengthIndexedLine line, double from, double to, Coordinate last) {
        List<Coordinate> coords = new ArrayList<>();
        if (first != null) {
            coords.add(first);
        }
        coords.addAll(Arrays.asList(line.extractLine(from, to).getCoordinates()));
        if (last != null) {
            coords.add(last);
        }
        return coords;
    }

    private List<Edge> shortestPath(Map<String, List<Edge>> extra) {
        Map<String, Double> dist = new HashMap<>();
        Map<String, Edge> via = new HashMap<>();
        PriorityQueue<Map.Entry<String, Double>> queue = new PriorityQueue<>(11,
                (x, y) -> Double.compare(x.getValue(), y.getValue()));
        dist.put(START, 0.0);
        queue.add(new AbstractMap.SimpleEntry<>(START, 0.0));
        while (!queue.isEmpty()) {
            Map.Entry<String, Double> top = queue.poll();
            String vertex = top.getKey();
            if (top.getValue() > dist.get(vertex)) {
                continue;
            }
            if (vertex.equals(END)) {
                break;
            }
            for (List<Edge> edges : Arrays.asList(graph.get(vertex), extra.get(vertex))) {
                if (edges == null) {
                    continue;
                }
                for (Edge edge : edges) {
                    double d = top.getValue() + edge.cost;
                    Double old = dist.get(edge.to);
                    if (old == null || d < old) {
                        dist.put(edge.to, d);
                        via.put(edge.to, edge);
                        queue.add(new AbstractMap.SimpleEntry<>(edge.to, d));
                    }
                }
            }
        }
        if (!via.containsKey(END)) {
            return null;
        }
        LinkedList<Edge> path = new LinkedList<>();
        for (String vertex = END; !vertex.equals(START); vertex = path.getFirst().from) {
            path.addFirst(via.get(vertex));
        }
        return path;
    }

    /** Joins the edges' coordinates, one part per run on the same floor. */
    private static List<TYServerMultiRouteResultV3.Part> toParts(List<Edge> path) {
        List<TYServerMultiRouteResultV3.Part> parts = new ArrayList<>();
        TYServerMultiRouteResultV3.Part part = null;
        for (Edge edge : path) {
            if (edge.coords.isEmpty()) {
                continue;
            }
            if (part == null || part.floor != edge.floor) {
                part = new TYServerMultiRouteResultV3.Part(edge.floor, new ArrayList<Coordinate>());
                parts.add(part);
            }
            for (Coordinate c : edge.coords) {
                if (part.coordinates.isEmpty() || !part.coordinates.get(part.coordinates.size() - 1).equals2D(c)) {
                    part.coordinates.add(c);
                }
            }
        }
        // A floor only passed through at a switching node leaves a single point: no part.
        List<TYServerMultiRouteResultV3.Part> result = new ArrayList<>();
        for (TYServerMultiRouteResultV3.Part p : parts) {
            if (p.coordinates.size() > 1) {
                result.add(p);
            }
        }
        return result;
    }

    private static void addEdge(Map<String, List<Edge>> edges, Edge edge) {
        if (!edges.containsKey(edge.from)) {
            edges.put(edge.from, new ArrayList<Edge>());
        }
        edges.get(edge.from).add(edge);
    }

    private static Coordinate[] decode(byte[] wkb) {
        if (wkb == null || wkb.length == 0) {
            return null;
        }
        try {
            return new WKBReader().read(wkb).getCoordinates();
        } catch (Exception e) {
            return null;
        }
    }
}
