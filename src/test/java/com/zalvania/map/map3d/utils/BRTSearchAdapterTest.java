/*
 * Queries the installed sample building's POIs through BRTSearchAdapter by name, name and floor,
 * category ids, raw SQL and radius around a latitude/longitude, then checks the converted
 * entities' names, floors and fields. setUp points the map file root at the temporary folder
 * before installing the sample, so the adapter reads that copy.
 */
package com.zalvania.map.map3d.utils;

import static org.junit.Assert.assertEquals;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.mapsdk.BRTMapEnvironment;
import com.zalvania.server.SampleBuilding;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BRTSearchAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        BRTMapEnvironment.setRootDirectoryForMapFiles(tmp.getRoot().getPath());
        SampleBuilding.install(tmp.getRoot());
    }

    /**
     * Formats each POI as "name@floor" so that both name and floor can be compared in one list.
     */
    private static List<String> names(List<BRTPoiEntity> pois) {
        List<String> names = new ArrayList<>();
        for (BRTPoiEntity poi : pois) {
            names.add(poi.getName() + "@" + poi.getFloorNumber());
        }
        return names;
    }

    @Test
    public void queries_giveConvertedPois() {
        BRTSearchAdapter adapter = new BRTSearchAdapter(SampleBuilding.BUILDING_ID);
        // The search term "Kid's" still returns the POI named "Kids Zone" first, with its category
        // id and floor name converted.
        BRTPoiEntity kids = adapter.queryPoi("Kid's").get(0);
        assertEquals("Kids Zone", kids.getName());
        assertEquals(160100, kids.getCategoryId());
        assertEquals("F2", kids.getFloorName());
        assertEquals(Arrays.asList("Stairs@2", "Stairs@2"), names(adapter.queryPoi("Stairs", 2)));
        // A comma list with spaces and an empty entry still yields 7 POIs across all floors.
        assertEquals(7, adapter.queryPoiByCategoryID("150300, 150400,,150700").size());
        assertEquals(Arrays.asList("Toilet@2"), names(adapter.queryPoiByCategoryID("150300", 2)));
        assertEquals(3, adapter.querySql("select * from POI where POI_LAYER = 3").size());
        assertEquals(Arrays.asList("Toilet@1", "Toilet@2"),
                names(new BRTSearchAdapter(SampleBuilding.BUILDING_ID, 0.5).queryPoi("Toilet")));
    }

    @Test
    public void queryPoiByRadius_takesLatLng() {
        // Local point (6, 17) of the sample building, in degrees.
        LatLng point = BRTConvert.toLatLng(13522006, 3662617);
        assertEquals(Arrays.asList("Restroom@1", "Toilet@1", "Toilet@1"),
                names(new BRTSearchAdapter(SampleBuilding.BUILDING_ID).queryPoiByRadius(point, 5, 1)));
    }
}
