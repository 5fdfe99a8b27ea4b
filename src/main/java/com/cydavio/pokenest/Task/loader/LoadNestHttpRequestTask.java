/*
 * Loads nest data on a background thread, groups it by location and broadcasts the resulting
 * nests. Each row of "query_result" pairs one location with one character and its vote count.
 * onPostExecute builds both objects per row, addToMap collects characters under their location,
 * and convertMapToLstNests turns each group into a Nest. The NEST_LOADED broadcast carries the
 * list under "lstNests" in a "BUNDLE" extra and is sent whether or not loading succeeded.
 */
package com.cydavio.pokenest.Task.loader;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cydavio.pokenest.domain.Character;
import com.cydavio.pokenest.domain.Location;
import com.cydavio.pokenest.domain.Nest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadNestHttpRequestTask extends AsyncTask<Void, Void, JSONObject> {

	final String TAG = "LoadNestTask";
	/**
	 * Action string of the broadcast sent from onPostExecute; receivers must register for this
	 * value.
	 */
	public static String NEST_LOADED = "nest-loaded";

	private Context context;

	public LoadNestHttpRequestTask(Context aContext) {
		this.context = aContext;
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		JSONObject jsonObj = null;
		String jsonText = null;

		try {
			// ----------------------------------------------
			// LOAD NESTS
			// ----------------------------------------------
			String loadNests = "http://www.nestdata.example/v2LoadNests.php?maxCharacterId="
					+ URLEncoder.encode("251", "UTF-8");
			URL urlloadNests = new URL(loadNests);

			HttpURLConnection conLoadNests = (HttpURLConnection) urlloadNests.openConnection();
			BufferedReader inLoadNests = new BufferedReader(new InputStreamReader(conLoadNests.getInputStream()));
			jsonText = inLoadNests.readLine();
			inLoadNests.close();
			Log.d(TAG, "SUCCESS during loadNests task : " + jsonText);
			jsonObj = new JSONObject(jsonText);
		} catch (Exception ex) {
			Log.i(TAG, "ERROR during loadNests task : " + ex.getMessage());
		}
		return jsonObj;
	}

	@Override
	protected void onPostExecute(JSONObject aJsonObj) {

		List<Nest> lstNests = new ArrayList<Nest>();
		// Keys are Location objects, so rows are grouped together only when their Locations are
		// equal under Location's equals and hashCode.
		HashMap<Location, List<Character>> map = new HashMap<Location, List<Character>>();

		if (aJsonObj != null) {
			try {
				JSONArray jsonArray = aJsonObj.getJSONArray("query_result");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject rec = jsonArray.getJSONObject(i);

					Location location = Location.newBuilder().name(rec.getString("locationTitle"))
							.id(Integer.valueOf(rec.getString("locationId"))).resume(rec.getString("locationResume"))
							.latlng(rec.getString("latitude"), rec.getString("longitude")).build();

					Character character = Character.newBuilder().id(Integer.valueOf(rec.getString("characterId")))
							.voteCount(Integer.valueOf(rec.getString("voteCount"))).build();

					addToMap(map, location, character);
				}

				// With no rows, lstNests stays the empty list from above. A JSONException in the
				// loop also skips conversion, so even rows parsed before it are dropped and an
				// empty list is broadcast.
				if (map.size() != 0) {
					lstNests = convertMapToLstNests(map);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		Log.d(TAG, "Broadcasting message");
		Intent intent = new Intent(NEST_LOADED);
		// You can also include some extra data.
		intent.putExtra("message", "Message from LoadNestTask");

		Bundle b = new Bundle();
		b.putSerializable("lstNests", (Serializable) lstNests);
		intent.putExtra("BUNDLE", b);
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
	}

	/**
	 * Appends value to the list stored under key, creating that list the first time the key
	 * appears; for example, rows (location 5, character 10) and (location 5, character 20) end up
	 * as one key with two characters.
	 */
	private void addToMap(HashMap<Location, List<Character>> map, Location key, Character value) {
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<Character>());
		}
		map.get(key).add(value);
	}

	private List<Nest> convertMapToLstNests(HashMap<Location, List<Character>> map) {
		List<Nest> lstNests = new ArrayList<Nest>();

		// Nests come out in HashMap iteration order, not in the order the rows arrived.
		for (Map.Entry<Location, List<Character>> entry : map.entrySet()) {

			Nest.NestBuilder nestBuilder = Nest.newBuilder().location(entry.getKey());

			List<Character> lstCharacters = entry.getValue();

			// The list goes through the sort before the builder sees it, so characters are added
			// in the order the sort leaves them.
			Character.sortCharactersByVotes(lstCharacters);

			for (Character character : lstCharacters) {
				nestBuilder.character(character);
			}

			lstNests.add(nestBuilder.build());
		}
		return lstNests;
	}
}
