/*
 * Sends a user's vote on whether a character is at a location to the remote server without
 * reporting back. The query is built from the Vote plus the fragment's userId, and opening the
 * response stream sends it. Any exception is caught and dropped, and onPostExecute does nothing,
 * so callers get neither a result nor a notice.
 */
package com.cydavio.pokenest.Task.saver;

import android.os.AsyncTask;
import android.view.View;

import com.cydavio.pokenest.domain.Vote;
import com.cydavio.pokenest.fragment.NestFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SaveVoteHttpRequestTask extends AsyncTask<Void, Void, View> {

    final String TAG = "SaveVoteHttpRequestTask";
    private Vote vote;
    private NestFragment nestFragment;

    public SaveVoteHttpRequestTask(NestFragment nestFragment, Vote vote) {
        this.nestFragment = nestFragment;
        this.vote = vote;
    }

    @Override
    protected View doInBackground(Void... voids) {
        try {
            // The server receives the flag as 1 for a positive vote and 0 otherwise.
            int positiveAsInt = (vote.isPositive) ? 1 : 0;
            // userId is read from the fragment when the background thread runs, not taken from the
            // Vote. A null userId makes encode throw, and the vote is then never sent.
            String s = "http://www.nestserver.example/v2InsertVote.php?userId=" + URLEncoder.encode(nestFragment.userId, "UTF-8")
                    + "&locationId=" + URLEncoder.encode(String.valueOf(vote.locationId), "UTF-8")
                    + "&characterId=" + URLEncoder.encode(String.valueOf(vote.characterId), "UTF-8")
                    + "&isPositive=" + URLEncoder.encode(String.valueOf(positiveAsInt), "UTF-8");
            URL url = new URL(s);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            in.close();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(View v) {
    }

}
