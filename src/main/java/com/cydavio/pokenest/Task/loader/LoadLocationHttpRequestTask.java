/*
 * Downloads all locations on a background thread and announces them through a local broadcast.
 * doInBackground returns the parsed JSON object, or null on failure. onPostExecute turns each
 * "query_result" element into a Location and then broadcasts a LOCATION_LOADED intent carrying the
 * list under "lstLocations" inside a "BUNDLE" extra. Receivers registered with
 * LocalBroadcastManager for that action are called even when loading failed.
 */
package com.cydavio.pokenest.Task.loader;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cydavio.pokenest.domain.Location;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadLocationHttpRequestTask extends AsyncTask<Void, Void, JSONObject> {

	private final String TAG = "LoadLocationTask";
	/**
	 * Intent action that receivers must register for to get the location list.
	 */
	public static final String LOCATION_LOADED = "location-loaded";
	Context context;

	public LoadLocationHttpRequestTask(Context context) {
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		JSONObject jsonObj = null;
		String jsonText = null;

		try {
			// ----------------------------------------------
			// LOAD LOCATIONS
			// ----------------------------------------------
			String loadLocations = "http://www.nestdata.example/v2LoadLocations.php";
			URL urlloadLocations = new URL(loadLocations);

			HttpURLConnection conLoadLocations = (HttpURLConnection) urlloadLocations.openConnection();
			BufferedReader inLoadLocations = new BufferedReader(new InputStreamReader(conLoadLocations
					.getInputStream()));
			// Only the first response line is parsed, so the JSON must come on a single line.
			jsonText = inLoadLocations.readLine();
			inLoadLocations.close();
			Log.d(TAG, "SUCCESS during loadLocation task : " + jsonText);
			jsonObj = new JSONObject(jsonText);
		} catch (Exception ex) {
			Log.i(TAG, "ERROR during loadLocation task : " + ex.getMessage());
		}
		return jsonObj;
	}

	@Override
	protected void onPostExecute(JSONObject aJsonObj) {

		// Created before the null check so that a failed or empty load still broadcasts an empty
		// list rather than nothing.
		List<Location> lst = new ArrayList<Location>();

		if (aJsonObj != null) {
			try {
				JSONArray jsonArray = aJsonObj.getJSONArray("query_result");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject rec = jsonArray.getJSONObject(i);

					Location location = Location.newBuilder().name(rec.getString("locationTitle"))
							.id(Integer.valueOf(rec.getString("locationId"))).resume(rec.getString("locationResume"))
							.latlng(rec.getString("latitude"), rec.getString("longitude")).build();

					lst.add(location);
				}

			} catch (JSONException e) {
				// Records parsed before the failing one stay in lst and are still broadcast; for
				// example, if the third record lacks "latitude", two locations are sent.
				e.printStackTrace();
			}

		}

		Log.w("sender", "Broadcasting message");
		Intent intent = new Intent(LOCATION_LOADED);
		// You can also include some extra data.
		intent.putExtra("message", "Message from LoadLocationTask");

		Bundle b = new Bundle();
		// The cast relies on lst being the ArrayList created above, which is Serializable.
		b.putSerializable("lstLocations", (Serializable) lst);
		intent.putExtra("BUNDLE", b);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
