/*
 * Drives the add-nest page through the app's own views against the local nest server. Each test
 * opens the page from the nest list's add button, works the map through the click listeners the
 * page registered on it, fills the form fields and taps validate or cancel. It then checks toasts,
 * dialogs, logs and the server's own answers. openAddNest must run first in each test, because it
 * sets the map field that chooseCharacter and the map clicks read.
 */
package com.cydavio.pokenest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.cydavio.pokenest.Task.saver.SaveLocationHttpRequestTask;
import com.cydavio.pokenest.common.CityEnum;
import com.cydavio.pokenest.domain.Character;
import com.cydavio.pokenest.domain.Location;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest extends AppTest {

    /**
     * Map of the add-nest page, set by openAddNest; null until then.
     */
    private GoogleMap map;

    /** Taps "add" on the nest page and waits for its map with the known locations. */
    private void openAddNest() {
        launchAndLoad();
        activity.findViewById(R.id.fabNest).performClick();
        // The validate button exists only once the add-nest page has taken the nest list's place
        // in root_frame.
        waitUntil(() -> activity.findViewById(R.id.btnNewLocationValidate) != null);
        map = map(activity.findViewById(R.id.root_frame));
        // map() returns as soon as any marker exists, so this waits for all of them: the marker
        // for the new nest plus one per known location, five in the server's seed.
        waitUntil(() -> map.markers.size() == 1 + 5);
    }

    private void chooseCharacter(int id) {
        Spinner characters = activity.findViewById(R.id.spNewNestCharacter);
        // Searches by character id rather than by position, so the test does not depend on the
        // spinner's order; an id with no entry leaves the selection as it was.
        for (int position = 0; position < characters.getCount(); position++) {
            if (((Character) characters.getItemAtPosition(position)).getId() == id) {
                characters.setSelection(position);
            }
        }
        // Waiting for the new-nest marker at index 0 to get an icon lets the page react to the
        // selection before the test goes on.
        waitUntil(() -> map.markers.get(0).icon != null);
    }

    private void type(int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    private void validate() {
        activity.findViewById(R.id.btnNewLocationValidate).performClick();
    }

    @Test
    public void addsANestOnANewLocation() throws Exception {
        openAddNest();
        // Index 0 is the new nest's marker; it shows a placeholder title until a name is typed.
        Marker newNest = map.markers.get(0);
        assertEquals("Titre requis!", newNest.title);
        // Calls the page's own listener, as a tap on the map at that position would.
        map.onMapClickListener.onMapClick(new LatLng(47.2110, -1.5720));
        type(R.id.etNewLocationLocationName, "Butte Sainte-Anne");
        type(R.id.newLocationLocationResume, "Sous l'escalier");
        // The marker's title follows the name field as it is typed.
        assertEquals("Butte Sainte-Anne", newNest.title);
        chooseCharacter(54);
        // Clearing the log here makes the count below see only what happens after validating.
        ShadowLog.clear();
        validate();

        waitUntil(() -> "Nouveau nid ajouté, merci !".equals(ShadowToast.getTextOfLatestToast()));
        // Five rows: the four seed nests of Nantes plus the new one.
        waitForNests(5);
        // Rows are sorted by name, and "Butte" comes before the four seed names.
        assertEquals("Butte Sainte-Anne", nestNames().get(0));
        // the list, made again on the way back, reloads once
        settle();
        assertEquals(1, ShadowLog.getLogsForTag("NestFragment").stream().filter(log -> log.msg.equals("updateNestsAfterAction")).count());
        // The server gives the new location id 6, after the five seeded ones, stores the
        // coordinates as 47.211 and -1.572, and starts the vote count at 0.
        assertTrue(serverAnswer("v2LoadNests.php?maxCharacterId=251").contains("{\"locationId\":\"6\",\"locationTitle\":\"Butte Sainte-Anne\","
                + "\"locationResume\":\"Sous l'escalier\",\"latitude\":\"47.211\",\"longitude\":\"-1.572\",\"characterId\":\"54\",\"voteCount\":\"0\"}"));
    }

    @Test
    public void addsANestOnAKnownLocationByItsId() throws Exception {
        openAddNest();
        Marker chateau = null;
        for (Marker marker : map.markers) {
            if ("Château des ducs".equals(marker.title)) {
                chateau = marker;
            }
        }
        // Picking a known location's marker should fill the form from it, lock both fields and
        // hide that marker.
        map.onMarkerClickListener.onMarkerClick(chateau);
        EditText title = activity.findViewById(R.id.etNewLocationLocationName);
        assertEquals("Château des ducs", title.getText().toString());
        assertFalse(title.isEnabled());
        assertFalse(activity.findViewById(R.id.newLocationLocationResume).isEnabled());
        assertFalse(chateau.visible);
        chooseCharacter(54);
        validate();

        waitUntil(() -> "Nouveau nid ajouté, merci !".equals(ShadowToast.getTextOfLatestToast()));
        // The nest is attached to location 3, with that location's resume and coordinates.
        assertTrue(serverAnswer("v2LoadNests.php?maxCharacterId=251").contains("\"locationId\":\"3\",\"locationTitle\":\"Ch\\u00e2teau des ducs\","
                + "\"locationResume\":\"Dans les douves\",\"latitude\":\"47.2160\",\"longitude\":\"-1.5497\",\"characterId\":\"54\""));
        // The location list still ends with location 5, so picking a known location created no new
        // one.
        assertTrue(serverAnswer("v2LoadLocations.php").endsWith("\"locationId\":\"5\",\"locationTitle\":\"Plage de Pornic\","
                + "\"locationResume\":\"Sur la digue\",\"latitude\":\"47.1160\",\"longitude\":\"-2.1030\"}]}"));
    }

    @Test
    public void aTitleAndAPlacedMarkerAreRequiredAndCancelGoesBack() throws Exception {
        openAddNest();
        // Snapshot of the nests before any attempt, to prove below that nothing reached the
        // server.
        String nests = serverAnswer("v2LoadNests.php?maxCharacterId=251");
        type(R.id.etNewLocationLocationName, "Butte Sainte-Anne");
        // A title without a placed marker is refused with an error dialog.
        validate();
        assertTrue(dialogTexts().contains("Le titre, les détails et la position sont requis"));

        map.onMapClickListener.onMapClick(new LatLng(47.2110, -1.5720));
        type(R.id.etNewLocationLocationName, "");
        validate();
        // A position without a title is refused too; the count is 2 because the first error dialog
        // is still showing.
        assertEquals(2, Collections.frequency(dialogTexts(), "Le titre, les détails et la position sont requis"));
        assertEquals(nests, serverAnswer("v2LoadNests.php?maxCharacterId=251"));

        // Cancel shows the four seed nests again, and the add-nest page's views are gone.
        activity.findViewById(R.id.btnNewLocationCancel).performClick();
        waitForNests(4);
        assertNull(activity.findViewById(R.id.btnNewLocationValidate));
    }

    @Test
    public void withoutPlayServicesTheListAndTheAddNestPageStillWork() {
        // Static flag read by the map setup; restored in finally so later tests in the same run
        // keep Play Services.
        GoogleApiAvailability.present = false;
        try {
            launchAndLoad();
            activity.findViewById(R.id.fabNest).performClick();
            // The known locations still load even though no map is shown.
            waitUntil(() -> activity.lstLocations.size() == 5);
            // Choosing Saint-Nazaire here means the list shown after cancel holds that city's
            // single nest.
            answerCityPopup(CityEnum.SAINT_NAZAIRE, AlertDialog.BUTTON_POSITIVE);
            activity.findViewById(R.id.btnNewLocationCancel).performClick();
            waitForNests(1);
            // Taking the activity through pause, stop and destroy must not throw without Play
            // Services.
            controller.pause().stop().destroy();
        } finally {
            GoogleApiAvailability.present = true;
        }
    }

    @Test
    public void anInsertRefusedByTheServerBringsNoThanks() throws Exception {
        openAddNest();
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            // A length of -1 sends the 400 status with no body.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        });
        refusing.start();
        // Set only after openAddNest, so the page loaded through the nest server, while requests
        // made from now on through the system proxy settings reach the refusing server.
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        try {
            map.onMapClickListener.onMapClick(new LatLng(47.2110, -1.5720));
            type(R.id.etNewLocationLocationName, "Butte Sainte-Anne");
            chooseCharacter(54);
            validate();
            settle();
            // The refused save is logged under the task's tag with the 400 status in the message.
            assertTrue(ShadowLog.getLogsForTag("saveNestTask").stream()
                    .anyMatch(log -> log.msg.startsWith("Exception during saveNest task") && log.msg.contains("400")));
            // A refused insert brings no toast at all.
            assertNull(ShadowToast.getTextOfLatestToast());

            // One-element array, so the anonymous receiver can set a value the test then reads.
            boolean[] locationSaved = new boolean[1];
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    locationSaved[0] = true;
                }
            }, new IntentFilter("location-saved"));
            // Saving a location directly must fail the same way and send no "location-saved"
            // broadcast.
            new SaveLocationHttpRequestTask(activity, Location.newBuilder().name("Butte Sainte-Anne").resume("").build()).execute();
            settle();
            assertFalse(locationSaved[0]);
        } finally {
            // In finally so the refusing server stops even when an assertion fails; 0 stops it
            // without delay.
            refusing.stop(0);
        }
    }
}
