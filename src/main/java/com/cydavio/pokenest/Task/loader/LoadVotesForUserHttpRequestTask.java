/*
 * Loads the current device's votes on a background thread and broadcasts them locally. The
 * constructor reads the device's ANDROID_ID as userId, and doInBackground sends it URL-encoded as
 * a query parameter and parses the first response line. onPostExecute converts each "query_result"
 * record into a Vote and sends a VOTE_LOADED intent with the list under "lstNests" inside a
 * "BUNDLE" extra.
 */
package com.cydavio.pokenest.Task.loader;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cydavio.pokenest.domain.Vote;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadVotesForUserHttpRequestTask extends AsyncTask<Void, Void, JSONObject> {

	private final String TAG = "LoadVoteTask";
	public static final String VOTE_LOADED = "vote-loaded";
	private String userId;
	private Context context;

	public LoadVotesForUserHttpRequestTask(Context context) {
		this.context = context;
		// Read once at construction, so a given task instance always queries for the same user;
		// the application context is used only to reach the content resolver.
		this.userId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		JSONObject jsonObj = null;
		String jsonText = null;

		try {
			// ----------------------------------------------
			// LOAD VOTES
			// ----------------------------------------------
			String loadVotes = "http://www.nestdata.example/v2LoadVotesForUser.php?userId="
					+ URLEncoder.encode(userId, "UTF-8");
			URL urlLoadVotes = new URL(loadVotes);

			HttpURLConnection conLoadVotes = (HttpURLConnection) urlLoadVotes.openConnection();
			BufferedReader inLoadVotes = new BufferedReader(new InputStreamReader(conLoadVotes
					.getInputStream()));
			jsonText = inLoadVotes.readLine();
			inLoadVotes.close();
			Log.d(TAG, "SUCCESS during loadVotesForUser task : " + jsonText);
			jsonObj = new JSONObject(jsonText);
		} catch (Exception ex) {
			// On failure jsonObj stays null, and no broadcast is sent at all.
			Log.i(TAG, "ERROR during loadVotesForUser task : " + ex.getMessage());
		}
		return jsonObj;
	}

	@Override
	protected void onPostExecute(JSONObject aJsonObj) {
		if (aJsonObj != null) {
			try {
				JSONArray jsonArray = aJsonObj.getJSONArray("query_result");

				List<Vote> lst = new ArrayList<Vote>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject rec = jsonArray.getJSONObject(i);

					// An isPositive of "1" becomes true and any other integer false; the ids
					// arrive as strings and go through Integer.valueOf.
					Vote vote = Vote.newBuilder().isPositive(Integer.valueOf(rec.getString("isPositive")) == 1)
							.locationId(Integer.valueOf(rec.getString("locationId")))
							.characterId(Integer.valueOf(rec.getString("characterId")))
							.userId(rec.getString("userId")).build();

					lst.add(vote);
				}

				// The broadcast sits inside the try, so unlike the location and nest loaders, a
				// null response or a JSONException in any record means receivers get no
				// VOTE_LOADED intent.
				Log.d("sender", "Broadcasting message");
				Intent intent = new Intent(VOTE_LOADED);
				// You can also include some extra data.
				intent.putExtra("message", "Message from LoadNestTask");

				Bundle b = new Bundle();
				b.putSerializable("lstNests", (Serializable) lst);
				intent.putExtra("BUNDLE", b);
				LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
