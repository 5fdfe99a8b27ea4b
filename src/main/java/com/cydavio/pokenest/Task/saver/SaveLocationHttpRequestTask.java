/*
 * Sends a new location's name and summary to the remote server as a GET query on a background
 * thread, then announces the save through a local broadcast on the UI thread. doInBackground
 * records the outcome in isSuccess, and onPostExecute reads it afterwards. The broadcast therefore
 * goes out only when the request finished without an exception.
 */
package com.cydavio.pokenest.Task.saver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.cydavio.pokenest.domain.Location;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SaveLocationHttpRequestTask extends AsyncTask<Void, Void, View> {

    private Location location;
    Context context;
    private boolean isSuccess;

    public SaveLocationHttpRequestTask(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    @Override
    protected View doInBackground(Void... voids) {
        try {
            // Both values are UTF-8 URL-encoded so spaces or ampersands cannot break the query; a
            // null name or summary makes encode throw, and the task ends without success.
            String s = "http://www.nestserver.example/v2InsertLocation.php?locationName=" + URLEncoder.encode(location.getName(), "UTF-8")
                    + "&locationResume=" + URLEncoder.encode(location.getResume(), "UTF-8");
            URL url = new URL(s);
            System.out.println(s);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Opening the input stream is what sends the request; an HTTP error status makes
            // HttpURLConnection throw here, so the success flag is never set.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            System.out.println("success during saveLocation task : " + s + " | " + in.readLine());
            isSuccess = true;
            in.close();
        } catch (Exception e) {
            System.out.println("Exception during saveLocation task : " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(View v) {
        if (isSuccess) {
            Log.d("sender", "Broadcasting message");
            Intent intent = new Intent("location-saved");
            // You can also include some extra data.
            intent.putExtra("message", "Message from SaveLocationTask");
            intent.putExtra("location", location);
            // Receivers registered for the "location-saved" action on the same
            // LocalBroadcastManager get the Location object itself as an extra.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
