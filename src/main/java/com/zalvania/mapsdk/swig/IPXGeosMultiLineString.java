/*
 * Wrapper of a native multi line string that reports only its member count through JNI; it frees
 * the native object on delete or finalize only when swigCMemOwn was set, and a repeated delete
 * does nothing since the pointer is zeroed.
 */
package com.zalvania.mapsdk.swig;

/**
 * A multi line string; IPMapSDK.getLineStringN gives its members.
 */
public class IPXGeosMultiLineString {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosMultiLineString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosMultiLineString obj) {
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
        IPMapSDKJNI.delete_IPXGeosMultiLineString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getNumGeometries() {
    return IPMapSDKJNI.IPXGeosMultiLineString_getNumGeometries(swigCPtr, this);
  }

}
