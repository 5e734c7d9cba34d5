/*
 * Tests POI search over the sample building's data installed under a temporary root. Searches run
 * by name substring, by a loosely written list of category ids, by radius around a point and by
 * raw SQL. A separate test checks the optional tolerance that merges same-named POIs lying close
 * together on one floor. names() flattens each result to "name@floor", so order and duplicates can
 * be compared as plain lists.
 */
package com.zalvania.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import com.zalvania.server.SampleBuilding;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BRTSearchAdapterTest {

    // Web Mercator origin of the sample building's local coordinates.
    static final double X0 = 13522000, Y0 = 3662600;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BRTSearchAdapter adapter;

    @Before
    public void setUp() {
        // The root directory is set before the adapter is built, so the adapter finds the files
        // that install writes there.
        BRTMapEnvironment.setRootDirectoryForMapFiles(tmp.getRoot().getPath());
        SampleBuilding.install(tmp.getRoot());
        adapter = new BRTSearchAdapter(SampleBuilding.BUILDING_ID);
    }

    private static List<String> names(List<PoiEntity> pois) {
        List<String> names = new ArrayList<>();
        for (PoiEntity poi : pois) {
            names.add(poi.getName() + "@" + poi.getFloorNumber());
        }
        return names;
    }

    @Test
    public void queryPoi_byNameAndFloor() {
        // A match anywhere in the name counts, and duplicates are kept: two F1 toilets appear
        // separately.
        assertEquals(Arrays.asList("Toilet@1", "Toilet@1", "Toilet@2"), names(adapter.queryPoi("oilet")));
        // A query containing an apostrophe still runs and matches the name written without it.
        assertEquals(Arrays.asList("Kids Zone@2"), names(adapter.queryPoi("Kid's Zone")));
        // An empty query matches every POI, 24 in the sample.
        assertEquals(24, adapter.queryPoi("").size());
        assertEquals(Arrays.asList("Stairs@2", "Stairs@2"), names(adapter.queryPoi("Stairs", 2)));
        // A lone apostrophe runs without an SQL error, and the floor filter limits the results to
        // floor 2.
        assertEquals(10, adapter.queryPoi("'", 2).size());
        PoiEntity kids = adapter.queryPoi("Kids").get(0);
        assertEquals(160100, kids.getCategoryId());
        assertEquals("F2", kids.getFloorName());
        assertEquals(2, kids.getLayer());
        // Label coordinates are Web Mercator metres, here 10 m east of the origin.
        assertEquals(X0 + 10, kids.getLabelX(), 1e-6);
    }

    @Test
    public void queryPoiByCategoryID_takesLooseLists() {
        // Spaces and empty entries between commas are skipped, so three ids remain and match 7
        // POIs.
        List<String> found = names(adapter.queryPoiByCategoryID("150300, 150400,,150700"));
        assertEquals(7, found.size());
        assertTrue(found.containsAll(Arrays.asList("Restroom@1", "Toilet@2", "ATM@1", "Exit@1")));
        assertEquals(Arrays.asList("Toilet@2"), names(adapter.queryPoiByCategoryID(" 150300 ", 2)));
        // A list with only commas yields no ids and an empty result rather than an error.
        assertEquals(0, adapter.queryPoiByCategoryID(",,").size());
    }

    @Test
    public void queryPoiByRadius_givesNearestFirst() {
        // Radius 5 m on floor 1 around (X0 + 6, Y0 + 17), with results sorted nearest first; the
        // toilet at X0 + 4 comes second.
        List<PoiEntity> near = adapter.queryPoiByRadius(new double[]{X0 + 6, Y0 + 17}, 5, 1);
        assertEquals(Arrays.asList("Restroom@1", "Toilet@1", "Toilet@1"), names(near));
        assertEquals(X0 + 4, near.get(1).getLabelX(), 1e-6);
        // The same circle on floor 2 holds nothing, so the floor filter applies to radius queries
        // too.
        assertEquals(0, adapter.queryPoiByRadius(new double[]{X0 + 6, Y0 + 17}, 5, 2).size());
    }

    @Test
    public void querySql_runsTheGivenSqlAndLeavesNothingOpen() {
        // CloseGuard errors are cleared first, so the final check covers only the two queries
        // below, including the one that throws.
        ShadowCloseGuard.reset();
        assertEquals(Arrays.asList("Fountain@1", "Handrail@2", "Railing@2"),
                names(adapter.querySql("select * from POI where POI_LAYER = 3 order by NAME")));
        try {
            adapter.querySql("select * from POI where NO_SUCH_COLUMN = 1");
            fail("no error for a column that is not there");
        } catch (SQLiteException expected) {
        }
        // No unclosed-resource reports means the query closes what it opened even when the SQL
        // fails.
        assertEquals(Collections.emptyList(), ShadowCloseGuard.getErrors());
    }

    @Test
    public void tolerance_removesSameNamesCloseTogetherOnOneFloor() {
        // Tolerance 0.5 m: the two F1 toilets are √(0.3² + 0.2²) ≈ 0.36 m apart, so they merge,
        // while the F2 toilet is on another floor and stays.
        BRTSearchAdapter distinct = new BRTSearchAdapter(SampleBuilding.BUILDING_ID, 0.5);
        // The second F1 toilet is 0.3 m east, 0.2 m north of the first; the F2 one is elsewhere.
        assertEquals(Arrays.asList("Toilet@1", "Toilet@2"), names(distinct.queryPoi("Toilet")));
        assertEquals(Arrays.asList("Stairs@1", "Stairs@2"), names(distinct.queryPoi("Stairs")));
        // The two ATMs are 30 m apart.
        assertEquals(2, distinct.queryPoi("ATM").size());
        // At 0.25 m the 0.36 m gap exceeds the tolerance, so all three toilets remain.
        assertEquals(3, new BRTSearchAdapter(SampleBuilding.BUILDING_ID, 0.25).queryPoi("Toilet").size());
    }
}
