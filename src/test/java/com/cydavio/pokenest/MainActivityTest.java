/*
 * Checks the main screen: the toolbar menu and tabs, the first-run city popup, the share chooser,
 * how choosing a city reaches the tab title, both maps, the list and the saved preferences, the
 * geography of every CityEnum entry, the rotation notice and the interstitial. Preferences are
 * read from the "PREFERENCE" file, so the checks depend on the app writing its keys there.
 */
package com.cydavio.pokenest;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toolbar;

import com.cydavio.pokenest.common.CityEnum;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private Menu menu() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's menu is filled after launch, so this waits for its three items.
        waitUntil(() -> toolbar.getMenu().size() == 3);
        return toolbar.getMenu();
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences("PREFERENCE", MODE_PRIVATE);
    }

    @Test
    public void opensOnTheNestPageWithTheToolbarTabsAndTheFirstRunCityPopup() {
        launch();
        Menu menu = menu();
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
        assertTrue(menu.findItem(R.id.action_info).isVisible());
        assertTrue(menu.findItem(R.id.menu_item_share).isVisible());
        // The first tab's title carries the default city.
        assertEquals(Arrays.asList("44 - Nantes", "Carte"), texts(activity.findViewById(R.id.tabs)));
        waitUntil(() -> nestList() != null);
        assertTrue(nestList().isShown());
        // On a first run the city popup opens with Nantes selected and lists every city.
        Spinner cities = dialogWith(R.id.spCities).findViewById(R.id.spCities);
        assertEquals(CityEnum.NANTES, cities.getSelectedItem());
        assertEquals(CityEnum.values().length, cities.getCount());
    }

    @Test
    public void shareItemOpensAChooserForTheAppText() {
        launch();
        menu().performIdentifierAction(R.id.menu_item_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("My application name", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Application des nids de pokémons"));
    }

    @Test
    public void choosingACityRetitlesTheTabMovesBothMapsAndReloadsTheList() {
        launchAndLoad();
        // "Annuler" on the first-run popup saves nothing
        answerCityPopup(CityEnum.SAINT_NAZAIRE, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(preferences().contains("USER_CITY"));
        assertFalse(preferences().getBoolean("IS_USER_CITY_CHOSEN", false));

        // with the add-nest page open, the city is chosen through the toolbar
        activity.findViewById(R.id.fabNest).performClick();
        waitUntil(() -> activity.findViewById(R.id.btnNewLocationValidate) != null);
        // Child 1 of the pager is the map page; both maps are fetched now so their camera moves
        // can be checked after the city changes.
        GoogleMap locationMap = map(activity.findViewById(R.id.root_frame));
        GoogleMap nestMap = map(((ViewGroup) activity.findViewById(R.id.container)).getChildAt(1));
        // The settings item opens the same city popup again.
        menu().performIdentifierAction(R.id.action_settings, 0);
        answerCityPopup(CityEnum.SAINT_NAZAIRE, AlertDialog.BUTTON_POSITIVE);
        // The target is compared with ==, so it must be the very LatLng object that CityEnum
        // holds.
        waitUntil(() -> nestMap.cameraPosition.zoom == 11 && nestMap.cameraPosition.target == CityEnum.SAINT_NAZAIRE.latlng);

        assertEquals("SAINT_NAZAIRE", preferences().getString("USER_CITY", null));
        assertTrue(preferences().getBoolean("IS_USER_CITY_CHOSEN", false));
        assertEquals(Arrays.asList("44 - Saint-Nazaire", "Carte"), texts(activity.findViewById(R.id.tabs)));
        // The add-nest map's camera and its new-nest marker both move to the chosen city.
        assertEquals(CityEnum.SAINT_NAZAIRE.latlng, locationMap.cameraPosition.target);
        assertEquals(CityEnum.SAINT_NAZAIRE.latlng, locationMap.markers.get(0).position);

        activity.findViewById(R.id.btnNewLocationCancel).performClick();
        waitForNests(1);
        // Cancel shows Saint-Nazaire's list, which holds a single nest.
        assertEquals(Collections.singletonList("Plage de Pornic"), nestNames());
    }

    @Test
    public void everyCityLiesInItsDepartment() {
        Map<String, List<LatLng>> departments = new HashMap<>();
        for (CityEnum city : CityEnum.values()) {
            // The department number is the text before " - " in the city name, so "44 - Nantes"
            // groups under "44".
            departments.computeIfAbsent(city.cityName.split(" - ")[0], number -> new ArrayList<>()).add(city.latlng);
        }
        // south, north, west and east edges of the overseas departments, Saint-Martin included
        Map<String, double[]> overseas = Map.of("971", new double[] {15.8, 18.2, -63.2, -61.0},
                "972", new double[] {14.3, 14.9, -61.3, -60.8}, "973", new double[] {2.1, 5.8, -54.6, -51.6},
                "974", new double[] {-21.4, -20.8, 55.2, 55.9});
        for (CityEnum city : CityEnum.values()) {
            String number = city.cityName.split(" - ")[0];
            double[] edges = overseas.get(number);
            if (edges == null) {
                // in mainland France, within 1.5 degrees of the middle of its department's cities
                double latitude = median(departments.get(number), true), longitude = median(departments.get(number), false);
                // A square three degrees wide around the department's median position.
                edges = new double[] {latitude - 1.5, latitude + 1.5, longitude - 1.5, longitude + 1.5};
            }
            assertTrue(city.name(), edges[0] < city.latlng.latitude && city.latlng.latitude < edges[1]
                    && edges[2] < city.latlng.longitude && city.latlng.longitude < edges[3]);
        }
    }

    /**
     * Returns the upper median: the value at index size / 2 of the sorted list, the third of four
     * values or the only one of one. A single far-off city moves it by at most one place, where it
     * would drag a mean.
     */
    private static double median(List<LatLng> positions, boolean latitude) {
        List<Double> values = new ArrayList<>();
        for (LatLng position : positions) {
            values.add(latitude ? position.latitude : position.longitude);
        }
        Collections.sort(values);
        return values.get(values.size() / 2);
    }

    @Test
    public void aNewRotationIsToldOnceAndTheInfoPopupShowsItsDate() {
        launchAndLoad();
        // The first load after a new rotation shows the notice, and the rotation's timestamp is
        // saved.
        waitUntil(() -> dialogTexts().contains("Les nids ont changé le 20/11/2026"));
        assertEquals("2026-11-20 00:00:00", preferences().getString("lastRotation", null));

        // The info item shows the same rotation text in its popup.
        menu().performIdentifierAction(R.id.action_info, 0);
        assertEquals("Les nids ont changé le 20/11/2026",
                texts(dialogWith(R.id.tvLastRotationTs).findViewById(R.id.tvLastRotationTs)).get(0));

        // Dismissing every dialog first means any notice found after the relaunch is a new one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        controller.pause().stop().destroy();
        // The saved timestamp now matches the server's rotation, so the second launch shows no
        // notice.
        launchAndLoad();
        assertFalse(dialogTexts().contains("Les nids ont changé le 20/11/2026"));
    }

    @Test
    public void theInterstitialIsShownOnceAtStart() {
        launchAndLoad();
        assertTrue(activity.adShown);
        // Exactly one "ad shown" log proves the interstitial did not show twice during the launch
        // and load.
        long shown = ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.equals("ad shown")).count();
        assertEquals(1, shown);
    }
}
