/*
 * Holds the string keys for feature properties and name fields, the layer names and one category
 * ID used by the map code.
 */
package com.zalvania.mapsdk;

class IPHPMapType {

    /**
     * Property names written into each feature's JsonObject by the feature builders.
     */
    static public final String GRAPHIC_ATTRIBUTE_GEO_ID = "GEO_ID";
    static public final String GRAPHIC_ATTRIBUTE_POI_ID = "POI_ID";
    static public final String GRAPHIC_ATTRIBUTE_FLOOR_ID = "FLOOR_ID";
    static public final String GRAPHIC_ATTRIBUTE_BUILDING_ID = "BUILDING_ID";
    static public final String GRAPHIC_ATTRIBUTE_NAME = "NAME";
    static public final String GRAPHIC_ATTRIBUTE_CATEGORY_ID = "CATEGORY_ID";
    static public final String GRAPHIC_ATTRIBUTE_FLOOR = "FLOOR";
    static public final String GRAPHIC_ATTRIBUTE_LEVEL_MAX = "LEVEL_MAX";
    static public final String GRAPHIC_ATTRIBUTE_LEVEL_MIN = "LEVEL_MIN";

    /**
     * Shares the literal "NAME" with GRAPHIC_ATTRIBUTE_NAME, so both constants address the same
     * property.
     */
    static public final String NAME_FIELD_TRADITIONAL_CHINESE = "NAME_TC";
    static public final String NAME_FIELD_SIMPLIFIED_CHINESE = "NAME";
    /**
     * Matches the "NAME_EN" literal the feature builders write directly.
     */
    static public final String NAME_FIELD_ENGLISH = "NAME_EN";

    static public final String LAYER_NAME_FLOOR = "FloorLayer";
    static public final String LAYER_NAME_ROOM = "RoomLayer";
    static public final String LAYER_NAME_ASSET = "AssetLayer";
    static public final String LAYER_NAME_FACILITY = "FacilityLayer";
    static public final String LAYER_NAME_LABEL = "LabelLayer";

    /**
     * Held as a string, while category IDs elsewhere are ints, so comparisons need a conversion.
     */
    static public final String CATEGORY_ID_FOR_PARKING_SPACE = "110601";


}
