/*
 * Java handle of a native map database adapter: the public constructor creates and owns it for a
 * file path, open and close pass straight to native code, and getAllRecordsOnFloor returns a
 * floor's records as a vector. The adapter created here is freed on delete or at finalization.
 */
package com.zalvania.mapsdk.swig;

/**
 * Reads the map features of a building's map database (.tymap).
 */
public class IPXMapDataDBAdapter {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXMapDataDBAdapter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXMapDataDBAdapter obj) {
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
        IPMapSDKJNI.delete_IPXMapDataDBAdapter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IPXMapDataDBAdapter(String path) {
    this(IPMapSDKJNI.new_IPXMapDataDBAdapter(path), true);
  }

  public boolean open() {
    return IPMapSDKJNI.IPXMapDataDBAdapter_open(swigCPtr, this);
  }

  public void close() {
    IPMapSDKJNI.IPXMapDataDBAdapter_close(swigCPtr, this);
  }

  /**
   * The features of one floor number, or of every floor for 0.
   */
  public VectorOfFeatureRecord getAllRecordsOnFloor(int floor) {
    // The vector is wrapped as owned, so it frees its native storage on its own delete or
    // finalization.
    return new VectorOfFeatureRecord(IPMapSDKJNI.IPXMapDataDBAdapter_getAllRecordsOnFloor(swigCPtr, this, floor), true);
  }

}
