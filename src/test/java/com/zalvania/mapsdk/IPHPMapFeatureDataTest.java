/*
 * Checks how the sample building's map data rows become styled GeoJSON features. Each row's
 * geometry is converted from Web Mercator to longitude and latitude, and its style properties come
 * from the rendering scheme's fill and icon symbol dictionaries. IPHPMapFeatureData and
 * IPHPMapFeatureDataV2 both run on the same building and must give the same JSON in the same
 * order. Other tests read one floor's rows straight from the map data database and read the
 * rendering scheme's defaults and dictionaries.
 */
package com.zalvania.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.swig.IPXMapDataDBAdapter;
import com.zalvania.mapsdk.swig.VectorOfFeatureRecord;
import com.zalvania.server.SampleBuilding;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IPHPMapFeatureDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BRTBuilding building;

    @Before
    public void setUp() {
        // The building only needs its id and city id; together with the root set here, these
        // locate the installed files.
        BRTMapEnvironment.setRootDirectoryForMapFiles(tmp.getRoot().getPath());
        SampleBuilding.install(tmp.getRoot());
        building = new BRTBuilding();
        building.setBuildingID(SampleBuilding.BUILDING_ID);
        building.setCityID(SampleBuilding.CITY_ID);
    }

    /**
     * Returns the first feature with this name on this floor, so duplicates later in the array are
     * never looked at.
     */
    private static Feature byName(Feature[] features, String name, int floor) {
        for (Feature f : features) {
            if (f.hasProperty("NAME") && name.equals(f.getStringProperty("NAME"))
                    && f.getNumberProperty("floor").intValue() == floor) {
                return f;
            }
        }
        // Failing with the name and floor makes a missing feature obvious instead of surfacing as
        // a null pointer later.
        throw new AssertionError(name + " not found on floor " + floor);
    }

    @Test
    public void getAllMapData_givesOneStyledFeaturePerMapDataRow() throws Exception {
        Feature[] features = new IPHPMapFeatureData(building).getAllMapData();
        // One feature per map data row, 26 in the sample.
        assertEquals(26, features.length);

        // A room: polygon converted from Web Mercator to lon/lat, colours and width from symbol 2.
        Feature cafe = byName(features, "Cafe", 1);
        Point corner = ((Polygon) cafe.geometry()).coordinates().get(0).get(0);
        // The 1e-8 degree tolerance is about a millimetre, so the Mercator conversion must be
        // exact, not approximate.
        assertEquals(121.470192736, corner.longitude(), 1e-8);
        assertEquals(31.229576116, corner.latitude(), 1e-8);
        corner = ((Polygon) cafe.geometry()).coordinates().get(0).get(2);
        assertEquals(121.470372399, corner.longitude(), 1e-8);
        assertEquals(31.229637568, corner.latitude(), 1e-8);
        assertEquals("#FCE3C4", cafe.getStringProperty("fill-color"));
        assertEquals("#E0A965", cafe.getStringProperty("outline-color"));
        assertEquals(1.0, cafe.getNumberProperty("fill-outline-width").doubleValue(), 0);
        assertEquals("130100", cafe.getStringProperty("CATEGORY_ID"));
        assertEquals(2, cafe.getNumberProperty("layer").intValue());
        assertTrue(cafe.getBooleanProperty("extrusion"));

        // EXTRUSION 2 counts as extruded, 0 does not; an unknown symbol takes the default colour.
        assertTrue(byName(features, "Bookstore", 1).getBooleanProperty("extrusion"));
        Feature gallery = byName(features, "Gallery", 1);
        assertFalse(gallery.getBooleanProperty("extrusion"));
        // A symbol missing from the dictionary takes the scheme's default fill for both fill and
        // outline and gets no outline width at all.
        assertEquals("#EEEEEE", gallery.getStringProperty("fill-color"));
        assertEquals("#EEEEEE", gallery.getStringProperty("outline-color"));
        assertFalse(gallery.hasProperty("fill-outline-width"));

        // A facility: a point with the icon names of its symbol, each cut from the sprite.
        JsonObject sprite = JsonParser.parseReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("BrtMapSprite2x.json"))).getAsJsonObject();
        Feature toilet = byName(features, "Toilet", 1);
        assertTrue(toilet.geometry() instanceof Point);
        assertEquals("toilet_normal", toilet.getStringProperty("image-normal"));
        assertEquals("toilet_highlighted", toilet.getStringProperty("image-highlighted"));
        for (Feature f : features) {
            if (f.hasProperty("image-normal")) {
                assertTrue(sprite.has(f.getStringProperty("image-normal")));
                assertTrue(sprite.has(f.getStringProperty("image-highlighted")));
            }
        }
        // A feature whose symbol has no icon gets no image properties.
        assertFalse(byName(features, "Main Hall", 1).hasProperty("image-normal"));

        // Multi geometries, lines and a floor with a hole; empty names are left out.
        assertEquals(2, ((MultiPolygon) byName(features, "Restroom", 1).geometry()).polygons().size());
        // A name field whose value is empty is left out of the properties entirely.
        assertFalse(byName(features, "Restroom", 1).hasProperty("NAME_EN"));
        assertEquals(2, ((MultiPoint) byName(features, "Exit", 1).geometry()).coordinates().size());
        assertEquals(5, ((LineString) byName(features, "Railing", 2).geometry()).coordinates().size());
        assertEquals(2, ((MultiLineString) byName(features, "Handrail", 2).geometry()).lineStrings().size());
        int floors = 0;
        for (Feature f : features) {
            // Layer 1 features are floor outlines: they carry no NAME, and their hole count is the
            // ring count minus the outer ring, one on floor 2 and none on floor 1.
            if (f.getNumberProperty("layer").intValue() == 1) {
                floors++;
                assertFalse(f.hasProperty("NAME"));
                int holes = ((Polygon) f.geometry()).coordinates().size() - 1;
                assertEquals(f.getNumberProperty("floor").intValue() == 2 ? 1 : 0, holes);
            }
        }
        assertEquals(2, floors);

        // The second implementation gives the same features.
        Feature[] features2 = new IPHPMapFeatureDataV2(building).getAllMapData();
        // The lengths are compared first, then each feature's JSON by index, so both
        // implementations must also keep the same order.
        assertEquals(features.length, features2.length);
        for (int i = 0; i < features.length; i++) {
            assertEquals(features[i].toJson(), features2[i].toJson());
        }
    }

    @Test
    public void mapDataAdapter_givesTheRowsOfOneFloor() {
        IPXMapDataDBAdapter db = new IPXMapDataDBAdapter(IPHPMapFileManager.getMapDataDBPath(building));
        // The database must open before any query.
        assertTrue(db.open());
        VectorOfFeatureRecord records = db.getAllRecordsOnFloor(2);
        // The records are read after close, so the returned vector is expected to stay usable once
        // the adapter is closed.
        db.close();
        // 12 of the 26 rows lie on floor 2, and each must report that floor.
        assertEquals(12, records.size());
        for (int i = 0; i < records.size(); i++) {
            assertEquals(2, records.get(i).getFloorNumber());
        }
    }

    @Test
    public void renderingScheme_readsDefaultsAndDictionaries() {
        // The first argument is null here; the defaults and dictionaries are expected to come from
        // the building.
        BRTRenderingScheme scheme = new BRTRenderingScheme(null, building);
        assertEquals("#EEEEEE", scheme.getDefaultFillColor());
        assertEquals("#FFC857", scheme.getDefaultHighlightFillColor());
        Map<String, Object> asset = scheme.getFillSymbolDictionary().get(5);
        assertNotNull(asset);
        assertEquals("#BFD9E6", asset.get("FILL"));
        assertEquals("#7FA4B5", asset.get("OUTLINE"));
        // assertEquals(Object, Object) boxes 0.5f to a Float, so the width must be stored as a
        // Float; a Double 0.5 would fail.
        assertEquals(0.5f, asset.get("LINE_WIDTH"));
        assertEquals(9, scheme.getFillSymbolDictionary().size());
        assertEquals(5, scheme.getIconSymbolDictionary().size());
        // Icon symbols map an integer id to an icon name, here 103 to "stairs".
        assertEquals("stairs", scheme.getIconSymbolDictionary().get(103));
    }
}
