package com.zalvania.mapsdk.swig;

/**
 * Analyzes the routing network geometries.
 */
public class IPXRouteNetworkDataset {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXRouteNetworkDataset(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXRouteNetworkDataset obj) {
    // A null wrapper maps to the zero pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only when this wrapper owns it, then zeroes the pointer. A second
   * call, or finalize after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete, so the object is never freed twice.
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXRouteNetworkDataset(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The constructor.
   */
  public IPXRouteNetworkDataset() {
    this(IPMapSDKJNI.new_IPXRouteNetworkDataset(), true);
  }

  /**
   * Loads one link of the network: its 3D WKB line (Z the floor number) from the head node to the
   * end node, its length as the cost, and whether it is travelled from head to end only.
   */
  public void addLink(int headNode, int endNode, byte[] geometry, double length, boolean oneWay) {
    IPMapSDKJNI.IPXRouteNetworkDataset_addLink(swigCPtr, this, headNode, endNode, geometry, length, oneWay);
  }

  /**
   * Marks the given point as a forbidden node for route calculation.
   */
  public boolean forbiddenNode(IPXGeosPoint node) {
    return IPMapSDKJNI.IPXRouteNetworkDataset_forbiddenNode(swigCPtr, this, IPXGeosPoint.getCPtr(node), node);
  }

  /**
   * Remove all forbidden points
   */
  public void removeForbiddenNode() {
    IPMapSDKJNI.IPXRouteNetworkDataset_removeForbiddenNode(swigCPtr, this);
  }

  /**
   * Calculates the shortest route between any two locations on the routing network.
   */
  public IPXGeosLineString getShorestPath(IPXGeosPoint startPoint, IPXGeosPoint endPoint) {
    long cPtr = IPMapSDKJNI.IPXRouteNetworkDataset_getShorestPath(swigCPtr, this, IPXGeosPoint.getCPtr(startPoint), startPoint, IPXGeosPoint.getCPtr(endPoint), endPoint);
    // The result does not own its native memory, so its delete() never frees it. A zero pointer
    // becomes null.
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

  public IPXGeosPoint getNearestPoint(IPXGeosPoint point) {
    long cPtr = IPMapSDKJNI.IPXRouteNetworkDataset_getNearestPoint(swigCPtr, this, IPXGeosPoint.getCPtr(point), point);
    return (cPtr == 0) ? null : new IPXGeosPoint(cPtr, false);
  }

  @Override
  public String toString() {
    return IPMapSDKJNI.IPXRouteNetworkDataset_toString(swigCPtr, this);
  }

}
