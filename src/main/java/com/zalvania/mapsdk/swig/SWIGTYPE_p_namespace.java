/*
 * Wraps a raw native address as an opaque handle that frees nothing; a null wrapper yields address
 * 0.
 */
package com.zalvania.mapsdk.swig;

public class SWIGTYPE_p_namespace {
  private transient long swigCPtr;

  protected SWIGTYPE_p_namespace(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_namespace() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_namespace obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
