package com.zalvania.example;

import android.app.Activity;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.server.MapServerStub;
import com.zalvania.server.SampleBuilding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The library's example: an app embeds BRTMapView, points the SDK at its map server and a folder for map files, and
 * listens. Here Robolectric is the host and the map server is the loopback stand-in serving the sample building; it
 * grants no licence, so the listener hears the licence refusal, which is what an app sees here. Run it with
 * {@code mvn -q test -Dtest=MapViewExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewExample {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        File serverData = folder.newFolder("server");
        SampleBuilding.install(serverData);
        MapServerStub server = MapServerStub.start(serverData);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // The environment: the renderer, the map server, a folder for the downloaded map files.
            BRTMapEnvironment.initMapEnvironment(activity.getApplicationContext());
            BRTMapEnvironment.setMapServerHost(server.getHost());
            com.zalvania.mapsdk.BRTMapEnvironment.setRootDirectoryForMapFiles(folder.newFolder("maps").getPath());

            BRTMapView mapView = new BRTMapView(activity);
            activity.setContentView(mapView);
            final CountDownLatch answered = new CountDownLatch(1);
            mapView.addMapListener(new BRTMapView.BRTMapViewListener() {
                @Override
                public void mapViewDidLoad(BRTMapView view, Error error) {
                    System.out.println(error == null ? "mapViewDidLoad: floors " + view.getFloorList()
                            : "mapViewDidLoad: error: " + error.getMessage());
                    if (error == null) {
                        view.setFloorByNumber(view.getFloorList().get(0).getFloorNumber());
                    }
                    answered.countDown();
                }

                @Override
                public void onFinishLoadingFloor(BRTMapView view, BRTFloorInfo floor) {
                    System.out.println("onFinishLoadingFloor: " + floor.getFloorName());
                }

                @Override
                public void onClickAtPoint(BRTMapView view, BRTPoint point) {
                    System.out.println("onClickAtPoint: " + point);
                }

                @Override
                public void onPoiSelected(BRTMapView view, List<BRTPoi> poiList) {
                    System.out.println("onPoiSelected: " + poiList.size() + " POIs");
                }
            });
            mapView.init(SampleBuilding.BUILDING_ID, "example-appkey");

            // The listener is called on the main thread: run it until the view answers (at most 10 s).
            for (int i = 0; i < 200 && answered.getCount() > 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            if (answered.getCount() > 0) {
                System.out.println("no answer within 10 s");
            }
        } finally {
            server.stop();
        }
    }
}
