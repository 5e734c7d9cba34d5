/*
 * Wrapper of a native polygon that hands out its rings as IPXGeosLineString wrappers: the exterior
 * ring directly, and interior ring n for each index counted by getNumInteriorRing. Ring wrappers
 * are built with cMemoryOwn false, so deleting them never frees the rings themselves.
 */
package com.zalvania.mapsdk.swig;

/**
 * A polygon: an exterior ring and interior rings (holes).
 */
public class IPXGeosPolygon {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosPolygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosPolygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosPolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IPXGeosLineString getExteriorRing() {
    long cPtr = IPMapSDKJNI.IPXGeosPolygon_getExteriorRing(swigCPtr, this);
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

  public int getNumInteriorRing() {
    return IPMapSDKJNI.IPXGeosPolygon_getNumInteriorRing(swigCPtr, this);
  }

  public IPXGeosLineString getInteriorRingN(int n) {
    long cPtr = IPMapSDKJNI.IPXGeosPolygon_getInteriorRingN(swigCPtr, this, n);
    // As for the exterior ring, a 0 pointer comes back as null.
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

}
