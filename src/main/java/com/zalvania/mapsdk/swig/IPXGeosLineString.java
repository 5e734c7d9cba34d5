/*
 * Wrapper of a native line string: getNumPoints gives the vertex count and getCoordinateN fetches
 * one vertex by index, each as a fresh JNI call. The vertex wrappers it returns never own their
 * native coordinates.
 */
package com.zalvania.mapsdk.swig;

/**
 * A line string (or a polygon ring).
 */
public class IPXGeosLineString {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosLineString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosLineString obj) {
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
        IPMapSDKJNI.delete_IPXGeosLineString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getNumPoints() {
    return IPMapSDKJNI.IPXGeosLineString_getNumPoints(swigCPtr, this);
  }

  public IPXGeosCoordinate getCoordinateN(int n) {
    long cPtr = IPMapSDKJNI.IPXGeosLineString_getCoordinateN(swigCPtr, this, n);
    // A 0 pointer from native code comes back as null rather than as an empty wrapper.
    return (cPtr == 0) ? null : new IPXGeosCoordinate(cPtr, false);
  }

}
