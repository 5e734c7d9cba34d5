/*
 * Gives Java access to one native feature record whose address sits in swigCPtr, reading each
 * field with one IPMapSDKJNI call per getter and caching nothing on the Java side. Each call
 * passes this along with the pointer, which keeps the wrapper reachable so the finalizer cannot
 * free the record in the middle of a call. Whether delete or finalize frees the native record
 * depends on swigCMemOwn, fixed at construction. getGeometry hands out a wrapper that never frees
 * its geometry.
 */
package com.zalvania.mapsdk.swig;

/**
 * One map feature of the map database (a MAPDATA row) with its geometry.
 */
public class IPXFeatureRecord {
  /**
   * Native address of the record; it is 0 once delete has run, and getCPtr also gives 0 for a null
   * wrapper.
   */
  private transient long swigCPtr;
  /**
   * True while this wrapper is the one that must free the native record.
   */
  protected transient boolean swigCMemOwn;

  protected IPXFeatureRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXFeatureRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native delete, so a second delete or the later finalize never frees
        // twice; the pointer is zeroed whether or not this wrapper owned it.
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXFeatureRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getGeoID() {
    return IPMapSDKJNI.IPXFeatureRecord_getGeoID(swigCPtr, this);
  }

  public String getPoiID() {
    return IPMapSDKJNI.IPXFeatureRecord_getPoiID(swigCPtr, this);
  }

  public String getCategoryID() {
    return IPMapSDKJNI.IPXFeatureRecord_getCategoryID(swigCPtr, this);
  }

  public int getSymbolID() {
    return IPMapSDKJNI.IPXFeatureRecord_getSymbolID(swigCPtr, this);
  }

  public String getName() {
    return IPMapSDKJNI.IPXFeatureRecord_getName(swigCPtr, this);
  }

  public String getNameEn() {
    return IPMapSDKJNI.IPXFeatureRecord_getNameEn(swigCPtr, this);
  }

  public int getFloorNumber() {
    return IPMapSDKJNI.IPXFeatureRecord_getFloorNumber(swigCPtr, this);
  }

  public int getLayer() {
    return IPMapSDKJNI.IPXFeatureRecord_getLayer(swigCPtr, this);
  }

  public int getLevelMax() {
    return IPMapSDKJNI.IPXFeatureRecord_getLevelMax(swigCPtr, this);
  }

  public int getLevelMin() {
    return IPMapSDKJNI.IPXFeatureRecord_getLevelMin(swigCPtr, this);
  }

  public double getLabelX() {
    return IPMapSDKJNI.IPXFeatureRecord_getLabelX(swigCPtr, this);
  }

  public double getLabelY() {
    return IPMapSDKJNI.IPXFeatureRecord_getLabelY(swigCPtr, this);
  }

  public int getExtrusion() {
    return IPMapSDKJNI.IPXFeatureRecord_getExtrusion(swigCPtr, this);
  }

  public double getExtrusionBase() {
    return IPMapSDKJNI.IPXFeatureRecord_getExtrusionBase(swigCPtr, this);
  }

  public double getExtrusionHeight() {
    return IPMapSDKJNI.IPXFeatureRecord_getExtrusionHeight(swigCPtr, this);
  }

  public double getExtrusionOpacity() {
    return IPMapSDKJNI.IPXFeatureRecord_getExtrusionOpacity(swigCPtr, this);
  }

  public IPXGeosGeometry getGeometry() {
    long cPtr = IPMapSDKJNI.IPXFeatureRecord_getGeometry(swigCPtr, this);
    // A 0 pointer becomes null; otherwise the wrapper is built with cMemoryOwn false, so deleting
    // it never frees the geometry.
    return (cPtr == 0) ? null : new IPXGeosGeometry(cPtr, false);
  }

}
