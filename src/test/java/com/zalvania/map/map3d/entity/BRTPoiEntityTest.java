/*
 * Checks that a POI found by search in a sample building comes back unchanged after a Parcel round
 * trip, comparing the copy's name and its full Gson serialization with the original.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;

import com.google.gson.Gson;
import com.zalvania.map.map3d.utils.BRTSearchAdapter;
import com.zalvania.mapsdk.BRTMapEnvironment;
import com.zalvania.server.SampleBuilding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BRTPoiEntityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void parcelKeepsEveryField() {
        // The map file root points at the temporary folder, so the sample building installed there
        // is what the search adapter reads.
        BRTMapEnvironment.setRootDirectoryForMapFiles(folder.getRoot().getPath());
        SampleBuilding.install(folder.getRoot());
        BRTPoiEntity cafe = new BRTSearchAdapter(SampleBuilding.BUILDING_ID).queryPoi("Cafe").get(0);
        Parcel parcel = Parcel.obtain();
        cafe.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written byte instead of past
        // the end.
        parcel.setDataPosition(0);
        BRTPoiEntity copy = BRTPoiEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Cafe", copy.getName());
        // Comparing Gson output covers every serialized field without relying on an equals method.
        assertEquals(new Gson().toJson(cafe), new Gson().toJson(copy));
    }
}
