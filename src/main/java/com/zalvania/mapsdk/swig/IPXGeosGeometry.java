/*
 * Handle to a native geometry of any type that exposes only its type id, read through JNI and
 * turned into IPXGeosGeometryTypeId; it frees the native object on delete or finalize only when it
 * owns it.
 */
package com.zalvania.mapsdk.swig;

/**
 * A geometry in Web Mercator metres. IPMapSDK casts it to its type.
 */
public class IPXGeosGeometry {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosGeometry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosGeometry obj) {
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
        IPMapSDKJNI.delete_IPXGeosGeometry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IPXGeosGeometryTypeId getGeometryTypeId() {
    // swigToEnum throws IllegalArgumentException if the native number has no matching constant.
    return IPXGeosGeometryTypeId.swigToEnum(IPMapSDKJNI.IPXGeosGeometry_getGeometryTypeId(swigCPtr, this));
  }

}
