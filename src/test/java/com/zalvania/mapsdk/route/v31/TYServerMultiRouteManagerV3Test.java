/*
 * Plans routes with BRTOfflineRouteManagerV3 on the sample building, which is installed into a
 * temporary folder. Each result is written to JSON and read back with Gson as
 * RouteServiceV3Result, so the checks see the parsed form. route flattens every leg into one
 * string of part indices, floors and local coordinates, and the tests compare that string whole.
 * setUp points the map root at the folder before installing the data and building the planner.
 */
package com.zalvania.mapsdk.route.v31;

import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapEnvironment;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.BRTOfflineRouteManagerV3;
import com.zalvania.server.SampleBuilding;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The v3 planner on the sample building's network (see stubs/server/sample/00210001.sql): a ring
 * A(10,12) B(30,12) C(54,12) D(54,28) E(30,28) F(10,28) on each floor, in local metres.
 */
@RunWith(RobolectricTestRunner.class)
public class TYServerMultiRouteManagerV3Test {

    /**
     * lp adds these to every local point and route subtracts them again when printing, so expected
     * coordinates read in local metres.
     */
    private static final double X0 = 13522000, Y0 = 3662600;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BRTOfflineRouteManagerV3 planner;

    @Before
    public void setUp() {
        BRTMapEnvironment.setRootDirectoryForMapFiles(folder.getRoot().getAbsolutePath());
        SampleBuilding.install(folder.getRoot());
        BRTBuilding building = new BRTBuilding();
        building.setBuildingID(SampleBuilding.BUILDING_ID);
        building.setCityID(SampleBuilding.CITY_ID);
        planner = new BRTOfflineRouteManagerV3(building, BRTMapInfo.parseAllMapInfo(building));
    }

    private static BRTLocalPoint lp(double lx, double ly) {
        // All points are placed on floor 1.
        return new BRTLocalPoint(X0 + lx, Y0 + ly, 1);
    }

    /** Each leg as "partIndex@floor: x,y x,y ..." (local metres), parts joined by " | ", read as the program reads it. */
    private List<String> route(BRTLocalPoint start, BRTLocalPoint end, BRTLocalPoint... stops) {
        TYServerMultiRouteResultV3 result = planner.requestRouteV3(start, end, Arrays.asList(stops), new TYServerRouteOptions());
        RouteServiceV3Result parsed = new Gson().fromJson(result.buildJson().toString(), RouteServiceV3Result.class);
        assertTrue(parsed.isSuccess());
        List<String> legs = new ArrayList<>();
        for (RouteServiceV3Result.DetailsBean detail : parsed.getDetails()) {
            StringBuilder leg = new StringBuilder();
            for (RouteServiceV3Result.DetailsBean.RouteResultBean part : detail.getRouteResult()) {
                leg.append(leg.length() > 0 ? " | " : "").append(part.getPartIndex()).append('@').append(part.getFloor()).append(':');
                for (List<Double> c : part.getCoordinates()) {
                    // Locale.US fixes '.' as the decimal mark, and printing one decimal keeps the
                    // strings stable.
                    leg.append(String.format(Locale.US, " %.1f,%.1f", c.get(0) - X0, c.get(1) - Y0));
                }
            }
            legs.add(leg.toString());
        }
        return legs;
    }

    @Test
    public void routeOnOneFloorFollowsTheLinksFromStartToEnd() {
        // The leg starts at the raw start (12,11) and steps to its projection (12,12) on A-B. It
        // then follows B and C, leaves C-D at (54,20) and ends at the raw end (55,20).
        assertEquals(Collections.singletonList("0@1: 12.0,11.0 12.0,12.0 30.0,12.0 54.0,12.0 54.0,20.0 55.0,20.0"),
                route(lp(12, 11), lp(55, 20)));
    }

    /**
     * The path taken is 10 to F, 16 to A, 20 to B and 20 more to (50,12): 66 m on the links.
     */
    @Test
    public void closedLinkIsAvoidedAndOneWayLinkNotTravelledBackwards() {
        // Shortest would be the closed B-E (46 m), then D to C against the one-way C-D (54 m).
        assertEquals(Collections.singletonList("0@1: 20.0,27.0 20.0,28.0 10.0,28.0 10.0,12.0 30.0,12.0 50.0,12.0 50.0,11.0"),
                route(lp(20, 27), lp(50, 11)));
    }

    @Test
    public void stopsAreVisitedInTheOrderGiven() {
        // Start and end are both (12,11), and the stops split the trip into three legs, each
        // beginning where the previous one ended. The second leg runs down C-D in its allowed
        // direction, and the last goes round by F and A.
        assertEquals(Arrays.asList(
                "0@1: 12.0,11.0 12.0,12.0 30.0,12.0 54.0,12.0 54.0,20.0 55.0,20.0",
                "0@1: 55.0,20.0 54.0,20.0 54.0,28.0 30.0,28.0 20.0,28.0 20.0,29.0",
                "0@1: 20.0,29.0 20.0,28.0 10.0,28.0 10.0,12.0 12.0,12.0 12.0,11.0"),
                route(lp(12, 11), lp(12, 11), lp(55, 20), lp(20, 29)));
    }
}
