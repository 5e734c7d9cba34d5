/*
 * Holds the native address of a multipolygon and answers only getNumGeometries, read through JNI
 * on each call. delete frees the native object only when this wrapper owns it, then zeroes the
 * pointer so later deletes and the finalizer do nothing more.
 */
package com.zalvania.mapsdk.swig;

/**
 * A multipolygon; IPMapSDK.getPolygonN gives its members.
 */
public class IPXGeosMultiPolygon {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosMultiPolygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosMultiPolygon obj) {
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
        IPMapSDKJNI.delete_IPXGeosMultiPolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getNumGeometries() {
    return IPMapSDKJNI.IPXGeosMultiPolygon_getNumGeometries(swigCPtr, this);
  }

}
