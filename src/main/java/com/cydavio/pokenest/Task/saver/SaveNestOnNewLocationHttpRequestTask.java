/*
 * Saves a brand-new location together with a nest on it in a single server request, sending name,
 * summary, coordinates and character id as a GET query. As in the other save tasks, doInBackground
 * sets isSuccess only when the response stream opens and its first line is read without an
 * exception. onPostExecute then broadcasts NEST_SAVED on the UI thread. Unlike
 * SaveNestHttpRequestTask, the broadcast carries the location name rather than a location id,
 * because this request sends no id for the location.
 */
package com.cydavio.pokenest.Task.saver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.cydavio.pokenest.domain.Location;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * AsyncTask that saves nest to remote database + new location
 */
public class SaveNestOnNewLocationHttpRequestTask extends AsyncTask<Void, Void, View> {

    public static final String NEST_SAVED = "nest-saved";
    private Location location;
    private Context context;
    private int characterId;
    private final String TAG = "saveNestTask";
    private boolean isSuccess;

    public SaveNestOnNewLocationHttpRequestTask(Context context, Location location, int characterId) {
        this.context = context;
        this.location = location;
        this.characterId = characterId;
    }

    @Override
    protected View doInBackground(Void... voids) {
        try {
            // Latitude and longitude are concatenated in Java's default double form, so 48.85
            // becomes "48.85", while the text fields are UTF-8 URL-encoded. A null name or summary
            // throws and ends the task without success.
            String s = "http://www.nestserver.example/v2InsertNestOnNewLocation.php?locationName=" + URLEncoder.encode(location.getName(), "UTF-8")
                    + "&locationResume=" + URLEncoder.encode(location.getResume(), "UTF-8")
                    + "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude()
                    + "&characterId=" + URLEncoder.encode(String.valueOf(characterId), "UTF-8");
            URL url = new URL(s);
            Log.d(TAG, s);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            Log.d(TAG, "success during saveNest task : " + s + " | " + in.readLine());
            isSuccess = true;
            in.close();
        } catch (Exception e) {
            Log.d(TAG, "Exception during saveNest task : " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(View v) {
        if (isSuccess) {
            Log.d(TAG, "Broadcasting message");
            Intent intent = new Intent(NEST_SAVED);
            // You can also include some extra data.
            intent.putExtra("message", "Message from SaveNestTask");
            Bundle extras = new Bundle();
            extras.putInt("characterId", characterId);
            // The bundle holds characterId and locationName only; a receiver that expects
            // locationId, as sent by SaveNestHttpRequestTask, gets 0 from getInt here.
            extras.putString("locationName", location.getName());
            intent.putExtra("BUNDLE", extras);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
