/*
 * Records on the remote server that a character is found at an existing location, identified by
 * the two ids, then broadcasts NEST_SAVED locally. The network call runs in doInBackground.
 * onPostExecute then runs on the UI thread and broadcasts only if isSuccess was set, which happens
 * when the response stream opened and its first line was read without an exception.
 */
package com.cydavio.pokenest.Task.saver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SaveNestHttpRequestTask extends AsyncTask<Void, Void, View> {

    /**
     * SaveNestOnNewLocationHttpRequestTask uses the same action string, so a receiver can tell the
     * two apart only by the keys inside the "BUNDLE" extra.
     */
    public static final String NEST_SAVED = "nest-saved";
    private int characterId;
    private int locationId;
    private Context context;
    private boolean isSuccess;

    public SaveNestHttpRequestTask(Context context, int locationId, int characterId) {
        this.context = context;
        this.locationId = locationId;
        this.characterId = characterId;
    }

    @Override
    protected View doInBackground(Void... voids) {
        try {
            // The ids are plain integers and encoding leaves them unchanged: locationId 12 and
            // characterId 25 give locationId=12&characterId=25.
            String s = "http://www.nestserver.example/v2InsertNest.php?locationId=" + URLEncoder.encode(String.valueOf(locationId), "UTF-8")
                    + "&characterId=" + URLEncoder.encode(String.valueOf(characterId), "UTF-8");
            URL url = new URL(s);
            System.out.println(s);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            System.out.println("success during saveNest task : " + s + " | " + in.readLine());
            isSuccess = true;
            in.close();
        } catch (Exception e) {
            System.out.println("Exception during saveNest task : " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(View v) {
        if (isSuccess) {
            Log.d("saveNestTask", "Broadcasting message");
            Intent intent = new Intent(NEST_SAVED);
            // You can also include some extra data.
            intent.putExtra("message", "Message from SaveNestTask");
            Bundle extras = new Bundle();
            extras.putInt("locationId", locationId);
            extras.putInt("characterId", characterId);
            // Receivers must read locationId and characterId from this nested Bundle, not from the
            // intent's top-level extras.
            intent.putExtra("BUNDLE", extras);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
