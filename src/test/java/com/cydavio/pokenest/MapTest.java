/*
 * Checks the map tab: its camera on the chosen city, one marker for each character of each nest,
 * and the nest popup's map button moving the camera onto a nest. Both tests read the map of the
 * pager's second page.
 */
package com.cydavio.pokenest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.cydavio.pokenest.common.CityEnum;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {

    /**
     * Child 1 of the pager is the map page.
     */
    private GoogleMap nestMap() {
        return map(((ViewGroup) activity.findViewById(R.id.container)).getChildAt(1));
    }

    @Test
    public void theMapTabShowsAMarkerPerCharacterOfEachNest() {
        launchAndLoad();
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        GoogleMap map = nestMap();
        assertEquals(CityEnum.NANTES.latlng, map.cameraPosition.target);
        assertEquals(11, map.cameraPosition.zoom, 0);
        List<String> jardin = new ArrayList<>();
        // Every marker must have a bitmap icon; Jardin des Plantes' snippets are collected in
        // marker order.
        for (Marker marker : map.markers) {
            assertNotNull(marker.icon.bitmap);
            if (marker.title.equals("Jardin des Plantes")) {
                jardin.add(marker.snippet);
                assertEquals(47.2195, marker.position.latitude, 0);
            }
        }
        assertEquals(8, map.markers.size());
        // Eight markers in all; Jardin des Plantes' three characters come in descending vote
        // order, 7, 2, then 1.
        assertEquals(List.of("Confirmé 7 fois", "Confirmé 2 fois", "Confirmé 1 fois"), jardin);
    }

    @Test
    public void theNestPopupMapButtonShowsTheNestOnTheMap() {
        launchAndLoad();
        GoogleMap map = nestMap();
        // The row's position is looked up by name; no row view is passed.
        nestList().performItemClick(null, nestNames().indexOf("Île de Versailles"), 0);
        waitUntil(() -> dialogWith(R.id.ibShowNestOnMap) != null);
        dialogWith(R.id.ibShowNestOnMap).findViewById(R.id.ibShowNestOnMap).performClick();
        // The button zooms to 16 on the nest and switches the pager to the map page.
        waitUntil(() -> map.cameraPosition.zoom == 16);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals(47.2270, map.cameraPosition.target.latitude, 0);
        assertEquals(-1.5540, map.cameraPosition.target.longitude, 0);
    }
}
