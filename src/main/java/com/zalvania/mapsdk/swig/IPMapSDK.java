/*
 * Turns each handle from IPMapSDKJNI into a typed wrapper, or null when the handle is 0. A cast
 * hands back the same handle it was given when the object behind it has the requested type, so the
 * cast wrapper and its source reach the same entry. A member getter hands back a handle kept under
 * the collection's own handle. That handle is the same each time for the same member and is freed
 * along with the collection.
 */
package com.zalvania.mapsdk.swig;

/**
 * The library's free functions: casts of a geometry to its type (null when it is of another
 * type) and the members of multi geometries. The results belong to the geometry they come from.
 */
public class IPMapSDK {

  public static IPXGeosPoint CastedPoint(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedPoint(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosPoint(cPtr, false);
  }

  public static IPXGeosMutliPoint CastedMultiPoint(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedMultiPoint(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosMutliPoint(cPtr, false);
  }

  /**
   * Also succeeds for a polygon ring, since JTS LinearRing extends LineString, and the resulting
   * wrapper reports GEOS_LINEARRING as its type id.
   */
  public static IPXGeosLineString CastedLineString(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedLineString(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

  public static IPXGeosMultiLineString CastedMultiLineString(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedMultiLineString(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosMultiLineString(cPtr, false);
  }

  public static IPXGeosPolygon CastedPolygon(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedPolygon(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosPolygon(cPtr, false);
  }

  public static IPXGeosMultiPolygon CastedMultiPolygon(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedMultiPolygon(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosMultiPolygon(cPtr, false);
  }

  /**
   * n counts members from 0 up to one below getNumGeometries, and asking twice for the same member
   * returns the same handle.
   */
  public static IPXGeosPoint getPointN(IPXGeosMutliPoint multiPoint, int n) {
    long cPtr = IPMapSDKJNI.getPointN(IPXGeosMutliPoint.getCPtr(multiPoint), multiPoint, n);
    return (cPtr == 0) ? null : new IPXGeosPoint(cPtr, false);
  }

  public static IPXGeosLineString getLineStringN(IPXGeosMultiLineString multiLineString, int n) {
    long cPtr = IPMapSDKJNI.getLineStringN(IPXGeosMultiLineString.getCPtr(multiLineString), multiLineString, n);
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

  public static IPXGeosPolygon getPolygonN(IPXGeosMultiPolygon multiPolygon, int n) {
    long cPtr = IPMapSDKJNI.getPolygonN(IPXGeosMultiPolygon.getCPtr(multiPolygon), multiPolygon, n);
    return (cPtr == 0) ? null : new IPXGeosPolygon(cPtr, false);
  }

}
