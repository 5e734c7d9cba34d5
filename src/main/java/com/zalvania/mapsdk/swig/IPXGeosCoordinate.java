/*
 * Read-only wrapper of one native coordinate: getX, getY and getZ each make one JNI call on
 * swigCPtr, and delete frees the native side only when swigCMemOwn was set at construction.
 */
package com.zalvania.mapsdk.swig;

/**
 * One vertex of a line string.
 */
public class IPXGeosCoordinate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosCoordinate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosCoordinate obj) {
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
        IPMapSDKJNI.delete_IPXGeosCoordinate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Values come straight from the native coordinate, with no conversion on the Java side.
   */
  public double getX() {
    return IPMapSDKJNI.IPXGeosCoordinate_getX(swigCPtr, this);
  }

  public double getY() {
    return IPMapSDKJNI.IPXGeosCoordinate_getY(swigCPtr, this);
  }

  /**
   * The floor number of a route network path's vertex.
   */
  public double getZ() {
    return IPMapSDKJNI.IPXGeosCoordinate_getZ(swigCPtr, this);
  }

}
