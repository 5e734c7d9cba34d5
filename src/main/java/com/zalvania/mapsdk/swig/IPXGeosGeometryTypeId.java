/*
 * Maps the geometry type numbers that native code returns onto named constants in both directions:
 * swigValue gives the number, swigToEnum the constant.
 */
package com.zalvania.mapsdk.swig;

/**
 * The GEOS geometry types, by their GEOS numbers.
 */
public enum IPXGeosGeometryTypeId {
  GEOS_POINT(0),
  GEOS_LINESTRING(1),
  GEOS_LINEARRING(2),
  GEOS_POLYGON(3),
  GEOS_MULTIPOINT(4),
  GEOS_MULTILINESTRING(5),
  GEOS_MULTIPOLYGON(6),
  GEOS_GEOMETRYCOLLECTION(7);

  private final int swigValue;

  IPXGeosGeometryTypeId(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public static IPXGeosGeometryTypeId swigToEnum(int swigValue) {
    // Linear scan of the eight constants: 3 gives GEOS_POLYGON, while 8 or -1 matches none and
    // throws.
    for (IPXGeosGeometryTypeId t : IPXGeosGeometryTypeId.values()) {
      if (t.swigValue == swigValue) {
        return t;
      }
    }
    throw new IllegalArgumentException("No enum " + IPXGeosGeometryTypeId.class + " with value " + swigValue);
  }

}
