/*
 * Backs the SWIG-style wrappers with a Java implementation: every object the wrappers see is
 * reached through a long handle that keys one synchronized table, where 0 stands for no object.
 * Handles made by newHandle belong to the caller and are released by the matching delete_*.
 * partHandle hangs a sub-object under its owner's entry, keyed by identity, so repeated lookups
 * give one handle and freeing the owner frees the whole tree. Feature records flow from the
 * MAPDATA table through the database adapter into record vectors. Route networks collect WKB links
 * and answer nearest-point and shortest-path queries whose results are parts of the network's
 * handle.
 */
package com.zalvania.mapsdk.swig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.zalvania.mapsdk.IPDBMapDataTable;
import com.zalvania.mapsdk.entity.MapData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The functions behind the wrappers of this package, written in Java instead of the C++ library:
 * a handle is the key of a Java object (a JTS geometry or coordinate, a feature record, a vector
 * of records, a map data adapter, a route network) in one table. An object that belongs to
 * another (a record in its vector, a ring of its polygon) gets a handle under its owner's, the
 * same one each time, and is freed with it by delete_*. Only the licence routines are native.
 */
public class IPMapSDKJNI {

    static {
        // Runs when the class is first used; if the library cannot be loaded the class never
        // initializes, so the pure-Java handle functions below fail along with the two native
        // licence routines.
        System.loadLibrary("BRTMapSDK");
    }

    public final static native boolean checkValidity(String userID, String license, String buildingID);

    public final static native String getExpiredDate(String userID, String license, String buildingID);

    // handles

    private static final class Entry {
        /**
         * The Java object behind the handle; never null, as newHandle turns null into handle 0
         * without making an entry.
         */
        final Object object;
        /**
         * Identity keys keep distinct but equal objects apart: two Coordinates of a line at the
         * same x and y are equal to JTS, yet each gets its own handle, and the same instance
         * always maps back to its first handle.
         */
        final Map<Object, Long> parts = new IdentityHashMap<>();

        Entry(Object object) {
            this.object = object;
        }
    }

    /**
     * Every read and write happens inside a synchronized static method, so the class lock guards
     * this map and lastHandle.
     */
    private static final Map<Long, Entry> table = new HashMap<>();
    /**
     * Starts at 0 and is only ever pre-incremented, so the first handle is 1, 0 stays free to mean
     * null, and a freed handle is never handed out again.
     */
    private static long lastHandle = 0;

    /**
     * A new handle for an object its caller owns; null gives 0.
     */
    static synchronized long newHandle(Object object) {
        if (object == null) {
            return 0;
        }
        table.put(++lastHandle, new Entry(object));
        return lastHandle;
    }

    /**
     * The handle of an object that belongs to the owner's object, freed with the owner's.
     */
    static synchronized long partHandle(long owner, Object part) {
        if (part == null) {
            return 0;
        }
        // The owner must be a live handle; for 0 or a freed one the entry is null and the next
        // line throws.
        Entry entry = table.get(owner);
        Long handle = entry.parts.get(part);
        if (handle == null) {
            // Calls newHandle under the lock already held, which Java monitors allow; the part
            // gets its own entry, so it can carry parts of its own, such as the rings of a polygon
            // taken from a multipolygon.
            handle = newHandle(part);
            entry.parts.put(part, handle);
        }
        return handle;
    }

    /**
     * The object of a live handle, null for 0 or a freed handle.
     */
    @SuppressWarnings("unchecked")
    static synchronized <T> T object(long handle) {
        Entry entry = table.get(handle);
        return (entry == null) ? null : (T) entry.object;
    }

    static synchronized void free(long handle) {
        // Removing first and then recursing frees the whole tree under the handle, e.g. a
        // multipolygon, its polygons and their rings; an unknown or already freed handle finds no
        // entry and does nothing.
        Entry entry = table.remove(handle);
        if (entry != null) {
            for (long part : entry.parts.values()) {
                free(part);
            }
        }
    }

    // IPMapSDK

    public final static long CastedPoint(long geometry, IPXGeosGeometry jgeometry) {
        // Returns the same handle rather than a new one, so both wrappers reach one entry. A freed
        // handle gives null from object, which no instanceof matches, so every cast on it yields
        // 0.
        return (object(geometry) instanceof Point) ? geometry : 0;
    }

    public final static long CastedMultiPoint(long geometry, IPXGeosGeometry jgeometry) {
        return (object(geometry) instanceof MultiPoint) ? geometry : 0;
    }

    public final static long CastedLineString(long geometry, IPXGeosGeometry jgeometry) {
        return (object(geometry) instanceof LineString) ? geometry : 0;
    }

    public final static long CastedMultiLineString(long geometry, IPXGeosGeometry jgeometry) {
        return (object(geometry) instanceof MultiLineString) ? geometry : 0;
    }

    public final static long CastedPolygon(long geometry, IPXGeosGeometry jgeometry) {
        return (object(geometry) instanceof Polygon) ? geometry : 0;
    }

    public final static long CastedMultiPolygon(long geometry, IPXGeosGeometry jgeometry) {
        return (object(geometry) instanceof MultiPolygon) ? geometry : 0;
    }

    public final static long getPointN(long multiPoint, IPXGeosMutliPoint jmultiPoint, int n) {
        // The member keeps one handle under the multipoint's, so repeated calls with the same n
        // agree; an n outside 0 to getNumGeometries minus 1 is an index error from JTS.
        return partHandle(multiPoint, IPMapSDKJNI.<MultiPoint>object(multiPoint).getGeometryN(n));
    }

    public final static long getLineStringN(long multiLineString, IPXGeosMultiLineString jmultiLineString, int n) {
        return partHandle(multiLineString, IPMapSDKJNI.<MultiLineString>object(multiLineString).getGeometryN(n));
    }

    public final static long getPolygonN(long multiPolygon, IPXGeosMultiPolygon jmultiPolygon, int n) {
        return partHandle(multiPolygon, IPMapSDKJNI.<MultiPolygon>object(multiPolygon).getGeometryN(n));
    }

    // geometries

    public final static void delete_IPXGeosGeometry(long cPtr) {
        free(cPtr);
    }

    public final static int IPXGeosGeometry_getGeometryTypeId(long cPtr, IPXGeosGeometry self) {
        // The order of the tests matters: JTS LinearRing extends LineString, so rings are tested
        // first, or an exterior ring would report GEOS_LINESTRING.
        Geometry geometry = object(cPtr);
        if (geometry instanceof Point) {
            return IPXGeosGeometryTypeId.GEOS_POINT.swigValue();
        } else if (geometry instanceof LinearRing) {
            return IPXGeosGeometryTypeId.GEOS_LINEARRING.swigValue();
        } else if (geometry instanceof LineString) {
            return IPXGeosGeometryTypeId.GEOS_LINESTRING.swigValue();
        } else if (geometry instanceof Polygon) {
            return IPXGeosGeometryTypeId.GEOS_POLYGON.swigValue();
        } else if (geometry instanceof MultiPoint) {
            return IPXGeosGeometryTypeId.GEOS_MULTIPOINT.swigValue();
        } else if (geometry instanceof MultiLineString) {
            return IPXGeosGeometryTypeId.GEOS_MULTILINESTRING.swigValue();
        } else if (geometry instanceof MultiPolygon) {
            return IPXGeosGeometryTypeId.GEOS_MULTIPOLYGON.swigValue();
        }
        // Reached by any other geometry, and also by the null a freed or 0 handle gives, since
        // instanceof fails on null.
        return IPXGeosGeometryTypeId.GEOS_GEOMETRYCOLLECTION.swigValue();
    }

    public final static void delete_IPXGeosPoint(long cPtr) {
        free(cPtr);
    }

    public final static double IPXGeosPoint_getX(long cPtr, IPXGeosPoint self) {
        return IPMapSDKJNI.<Point>object(cPtr).getX();
    }

    public final static double IPXGeosPoint_getY(long cPtr, IPXGeosPoint self) {
        return IPMapSDKJNI.<Point>object(cPtr).getY();
    }

    public final static void delete_IPXGeosMutliPoint(long cPtr) {
        free(cPtr);
    }

    public final static int IPXGeosMutliPoint_getNumGeometries(long cPtr, IPXGeosMutliPoint self) {
        // MultiPoint, MultiLineString and MultiPolygon all extend GeometryCollection in JTS, so
        // one cast serves each count.
        return IPMapSDKJNI.<GeometryCollection>object(cPtr).getNumGeometries();
    }

    public final static void delete_IPXGeosLineString(long cPtr) {
        free(cPtr);
    }

    public final static int IPXGeosLineString_getNumPoints(long cPtr, IPXGeosLineString self) {
        return IPMapSDKJNI.<LineString>object(cPtr).getNumPoints();
    }

    public final static long IPXGeosLineString_getCoordinateN(long cPtr, IPXGeosLineString self, int n) {
        // The coordinate gets a handle under the line's, found again by identity, so it lives
        // until the line, or whatever owns the line, is freed.
        return partHandle(cPtr, IPMapSDKJNI.<LineString>object(cPtr).getCoordinateN(n));
    }

    public final static void delete_IPXGeosMultiLineString(long cPtr) {
        free(cPtr);
    }

    public final static int IPXGeosMultiLineString_getNumGeometries(long cPtr, IPXGeosMultiLineString self) {
        return IPMapSDKJNI.<GeometryCollection>object(cPtr).getNumGeometries();
    }

    public final static void delete_IPXGeosPolygon(long cPtr) {
        free(cPtr);
    }

    public final static long IPXGeosPolygon_getExteriorRing(long cPtr, IPXGeosPolygon self) {
        // The ring is a LinearRing, so its type id is GEOS_LINEARRING, while CastedLineString
        // still accepts it.
        return partHandle(cPtr, IPMapSDKJNI.<Polygon>object(cPtr).getExteriorRing());
    }

    public final static int IPXGeosPolygon_getNumInteriorRing(long cPtr, IPXGeosPolygon self) {
        return IPMapSDKJNI.<Polygon>object(cPtr).getNumInteriorRing();
    }

    public final static long IPXGeosPolygon_getInteriorRingN(long cPtr, IPXGeosPolygon self, int n) {
        return partHandle(cPtr, IPMapSDKJNI.<Polygon>object(cPtr).getInteriorRingN(n));
    }

    public final static void delete_IPXGeosMultiPolygon(long cPtr) {
        free(cPtr);
    }

    public final static int IPXGeosMultiPolygon_getNumGeometries(long cPtr, IPXGeosMultiPolygon self) {
        return IPMapSDKJNI.<GeometryCollection>object(cPtr).getNumGeometries();
    }

    public final static void delete_IPXGeosCoordinate(long cPtr) {
        free(cPtr);
    }

    public final static double IPXGeosCoordinate_getX(long cPtr, IPXGeosCoordinate self) {
        return IPMapSDKJNI.<Coordinate>object(cPtr).x;
    }

    public final static double IPXGeosCoordinate_getY(long cPtr, IPXGeosCoordinate self) {
        return IPMapSDKJNI.<Coordinate>object(cPtr).y;
    }

    // feature records

    /**
     * One MAPDATA row with its GEOMETRY blob read as WKB.
     */
    private static final class FeatureRecord {
        final MapData data;
        final Geometry geometry;

        /**
         * The WKB blob is parsed once, here; a null blob, or one that fails to parse, leaves
         * geometry null, and IPXFeatureRecord_getGeometry then returns 0 because partHandle maps
         * null to 0.
         */
        FeatureRecord(MapData data) {
            this.data = data;
            Geometry geometry = null;
            if (data.getGeometry() != null) {
                try {
                    geometry = new WKBReader().read(data.getGeometry());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            this.geometry = geometry;
        }
    }

    private static MapData data(long record) {
        // Serves every field getter below; the record handle must be live, as object returns null
        // for a freed one.
        return IPMapSDKJNI.<FeatureRecord>object(record).data;
    }

    public final static void delete_IPXFeatureRecord(long cPtr) {
        free(cPtr);
    }

    public final static String IPXFeatureRecord_getGeoID(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getGeoId();
    }

    public final static String IPXFeatureRecord_getPoiID(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getPoiId();
    }

    public final static String IPXFeatureRecord_getCategoryID(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getCategoryId();
    }

    public final static int IPXFeatureRecord_getSymbolID(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getSymbolId();
    }

    public final static String IPXFeatureRecord_getName(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getName();
    }

    public final static String IPXFeatureRecord_getNameEn(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getEnglishName();
    }

    public final static int IPXFeatureRecord_getFloorNumber(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getFloorNumber();
    }

    public final static int IPXFeatureRecord_getLayer(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getLayer();
    }

    public final static int IPXFeatureRecord_getLevelMax(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getLevelMax();
    }

    public final static int IPXFeatureRecord_getLevelMin(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getLevelMin();
    }

    public final static double IPXFeatureRecord_getLabelX(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getLabelX();
    }

    public final static double IPXFeatureRecord_getLabelY(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getLabelY();
    }

    public final static int IPXFeatureRecord_getExtrusion(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getExtrusion();
    }

    public final static double IPXFeatureRecord_getExtrusionBase(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getExtrusionBase();
    }

    public final static double IPXFeatureRecord_getExtrusionHeight(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getExtrusionHeight();
    }

    public final static double IPXFeatureRecord_getExtrusionOpacity(long cPtr, IPXFeatureRecord self) {
        return data(cPtr).getExtrusionOpacity();
    }

    public final static long IPXFeatureRecord_getGeometry(long cPtr, IPXFeatureRecord self) {
        // The geometry was parsed once in the constructor, so each call finds the same object and
        // therefore the same part handle.
        return partHandle(cPtr, IPMapSDKJNI.<FeatureRecord>object(cPtr).geometry);
    }

    // VectorOfFeatureRecord

    /**
     * A std::vector of records: capacity is what reserve asked for, at least the size.
     */
    private static final class RecordVector {
        final List<FeatureRecord> items = new ArrayList<>();
        /**
         * Only reserve raises it and nothing lowers it, not even clear; capacity reports the
         * larger of it and the size, e.g. reserve(10) with 3 items gives 10, and 12 items give 12.
         */
        int reserved;
    }

    private static RecordVector vector(long cPtr) {
        return object(cPtr);
    }

    public final static long new_VectorOfFeatureRecord__SWIG_0() {
        return newHandle(new RecordVector());
    }

    /**
     * n records with no data, as std::vector(n) holds n default ones.
     */
    public final static long new_VectorOfFeatureRecord__SWIG_1(int n) {
        RecordVector vector = new RecordVector();
        for (int i = 0; i < n; i++) {
            // Each slot gets a separate record, so get returns n distinct part handles.
            vector.items.add(new FeatureRecord(new MapData()));
        }
        return newHandle(vector);
    }

    public final static void delete_VectorOfFeatureRecord(long cPtr) {
        free(cPtr);
    }

    public final static int VectorOfFeatureRecord_size(long cPtr, VectorOfFeatureRecord self) {
        return vector(cPtr).items.size();
    }

    public final static int VectorOfFeatureRecord_capacity(long cPtr, VectorOfFeatureRecord self) {
        RecordVector vector = vector(cPtr);
        return Math.max(vector.reserved, vector.items.size());
    }

    public final static void VectorOfFeatureRecord_reserve(long cPtr, VectorOfFeatureRecord self, int n) {
        RecordVector vector = vector(cPtr);
        // Math.max keeps a smaller request from shrinking the capacity, as std::vector::reserve
        // never shrinks.
        vector.reserved = Math.max(vector.reserved, n);
    }

    public final static boolean VectorOfFeatureRecord_isEmpty(long cPtr, VectorOfFeatureRecord self) {
        return vector(cPtr).items.isEmpty();
    }

    public final static void VectorOfFeatureRecord_clear(long cPtr, VectorOfFeatureRecord self) {
        vector(cPtr).items.clear();
    }

    /**
     * Records hold no state that changes, so the vector keeps the same record instead of a copy.
     */
    public final static void VectorOfFeatureRecord_add(long cPtr, VectorOfFeatureRecord self, long x, IPXFeatureRecord jx) {
        // The record behind x is shared, not copied: the vector keeps the same object, and
        // deleting x's handle removes only that handle's entry, not the record in the list.
        vector(cPtr).items.add(IPMapSDKJNI.<FeatureRecord>object(x));
    }

    public final static long VectorOfFeatureRecord_get(long cPtr, VectorOfFeatureRecord self, int i) {
        // The handle hangs under the vector's and is freed with it; a record stored at two indexes
        // comes back with one handle, and an index out of range throws from ArrayList.
        return partHandle(cPtr, vector(cPtr).items.get(i));
    }

    public final static void VectorOfFeatureRecord_set(long cPtr, VectorOfFeatureRecord self, int i, long val, IPXFeatureRecord jval) {
        // Like add, stores the record behind val itself rather than a copy.
        vector(cPtr).items.set(i, IPMapSDKJNI.<FeatureRecord>object(val));
    }

    // IPXMapDataDBAdapter

    private static final class MapDataDBAdapter {
        final String path;
        /**
         * Null while closed; open and close move it between null and an open read-only database.
         */
        SQLiteDatabase db;

        MapDataDBAdapter(String path) {
            this.path = path;
        }
    }

    public final static long new_IPXMapDataDBAdapter(String path) {
        return newHandle(new MapDataDBAdapter(path));
    }

    public final static void delete_IPXMapDataDBAdapter(long cPtr) {
        // Closes first, while the handle still finds the adapter; after free, object would return
        // null and the database would stay open.
        IPXMapDataDBAdapter_close(cPtr, null);
        free(cPtr);
    }

    /**
     * Opens the file read-only; false when it cannot be opened.
     */
    public final static boolean IPXMapDataDBAdapter_open(long cPtr, IPXMapDataDBAdapter self) {
        MapDataDBAdapter adapter = object(cPtr);
        // Opening an already open adapter keeps the current database and reports true.
        if (adapter.db == null) {
            try {
                adapter.db = SQLiteDatabase.openDatabase(adapter.path, null, SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public final static void IPXMapDataDBAdapter_close(long cPtr, IPXMapDataDBAdapter self) {
        MapDataDBAdapter adapter = object(cPtr);
        // The null tests let delete run after close, and on a handle already freed.
        if (adapter != null && adapter.db != null) {
            adapter.db.close();
            adapter.db = null;
        }
    }

    /**
     * The MAPDATA rows of one floor number, or of every floor for 0; none while the file is not
     * open.
     */
    public final static long IPXMapDataDBAdapter_getAllRecordsOnFloor(long cPtr, IPXMapDataDBAdapter self, int floor) {
        MapDataDBAdapter adapter = object(cPtr);
        RecordVector vector = new RecordVector();
        if (adapter.db != null) {
            Cursor cursor;
            // Floor 0 selects every row, so no call can pick only the rows whose floor number is
            // 0.
            if (floor == 0) {
                cursor = adapter.db.rawQuery("SELECT * FROM " + IPDBMapDataTable.TABLE_NAME, null);
            } else {
                // The floor goes in as a bound parameter, e.g. floor 3 binds the text "3".
                cursor = adapter.db.rawQuery("SELECT * FROM " + IPDBMapDataTable.TABLE_NAME + " WHERE "
                        + IPDBMapDataTable.FLOOR_NUMBER + " = ?", new String[]{String.valueOf(floor)});
            }
            // The cursor is read to its end here, before it is closed on the next line.
            for (MapData data : IPDBMapDataTable.getMapDataList(cursor)) {
                vector.items.add(new FeatureRecord(data));
            }
            cursor.close();
        }
        // A new vector owned by the caller, who must delete it; when the file is not open the
        // vector is empty rather than handle 0.
        return newHandle(vector);
    }

    // route network (IPXRouteNetworkDataset)

    /**
     * One link of a route network: its line from the head node to the end node (3D, Z the floor
     * number), its LENGTH as the cost, spread along the line when a search starts or ends inside
     * it, and one-way links travelled from head to end only.
     */
    private static final class NetworkLink {
        final int head;
        final int end;
        final Coordinate[] coordinates;
        final double length;
        final boolean oneWay;
        /**
         * The planar length of the line (JTS Coordinate.distance ignores Z), used to spread length
         * along it.
         */
        final double lineLength;

        NetworkLink(int head, int end, Coordinate[] coordinates, double length, boolean oneWay) {
            this.head = head;
            this.end = end;
            this.coordinates = coordinates;
            this.length = length;
            this.oneWay = oneWay;
            double lineLength = 0;
            for (int i = 0; i + 1 < coordinates.length; i++) {
                lineLength += coordinates[i].distance(coordinates[i + 1]);
            }
            this.lineLength = lineLength;
        }

        /**
         * The cost from the head node to the point this far along the line.
         */
        double cost(double along) {
            return (lineLength > 0) ? length * along / lineLength : 0;
        }

        /**
         * Adds the coordinates from index from towards index to, both included; none when to lies
         * behind from.
         */
        void copy(List<Coordinate> path, int from, int to, boolean forward) {
            // Steps by +1 when forward and -1 otherwise, e.g. from 2 to 0 backward adds indexes 2,
            // 1, 0, while from 3 to 2 forward adds nothing.
            for (int i = from; forward ? i <= to : i >= to; i += forward ? 1 : -1) {
                path.add(coordinates[i]);
            }
        }
    }

    /**
     * Where a point meets a link: the segment, the nearest point on it, the cost from the head node
     * to that point and the distance to it.
     */
    private static final class LinkPosition {
        final NetworkLink link;
        final int segment;
        final Coordinate point;
        final double cost;
        final double distance;

        LinkPosition(NetworkLink link, int segment, Coordinate point, double cost, double distance) {
            this.link = link;
            this.segment = segment;
            this.point = point;
            this.cost = cost;
            this.distance = distance;
        }
    }

    /**
     * A step of a search: the link taken from a node (null when it leaves the start point), and
     * its direction.
     */
    private static final class Step {
        final Integer from;
        final NetworkLink link;
        final boolean forward;

        Step(Integer from, NetworkLink link, boolean forward) {
            this.from = from;
            this.link = link;
            this.forward = forward;
        }
    }

    private static final class RouteNetwork {
        final List<NetworkLink> links = new ArrayList<>();
        final Map<Integer, Coordinate> nodes = new HashMap<>();
        final Set<Integer> forbidden = new HashSet<>();

        static boolean onFloor(Coordinate c, double floor) {
            // Compares rounded Z, so 0.6 and 1.4 both count as floor 1; a 2D coordinate has Z NaN,
            // which Math.round turns into 0, so flat lines sit on floor 0.
            return Math.round(c.z) == Math.round(floor);
        }

        /**
         * The nearest point of a link segment whose ends lie on the point's floor (its Z); null
         * when that floor has none.
         */
        LinkPosition nearest(Coordinate point) {
            LinkPosition nearest = null;
            for (NetworkLink link : links) {
                Coordinate[] coords = link.coordinates;
                double along = 0;
                // along is advanced in the loop update, so inside the body it is the planar
                // distance from the line's first point to coords[i], and segments skipped for
                // their floor still add to it.
                for (int i = 0; i + 1 < coords.length; along += coords[i].distance(coords[i + 1]), i++) {
                    if (!onFloor(coords[i], point.z) || !onFloor(coords[i + 1], point.z)) {
                        continue;
                    }
                    // closestPoint clamps to the segment, so a point beyond its ends meets the
                    // nearer end.
                    Coordinate closest = new LineSegment(coords[i], coords[i + 1]).closestPoint(point);
                    double distance = closest.distance(point);
                    // Segments from all links compete, and the strict < keeps the first one found
                    // when two are equally near.
                    if (nearest == null || distance < nearest.distance) {
                        // The point takes the rounded floor as its Z, and its cost runs from the
                        // head node up to it, so cost tests along the same link compare like with
                        // like.
                        nearest = new LinkPosition(link, i, new Coordinate(closest.x, closest.y, Math.round(point.z)),
                                link.cost(along + coords[i].distance(closest)), distance);
                    }
                }
            }
            return nearest;
        }

        /**
         * Dijkstra from both ends of the start's link (the head only against a one-way link) over
         * nodes that are not forbidden, ended on the end's link; the shorter of that and the way
         * along one shared link. Null when either point has no link on its floor or no way joins
         * them.
         */
        List<Coordinate> shortestPath(Coordinate startPoint, Coordinate endPoint) {
            LinkPosition start = nearest(startPoint);
            LinkPosition end = nearest(endPoint);
            if (start == null || end == null) {
                return null;
            }
            // cost holds the best known cost from the start point to each node, and via holds the
            // step that reached it; the start point is no node, so the search is seeded from both
            // ends of its link.
            Map<Integer, Double> cost = new HashMap<>();
            Map<Integer, Step> via = new HashMap<>();
            // Going forward to the end node costs the rest of the link, e.g. length 20 with
            // start.cost 5 gives 15; going back to the head costs start.cost and is allowed only
            // on a two-way link.
            reach(cost, via, start.link.end, start.link.length - start.cost, new Step(null, start.link, true));
            if (!start.link.oneWay) {
                reach(cost, via, start.link.head, start.cost, new Step(null, start.link, false));
            }
            Set<Integer> done = new HashSet<>();
            while (true) {
                Integer node = null;
                // A linear scan for the cheapest node not yet done stands in for a priority queue;
                // forbidden nodes never enter cost, so they are never settled or passed through.
                for (Map.Entry<Integer, Double> entry : cost.entrySet()) {
                    if (!done.contains(entry.getKey()) && (node == null || entry.getValue() < cost.get(node))) {
                        node = entry.getKey();
                    }
                }
                if (node == null) {
                    break;
                }
                done.add(node);
                // Every link is checked for each settled node: a link leaves the node forward at
                // its head, or backward at its end when it is two-way.
                for (NetworkLink link : links) {
                    if (link.head == node) {
                        reach(cost, via, link.end, cost.get(node) + link.length, new Step(node, link, true));
                    }
                    if (link.end == node && !link.oneWay) {
                        reach(cost, via, link.head, cost.get(node) + link.length, new Step(node, link, false));
                    }
                }
            }

            double best = Double.MAX_VALUE;
            Step last = null;
            // Staying on one link is allowed forward when the end lies further from the head, or
            // in either direction on a two-way link, e.g. start.cost 3 and end.cost 8 cost 5.
            if (start.link == end.link && (start.cost <= end.cost || !start.link.oneWay)) {
                best = Math.abs(end.cost - start.cost);
            }
            // Entering the end's link at its head costs end.cost more; entering at its end node,
            // two-way only, costs the rest of the link back to the end point. last stays null only
            // when staying on one link wins.
            if (cost.containsKey(end.link.head) && cost.get(end.link.head) + end.cost < best) {
                best = cost.get(end.link.head) + end.cost;
                last = new Step(end.link.head, end.link, true);
            }
            if (!end.link.oneWay && cost.containsKey(end.link.end) && cost.get(end.link.end) + end.link.length - end.cost < best) {
                best = cost.get(end.link.end) + end.link.length - end.cost;
                last = new Step(end.link.end, end.link, false);
            }
            // None of the three options applied, e.g. forbidden nodes cut the end's link off from
            // the start.
            if (best == Double.MAX_VALUE) {
                return null;
            }

            List<Coordinate> path = new ArrayList<>();
            path.add(start.point);
            if (last == null) {
                // Copies the vertices strictly between the two points: forward, start on segment 1
                // and end on segment 3 copy vertices 2 and 3; backward, start on segment 3 and end
                // on segment 1 copy 3 and 2; both on one segment copy none.
                boolean forward = start.cost <= end.cost;
                start.link.copy(path, forward ? start.segment + 1 : start.segment, forward ? end.segment : end.segment + 1, forward);
            } else {
                LinkedList<Step> steps = new LinkedList<>();
                // Walks predecessors back from the node the end's link was entered from until a
                // step that left the start point, and addFirst puts the steps in travel order.
                for (Step step = via.get(last.from); step != null; step = (step.from == null) ? null : via.get(step.from)) {
                    steps.addFirst(step);
                }
                for (Step step : steps) {
                    int n = step.link.coordinates.length;
                    if (step.from == null) {
                        // The first link is entered midway, so only the vertices past the start's
                        // segment are copied: those after it going forward, and from the segment's
                        // first vertex down to 0 going back.
                        step.link.copy(path, step.forward ? start.segment + 1 : start.segment, step.forward ? n - 1 : 0, step.forward);
                    } else {
                        // Later links are copied whole in their travel direction; the node they
                        // share with the previous link is added twice, and the copy is dropped
                        // below when both carry the same x, y and Z.
                        step.link.copy(path, step.forward ? 0 : n - 1, step.forward ? n - 1 : 0, step.forward);
                    }
                }
                // The end's link is copied up to the end point's segment: from vertex 0 to
                // end.segment forward, and from the last vertex down to end.segment+1 backward.
                end.link.copy(path, last.forward ? 0 : end.link.coordinates.length - 1, last.forward ? end.segment : end.segment + 1, last.forward);
            }
            path.add(end.point);

            List<Coordinate> line = new ArrayList<>();
            for (Coordinate c : path) {
                Coordinate previous = line.isEmpty() ? null : line.get(line.size() - 1);
                // Drops consecutive repeats; equals2D compares only x and y, hence the separate Z
                // test, and each kept point is a new Coordinate, so the path shares no object with
                // the links.
                if (previous == null || !previous.equals2D(c) || previous.z != c.z) {
                    line.add(new Coordinate(c));
                }
            }
            // Start and end at one place leave a single point, and a JTS LineString needs 0 or at
            // least 2 points, so that point is doubled.
            if (line.size() == 1) {
                line.add(new Coordinate(line.get(0)));
            }
            return line;
        }

        private void reach(Map<Integer, Double> cost, Map<Integer, Step> via, int node, double value, Step step) {
            // Only lowers a cost and records the step that gave it; forbidden nodes are never
            // entered.
            if (!forbidden.contains(node) && (!cost.containsKey(node) || value < cost.get(node))) {
                cost.put(node, value);
                via.put(node, step);
            }
        }
    }

    private static Coordinate coordinate(long point) {
        // The handle must be of a Point; its Z carries the floor that nearest matches.
        return IPMapSDKJNI.<Point>object(point).getCoordinate();
    }

    public final static long new_IPXRouteNetworkDataset() {
        return newHandle(new RouteNetwork());
    }

    public final static void delete_IPXRouteNetworkDataset(long cPtr) {
        free(cPtr);
    }

    /**
     * Adds a link whose WKB line runs from its head node to its end node; a blob that is not a
     * line is skipped.
     */
    public final static void IPXRouteNetworkDataset_addLink(long cPtr, IPXRouteNetworkDataset self, int headNode, int endNode, byte[] geometry, double length, boolean oneWay) {
        RouteNetwork network = object(cPtr);
        try {
            Geometry line = new WKBReader().read(geometry);
            // A line needs two points to have a segment; any other blob, such as a point or
            // polygon, adds nothing.
            if (line instanceof LineString && line.getNumPoints() > 1) {
                Coordinate[] coordinates = line.getCoordinates();
                network.links.add(new NetworkLink(headNode, endNode, coordinates, length, oneWay));
                // A node shared by several links keeps the coordinate from the last link added;
                // this map serves only forbiddenNode and toString.
                network.nodes.put(headNode, coordinates[0]);
                network.nodes.put(endNode, coordinates[coordinates.length - 1]);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forbids the nodes within a centimetre of the point on its floor; false when there is none.
     */
    public final static boolean IPXRouteNetworkDataset_forbiddenNode(long cPtr, IPXRouteNetworkDataset self, long node, IPXGeosPoint jnode) {
        RouteNetwork network = object(cPtr);
        Coordinate point = coordinate(node);
        boolean found = false;
        for (Map.Entry<Integer, Coordinate> entry : network.nodes.entrySet()) {
            // Matches on the rounded floor and a planar distance under 0.01, and forbids every
            // node that matches, not just the nearest; the set lasts until removeForbiddenNode
            // clears it.
            if (RouteNetwork.onFloor(entry.getValue(), point.z) && entry.getValue().distance(point) < 0.01) {
                network.forbidden.add(entry.getKey());
                found = true;
            }
        }
        return found;
    }

    public final static void IPXRouteNetworkDataset_removeForbiddenNode(long cPtr, IPXRouteNetworkDataset self) {
        // Clears all forbidden nodes at once; no single node can be lifted alone.
        IPMapSDKJNI.<RouteNetwork>object(cPtr).forbidden.clear();
    }

    /**
     * The path is a 3D line (Z the floor number) that belongs to the dataset, freed with it.
     */
    public final static long IPXRouteNetworkDataset_getShorestPath(long cPtr, IPXRouteNetworkDataset self, long startPoint, IPXGeosPoint jstartPoint, long endPoint, IPXGeosPoint jendPoint) {
        List<Coordinate> path = IPMapSDKJNI.<RouteNetwork>object(cPtr).shortestPath(coordinate(startPoint), coordinate(endPoint));
        // Each call builds a new LineString with its own part handle under the dataset, so every
        // path stays until the dataset is deleted; when there is no way, the result is 0.
        return (path == null) ? 0 : partHandle(cPtr, new GeometryFactory().createLineString(path.toArray(new Coordinate[0])));
    }

    public final static long IPXRouteNetworkDataset_getNearestPoint(long cPtr, IPXRouteNetworkDataset self, long point, IPXGeosPoint jpoint) {
        LinkPosition nearest = IPMapSDKJNI.<RouteNetwork>object(cPtr).nearest(coordinate(point));
        // The point lies on the network at the rounded floor of the query, and it too stays as a
        // part of the dataset.
        return (nearest == null) ? 0 : partHandle(cPtr, new GeometryFactory().createPoint(nearest.point));
    }

    public final static String IPXRouteNetworkDataset_toString(long cPtr, IPXRouteNetworkDataset self) {
        RouteNetwork network = object(cPtr);
        return "IPXRouteNetworkDataset: " + network.nodes.size() + " nodes, " + network.links.size() + " links, "
                + network.forbidden.size() + " forbidden";
    }

    // the points the route network takes, and the floors (Z) of its paths

    public final static long new_IPXGeosPoint(double x, double y, double z) {
        // A caller-owned handle, freed by delete_IPXGeosPoint; z is the floor the route network
        // matches after Math.round.
        return newHandle(new GeometryFactory().createPoint(new Coordinate(x, y, z)));
    }

    public final static double IPXGeosCoordinate_getZ(long cPtr, IPXGeosCoordinate self) {
        // For a route path's coordinates this is the vertex's own Z, or the rounded floor at the
        // path's two ends.
        return IPMapSDKJNI.<Coordinate>object(cPtr).z;
    }

}
