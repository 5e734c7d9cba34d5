/*
 * Loads every route link of the sample building from BRTMapDatabase into an
 * IPXRouteNetworkDataset. It then asks for shortest paths between ring nodes, printed as rounded
 * local x,y with z. The database is opened before the links are read and closed once they are
 * copied. A forbidden node stays in the dataset and changes later paths until removeForbiddenNode
 * is called. A separate case checks the table names of the route entities when isOperTable is set.
 */
package com.zalvania.mapsdk.swig;

import com.zalvania.mapsdk.BRTMapDatabase;
import com.zalvania.mapsdk.BRTMapEnvironment;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNode;
import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.zalvania.server.SampleBuilding;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shortest paths on floor 1 of the sample building's v1 network, loaded as BRTOfflineRouteManager
 * loads it: a ring A (10,12) B (30,12) C (54,12) D (54,28) E (30,28) F (10,28), C-D one-way C to D
 * (local metres, see stubs/server/sample/00210001.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class IPXRouteNetworkDatasetTest {

    /**
     * point adds these to every local coordinate and path subtracts them before printing, so the
     * expected strings read in local metres.
     */
    private static final double X0 = 13522000, Y0 = 3662600;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so each test starts from an empty dataset with no
     * forbidden node.
     */
    private final IPXRouteNetworkDataset dataset = new IPXRouteNetworkDataset();

    @Before
    public void setUp() {
        BRTMapEnvironment.setRootDirectoryForMapFiles(folder.getRoot().getAbsolutePath());
        SampleBuilding.install(folder.getRoot());
        BRTMapDatabase db = new BRTMapDatabase(SampleBuilding.BUILDING_ID);
        db.open();
        for (RouteLink link : db.getRouteLinkList()) {
            // The one-way flag passed is isResultOneWay; it is what keeps C-D from being walked
            // from D to C.
            dataset.addLink(link.getHeadNode(), link.getEndNode(), link.getGeometry(), link.getLength(), link.isResultOneWay());
        }
        db.close();
    }

    private static IPXGeosPoint point(double lx, double ly) {
        return new IPXGeosPoint(X0 + lx, Y0 + ly, 1);
    }

    private String path(double fromX, double fromY, double toX, double toY) {
        IPXGeosLineString line = dataset.getShorestPath(point(fromX, fromY), point(toX, toY));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < line.getNumPoints(); i++) {
            IPXGeosCoordinate c = line.getCoordinateN(i);
            // Rounding keeps small floating-point differences out of the string comparison; z is
            // printed as the floor.
            text.append(String.format("(%d,%d,%d) ", Math.round(c.getX() - X0), Math.round(c.getY() - Y0), Math.round(c.getZ())));
        }
        return text.toString().trim();
    }

    @Test
    public void forbiddenNodeSendsThePathTheOtherWayUntilRemoved() {
        // B to E going west is 20 + 16 + 20 = 56 m, and going east is 24 + 16 + 24 = 64 m, so the
        // west way wins.
        String west = "(30,12,1) (10,12,1) (10,28,1) (30,28,1)";
        assertEquals(west, path(30, 12, 30, 28));

        // With F forbidden, only the eastern 64 m way is left.
        assertTrue(dataset.forbiddenNode(point(10, 28)));
        assertEquals("(30,12,1) (54,12,1) (54,28,1) (30,28,1)", path(30, 12, 30, 28));

        dataset.removeForbiddenNode();
        assertEquals(west, path(30, 12, 30, 28));
    }

    @Test
    public void routeOperationTablesAreNamedPerBuilding() {
        // With isOperTable set, the v1 and v3 entities give the same per-building names.
        RouteLink link = new RouteLink();
        RouteLinkV3 linkV3 = new RouteLinkV3();
        RouteNode node = new RouteNode();
        RouteNodeV3 nodeV3 = new RouteNodeV3();
        link.setBuildingId("00210001");
        linkV3.setBuildingId("00210001");
        node.setBuildingId("00210001");
        nodeV3.setBuildingId("00210001");
        link.setIsOperTable(true);
        linkV3.setIsOperTable(true);
        node.setIsOperTable(true);
        nodeV3.setIsOperTable(true);
        assertEquals("map_route_link_00210001", link.getTableName());
        assertEquals("map_route_link_00210001", linkV3.getTableName());
        assertEquals("map_route_node_00210001", node.getTableName());
        assertEquals("map_route_node_00210001", nodeV3.getTableName());
    }

    @Test
    public void oneWayLinkIsNotTravelledBackwards() {
        // East by D, C would be 40 m, but C-D is one-way C to D: west round the ring, 80 m.
        assertEquals("(30,28,1) (10,28,1) (10,12,1) (30,12,1) (54,12,1)", path(30, 28, 54, 12));
        // From C to E the one-way C-D is travelled in its allowed direction: 16 + 24 = 40 m.
        assertEquals("(54,12,1) (54,28,1) (30,28,1)", path(54, 12, 30, 28));
    }
}
