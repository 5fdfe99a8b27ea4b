package com.cydavio.pokenest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydavio.pokenest.common.CityEnum;
import com.cydavio.pokenest.domain.Nest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import nestserver.NestServer;

/** Starts the nest server stand-in with its seed and the app as a user with a device id opens it. */
public abstract class AppTest {

    static final String DEVICE_ID = "device-under-test";

    NestServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new NestServer(NestServer.SEED);
        server.becomeHttpProxy();
        // The app reads this as its user id, so tests can query the server's votes with
        // userId=DEVICE_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void stopServer() {
        // Let in-flight background loads finish before the server goes, so none of them fail
        // against a closed port.
        settle();
        server.stop();
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Opens the app and waits for the nest list of the city. */
    MainActivity launchAndLoad() {
        launch();
        // The lists can fill before the adapter is set, so all three are awaited.
        waitUntil(() -> activity.lstNests.size() > 0 && activity.lstCharacters.size() > 0 && nestList().getAdapter() != null);
        return activity;
    }

    ListView nestList() {
        return activity.findViewById(R.id.lvNests);
    }

    /** Waits until the nest list, shown again if it was left, has that many rows. */
    void waitForNests(int count) {
        // nestList() is null while LocationFragment holds root_frame.
        waitUntil(() -> nestList() != null && nestList().getAdapter() != null && nestList().getAdapter().getCount() == count);
    }

    /** Picks the city in the city popup and taps the button. */
    static void answerCityPopup(CityEnum city, int button) {
        AlertDialog popup = (AlertDialog) dialogWith(R.id.spCities);
        ((Spinner) popup.findViewById(R.id.spCities)).setSelection(city.ordinal());
        popup.getButton(button).performClick();
        // Wait for the dismissal so a later dialogWith(R.id.spCities) cannot find this popup
        // again.
        waitUntil(() -> !popup.isShowing());
    }

    /** The map that a map view under the given view hands over, once it has markers. */
    static GoogleMap map(View parent) {
        MapView mapView = parent.findViewById(R.id.map);
        // The one-slot array lets the callback lambda hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        // The map can arrive before its markers are added, so both are awaited.
        waitUntil(() -> map[0] != null && !map[0].markers.isEmpty());
        return map[0];
    }

    /** The location names of the nest list's rows. */
    List<String> nestNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < nestList().getAdapter().getCount(); i++) {
            names.add(((Nest) nestList().getAdapter().getItem(i)).getLocation().getName());
        }
        return names;
    }

    /** The showing dialog that holds the view. */
    static Dialog dialogWith(int viewId) {
        // Returns the first match in shown order, or null if none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The showing dialogs' texts. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** Asks the nest server directly, as another user's app would. */
    String serverAnswer(String pageAndQuery) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/" + pageAndQuery);
        // NO_PROXY sends the request straight to the server, bypassing the proxy the app uses;
        // each answer is read as one line.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openConnection(Proxy.NO_PROXY).getInputStream(), StandardCharsets.UTF_8))) {
            return in.readLine();
        }
    }

    /** Runs the main thread's queue, while the app's background loads go on, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // After a 10 s deadline the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle() runs the queued main-thread work, which delivers the results posted by
            // background tasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Waits until the app's background tasks are done and their results delivered. */
    static void settle() {
        // A runnable on the serial executor runs only after every task queued before it. Three
        // rounds also cover results that queue further tasks, up to that depth.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            waitUntil(() -> done.getCount() == 0);
        }
    }

    /** The texts of the visible text views under the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, even children that are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
