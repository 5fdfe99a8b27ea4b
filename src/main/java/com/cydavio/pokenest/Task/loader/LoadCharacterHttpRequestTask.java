/*
 * Fetches the character list from a remote endpoint on a background thread and hands the parsed
 * characters to MainActivity. doInBackground reads the response and parses it into a JSONObject,
 * returning null on any exception. onPostExecute then builds one Character per element of
 * "query_result" and calls updateCharacters with the list.
 */
package com.cydavio.pokenest.Task.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.cydavio.pokenest.MainActivity;
import com.cydavio.pokenest.domain.Character;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadCharacterHttpRequestTask extends AsyncTask<Void, Void, JSONObject> {

	final String TAG = "LoadCharacterTask";
	/**
	 * A MainActivity rather than a plain Context is needed because onPostExecute calls
	 * updateCharacters on it.
	 */
	MainActivity context;

	public LoadCharacterHttpRequestTask(MainActivity context) {
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		JSONObject jsonObj = null;
		String jsonText = null;

		try {
			// ----------------------------------------------
			// LOAD CHARACTERS
			// ----------------------------------------------
			String loadCharacters = "http://www.nestdata.example/v2LoadCharacters.php?maxCharacterId="
					+ URLEncoder.encode("251", "UTF-8");
			URL urlloadCharacters = new URL(loadCharacters);

			HttpURLConnection conLoadCharacters = (HttpURLConnection) urlloadCharacters.openConnection();
			BufferedReader inLoadCharacters = new BufferedReader(new InputStreamReader(
					conLoadCharacters.getInputStream()));
			// Only the first line of the response is read, so the whole JSON document must arrive
			// on one line.
			jsonText = inLoadCharacters.readLine();
			inLoadCharacters.close();
			Log.d(TAG, "SUCCESS during loadCharacter task : " + jsonText);
			jsonObj = new JSONObject(jsonText);
		} catch (Exception ex) {
			// Any network or parse failure is only logged and leaves jsonObj null, which
			// onPostExecute treats as nothing to do.
			Log.i(TAG, "ERROR during loadCharacter task : " + ex.getMessage());
		}
		return jsonObj;
	}

	@Override
	protected void onPostExecute(JSONObject aJsonObj) {
		if (aJsonObj != null) {
			try {
				JSONArray jsonArray = aJsonObj.getJSONArray("query_result");
				List<Character> lst = new ArrayList<Character>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject rec = jsonArray.getJSONObject(i);

					Character.CharacterBuilder builder = Character.newBuilder().id(Integer.valueOf(rec.getString("characterId")));

					// An isBase of "1" gives true and any other integer gives false; both id and
					// isBase arrive as strings and go through Integer.valueOf.
					if (rec.getString("isBase") != null) {
						int isBase = Integer.valueOf(rec.getString("isBase"));
						if (isBase == 1) {
							builder.isBase(true);
						} else {
							builder.isBase(false);
						}
					}

					Character character = builder.build();

					lst.add(character);
				}
				// Reached only when every record parsed; a JSONException anywhere in the loop
				// skips this call, so the activity never receives a partial list.
				context.updateCharacters(lst);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
