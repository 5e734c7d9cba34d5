/*
 * Wrapper of a native point, either borrowed through the protected constructor or created by the
 * public one, which always owns what it creates. getX and getY read the coordinates through JNI.
 */
package com.zalvania.mapsdk.swig;

/**
 * A point in Web Mercator metres.
 */
public class IPXGeosPoint {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosPoint obj) {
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
        IPMapSDKJNI.delete_IPXGeosPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A point on a floor of the route network: z is the floor number.
   */
  public IPXGeosPoint(double x, double y, double z) {
    // Ownership true: delete or finalize frees the native point created here.
    this(IPMapSDKJNI.new_IPXGeosPoint(x, y, z), true);
  }

  public double getX() {
    return IPMapSDKJNI.IPXGeosPoint_getX(swigCPtr, this);
  }

  public double getY() {
    return IPMapSDKJNI.IPXGeosPoint_getY(swigCPtr, this);
  }

}
