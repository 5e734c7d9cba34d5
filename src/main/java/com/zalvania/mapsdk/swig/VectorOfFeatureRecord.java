/*
 * Keeps a list of feature records behind a native handle and forwards each list operation to
 * IPMapSDKJNI, passing the handle and this wrapper. The list is released by delete, which finalize
 * also calls. Only an instance that owns its handle frees the native list, and the handle is 0
 * afterwards.
 */
package com.zalvania.mapsdk.swig;

/**
 * 用于构造一个数组数据
 *
 */
public class VectorOfFeatureRecord {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VectorOfFeatureRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, so passing null to another call hands the native side a zero
   * address.
   */
  protected static long getCPtr(VectorOfFeatureRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native delete, so a repeated delete or a later finalize
        // cannot free the list a second time.
        swigCMemOwn = false;
        IPMapSDKJNI.delete_VectorOfFeatureRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorOfFeatureRecord() {
    this(IPMapSDKJNI.new_VectorOfFeatureRecord__SWIG_0(), true);
  }

  public VectorOfFeatureRecord(int size) {
    this(IPMapSDKJNI.new_VectorOfFeatureRecord__SWIG_1(size), true);
  }

  public int size() {
    return IPMapSDKJNI.VectorOfFeatureRecord_size(swigCPtr, this);
  }

  public int capacity() {
    return IPMapSDKJNI.VectorOfFeatureRecord_capacity(swigCPtr, this);
  }

  public void reserve(int n) {
    IPMapSDKJNI.VectorOfFeatureRecord_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return IPMapSDKJNI.VectorOfFeatureRecord_isEmpty(swigCPtr, this);
  }

  public void clear() {
    IPMapSDKJNI.VectorOfFeatureRecord_clear(swigCPtr, this);
  }

  public void add(IPXFeatureRecord x) {
    IPMapSDKJNI.VectorOfFeatureRecord_add(swigCPtr, this, IPXFeatureRecord.getCPtr(x), x);
  }

  public IPXFeatureRecord get(int i) {
    long cPtr = IPMapSDKJNI.VectorOfFeatureRecord_get(swigCPtr, this, i);
    // The record wrapper is created with ownership false.
    return (cPtr == 0) ? null : new IPXFeatureRecord(cPtr, false);
  }

  public void set(int i, IPXFeatureRecord val) {
    IPMapSDKJNI.VectorOfFeatureRecord_set(swigCPtr, this, i, IPXFeatureRecord.getCPtr(val), val);
  }

}
