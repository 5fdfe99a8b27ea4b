/*
 * Fetches rotation data on a background thread and passes the "beginTs" string of the first
 * "query_result" element to MainActivity.checkNestRotation. A network or parse failure in
 * doInBackground yields null, and onPostExecute then does nothing.
 */
package com.cydavio.pokenest.Task.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.cydavio.pokenest.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRotationHttpRequestTask extends AsyncTask<Void, Void, JSONObject> {

	final String TAG = "LoadRotationTask";
	MainActivity context;

	public LoadRotationHttpRequestTask(MainActivity context) {
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		JSONObject jsonObj = null;
		String jsonText = null;

		try {
			// ----------------------------------------------
			// LOAD Rotations
			// ----------------------------------------------
			String loadRotations = "http://www.nestdata.example/v2LoadRotations.php";
			URL urlloadRotations = new URL(loadRotations);

			HttpURLConnection conLoadRotations = (HttpURLConnection) urlloadRotations.openConnection();
			BufferedReader inLoadRotations = new BufferedReader(new InputStreamReader(conLoadRotations
					.getInputStream()));
			// Only the first line of the response is parsed, so the JSON must come on one line.
			jsonText = inLoadRotations.readLine();
			inLoadRotations.close();
			Log.d(TAG, "SUCCESS during loadLocation task : " + jsonText);
			jsonObj = new JSONObject(jsonText);
		} catch (Exception ex) {
			Log.d(TAG, "ERROR during loadLocation task : " + ex.getMessage());
		}
		return jsonObj;
	}

	@Override
	protected void onPostExecute(JSONObject aJsonObj) {
		if (aJsonObj != null) {
			try {
				JSONArray jsonArray = aJsonObj.getJSONArray("query_result");
				// Only element 0 is used; an empty array makes getJSONObject throw a
				// JSONException, which is printed and leaves checkNestRotation uncalled.
				JSONObject rec = jsonArray.getJSONObject(0);
				String rotationTs = rec.getString("beginTs");
				// The timestamp is passed on as the raw string, without parsing.
				context.checkNestRotation(rotationTs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
