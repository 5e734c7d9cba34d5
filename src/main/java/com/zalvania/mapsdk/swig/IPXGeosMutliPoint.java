/*
 * Wrapper of a native multipoint exposing its member count, read through JNI on every call;
 * freeing follows swigCMemOwn: an owning wrapper frees on its first delete or at finalization, a
 * borrowing one only forgets the pointer.
 */
package com.zalvania.mapsdk.swig;

/**
 * A multipoint; IPMapSDK.getPointN gives its members.
 */
public class IPXGeosMutliPoint {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosMutliPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosMutliPoint obj) {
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
        IPMapSDKJNI.delete_IPXGeosMutliPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getNumGeometries() {
    return IPMapSDKJNI.IPXGeosMutliPoint_getNumGeometries(swigCPtr, this);
  }

}
