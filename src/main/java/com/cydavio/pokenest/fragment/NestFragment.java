/*
 * Shows the nests held by MainActivity in a list, narrowed to a chosen character and to the area
 * around the user's stored city, and opens a details dialog for a tapped nest. HTTP tasks do the
 * loading and report back through local broadcasts. A nest-loaded broadcast rebuilds the list and
 * then requests the user's votes, and the vote broadcast marks the voted characters on the listed
 * nests. Broadcasts for character loading, city change and nest saving either rebuild the spinner
 * or start a new nest load. The full sorted list lives in mainActivity.lstNests, while
 * lstNestsOnNestFragment holds the filtered subset the adapter shows; both filtering paths restart
 * from the activity's list.
 */
package com.cydavio.pokenest.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.cydavio.pokenest.MainActivity;
import com.cydavio.pokenest.R;
import com.cydavio.pokenest.Task.loader.LoadLocationHttpRequestTask;
import com.cydavio.pokenest.Task.loader.LoadNestHttpRequestTask;
import com.cydavio.pokenest.Task.loader.LoadVotesForUserHttpRequestTask;
import com.cydavio.pokenest.adapter.CharacterBaseAdapter;
import com.cydavio.pokenest.adapter.CharacterVoteBaseAdapter;
import com.cydavio.pokenest.adapter.NestBaseAdapter;
import com.cydavio.pokenest.common.CityEnum;
import com.cydavio.pokenest.common.PreferenceEnum;
import com.cydavio.pokenest.domain.Character;
import com.cydavio.pokenest.domain.Nest;
import com.cydavio.pokenest.domain.Vote;

import java.util.ArrayList;
import java.util.List;

public class NestFragment extends Fragment {
    private static final String TAG = "NestFragment";

    /**
     * Action of the local broadcast sent by showNestOnMap; the nest's location travels in its
     * "location" extra.
     */
    public static String SHOW_NEST_ON_MAP = "show-nest-on-map";

    MainActivity mainActivity;
    private static final String ARG_SECTION_NUMBER = "section_number";

    public ListView lvNests;
    TextView tvNestMessage;
    NestBaseAdapter adapter;
    ProgressBar pb;
    View rootView;
    /**
     * Stays "DEFAULT" until onCreateView replaces it with the device's ANDROID_ID; the field is
     * public, and popUpNestDetails hands this fragment to CharacterVoteBaseAdapter.
     */
    public String userId = "DEFAULT";
    Spinner spCharacters;
    SwipeRefreshLayout swipeContainer;

    /**
     * Holds the spinner's selection: empty means no character filter, otherwise one character,
     * because every writer clears it before adding. Only element 0 is read, by the filter and by
     * getSelectedCharacter.
     */
    List<Character> lstSelectedCharacter = new ArrayList<>();

    /**
     * Right after onCreateView this is the same list object as mainActivity.lstNests; after either
     * filtering path it is a fresh list built by keepOnlyNestsInTheAreaForTheLstNest, though its
     * Nest objects are still shared with the activity's list.
     */
    List<Nest> lstNestsOnNestFragment = new ArrayList<>();

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static NestFragment newInstance(int sectionNumber) {
        // The section number goes into the arguments bundle, which the framework keeps across
        // fragment re-creation; nothing in this class reads it back.
        NestFragment fragment = new NestFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity)getActivity();
        rootView = inflater.inflate(R.layout.fragment_nest, container, false);
        pb = (ProgressBar)rootView.findViewById(R.id.pbLoading);
        tvNestMessage = (TextView)rootView.findViewById(R.id.tvNestMessage);

        Button fabNest = (Button)rootView.findViewById(R.id.fabNest);
        fabNest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceByLocationFragment();
            }
        });

        lvNests = (ListView)rootView.findViewById(R.id.lvNests);
        lvNests.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                Nest nest = (Nest)lvNests.getAdapter().getItem(position);

                popUpNestDetails(nest);
            }
        });

        // Register receiver to update the ListView when the new nest is loaded. The view is made
        // again when the user comes back from LocationFragment, while the receivers registered the
        // first time stay until onDestroy, so each one is unregistered before it is registered.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mNestUpdatedReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mNestUpdatedReceiver,
                new IntentFilter(LoadNestHttpRequestTask.NEST_LOADED));

        // Reuses the nests the activity already holds. Only an empty list shows the progress bar
        // and starts a load, so coming back from LocationFragment with nests cached does not
        // reload them.
        lstNestsOnNestFragment = mainActivity.lstNests;
        if (lstNestsOnNestFragment.isEmpty()) {
            pb.setVisibility(View.VISIBLE);
            loadNestsAction();
        }

        // Look up the SwipeRefreshLayout which holds the layout for the nests
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers loading additional data
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads both nests and locations; the refresh animation stops
                // only when the nest-loaded broadcast reaches mNestUpdatedReceiver.
                loadNestsAction();
                loadLocationsAction();
            }
        });

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCharacterLoadedReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mCharacterLoadedReceiver, new IntentFilter("character-loaded"));
        // Fills the spinner at once from mainActivity.lstCharacters; when the character-loaded
        // broadcast arrives later, the receiver rebuilds the spinner with the loaded characters.
        initiateSpCharacterFilter();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mUserCityChangedReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mUserCityChangedReceiver, new IntentFilter("user-city-changed"));

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mNestSavedReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mNestSavedReceiver, new IntentFilter("nest-saved"));

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mVotesUpdatedReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mVotesUpdatedReceiver, new IntentFilter("vote-loaded"));

        // Get android ID for the current user
        userId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        return rootView;
    }

    /**
     * Listener called when the characters have been loaded.
     */
    private BroadcastReceiver mCharacterLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            initiateSpCharacterFilter();
        }
    };

    /**
     * Listener called when a nest has been saved and reload all the nests
     */
    private BroadcastReceiver mNestSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d(TAG, "Got message: " + message);
            // Reloads the whole nest list; the result comes back through mNestUpdatedReceiver,
            // which reapplies the current filters.
            loadNestsAction();
        }
    };

    /**
     * Listener called when the nests have been loaded, updates the list and loads the user votes
     */
    private BroadcastReceiver mNestUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);

            // Hides both the initial progress bar and the refresh animation before the payload is
            // checked, so an empty or missing list still ends the loading state.
            pb.setVisibility(View.INVISIBLE);

            //On stop l'animation de refresh
            swipeContainer.setRefreshing(false);

            // The list arrives in a "BUNDLE" bundle under the key "lstNests"; a null or empty list
            // leaves the shown list and the votes untouched.
            ArrayList<Nest> receivedLst = (ArrayList<Nest>)intent.getBundleExtra("BUNDLE").get("lstNests");
            if (receivedLst != null && !receivedLst.isEmpty()) {
                Log.d(TAG, "lstNests is not null, let's update");
                updateNestsAfterAction(receivedLst);
                /**
                 * Load the votes for the new nest list
                 */
                loadVotesForUserAction();
            }
        }
    };

    /**
     * Listener called when the user votes have been loaded, marks the voted characters
     */
    private BroadcastReceiver mVotesUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);

            // Votes are read under the same "lstNests" key inside a "BUNDLE" bundle; a null or
            // empty list changes nothing.
            ArrayList<Vote> receivedLst = (ArrayList<Vote>)intent.getBundleExtra("BUNDLE").get("lstNests");
            if (receivedLst != null && !receivedLst.isEmpty()) {
                Log.d(TAG, "lstNests is not null, let's update");
                // The flags are set on Nest objects shared with the activity's list; the list
                // adapter is not rebuilt here.
                updateUserVotes(receivedLst);
            }
        }
    };

    /**
     * Listener called when a user city has changed and reload the correct nests
     */
    private BroadcastReceiver mUserCityChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);

            // A non-null "userCity" extra is the only trigger. The city value itself is not used
            // here: keepOnlyNestsInTheAreaForTheLstNest reads the city from shared preferences
            // when the reloaded nests arrive.
            CityEnum userCity = (CityEnum)intent.getSerializableExtra("userCity");
            if (userCity != null) {
                Log.d(TAG, "userCity is not null, let's update");
                tvNestMessage.setVisibility(View.GONE);

                //Set spinner to "aucun pokemon"
                spCharacters.setSelection(0);
                // Clearing the selection as well as moving the spinner means the reload in
                // updateNestsAfterAction applies no character filter, whatever the spinner
                // callback has done by then.
                lstSelectedCharacter.clear();

                loadNestsAction();
            }
        }
    };

    public void loadLocationsAction() {
        //Load al the location for the selected city
        LoadLocationHttpRequestTask task = new LoadLocationHttpRequestTask(getActivity());
        task.execute();
    }

    /**
     * Starts the task with the application context; this fragment waits for its
     * LoadNestHttpRequestTask.NEST_LOADED broadcast.
     */
    public void loadNestsAction() {
        //Load all the nests
        LoadNestHttpRequestTask task = new LoadNestHttpRequestTask(getActivity().getApplicationContext());
        task.execute();
    }

    /**
     * Order matters: the full list goes through Nest.sortNests and is stored in the activity
     * first, then the character and area filters narrow a separate list for the adapter. For
     * example, with 10 loaded nests, of which 3 contain the selected character and 2 of those lie
     * within 25 km, 2 rows are shown and mainActivity.lstNests keeps all 10.
     */
    public void updateNestsAfterAction(List<Nest> nests) {
        Log.i(TAG, "updateNestsAfterAction");
        Nest.sortNests(nests);
        mainActivity.lstNests = nests;
        lstNestsOnNestFragment = nests;

        //Ajout le filtre si pour la liste de nest a jour (sauf si lstSelectedCharacter est vide = pas de filtre)
        lstNestsOnNestFragment = filterNestsByCharacter(lstNestsOnNestFragment, lstSelectedCharacter);

        lstNestsOnNestFragment = keepOnlyNestsInTheAreaForTheLstNest(lstNestsOnNestFragment);

        //Remplir l'adaptateur avec les nests filtrés
        adapter = new NestBaseAdapter(getContext(), lstNestsOnNestFragment, getSelectedCharacter());
        lvNests.setAdapter(adapter);
    }

    public Character getSelectedCharacter() {
        // Returns null when no filter is active, otherwise the single selected character.
        return (lstSelectedCharacter == null || lstSelectedCharacter.isEmpty()) ? null : lstSelectedCharacter.get(0);
    }

    public void initiateSpCharacterFilter() {
        Log.d(TAG, "initiateSpCharacterFilter");

        List<Character> lstCharactersForSpinner = new ArrayList<>();
        lstCharactersForSpinner.addAll(mainActivity.lstCharacters);
        //rajouter un filtre "aucun pokémon"
        lstCharactersForSpinner.add(0, Character.newBuilder().id(-1).build());

        spCharacters = (Spinner)rootView.findViewById(R.id.spCharacters);

        CharacterBaseAdapter characterAdapter = new CharacterBaseAdapter(getContext(), lstCharactersForSpinner);
        spCharacters.setAdapter(characterAdapter);

        spCharacters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both branches reset the working list to the activity's full list before
                // filtering, so changing character never filters an already filtered list. An
                // empty activity list skips filtering and leaves the current adapter in place.
                if (position == 0) {
                    lstSelectedCharacter.clear();
                    lstNestsOnNestFragment = mainActivity.lstNests;

                    if (!lstNestsOnNestFragment.isEmpty()) {
                        filter();
                    }
                }
                else {
                    lstSelectedCharacter.clear();
                    lstSelectedCharacter.add((Character)parent.getAdapter().getItem(position));
                    lstNestsOnNestFragment = mainActivity.lstNests;

                    if (!lstNestsOnNestFragment.isEmpty()) {
                        filter();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Rien à faire ici...
            }
        });
    }

    /**
     * Filters whatever lstNestsOnNestFragment holds at call time; its only caller, the spinner
     * callback, first resets it to mainActivity.lstNests.
     */
    public void filter() {
        lstNestsOnNestFragment = filterNestsByCharacter(lstNestsOnNestFragment, lstSelectedCharacter);

        lstNestsOnNestFragment = keepOnlyNestsInTheAreaForTheLstNest(lstNestsOnNestFragment);

        //Remplir l'adaptateur avec les nests filtrés
        adapter = new NestBaseAdapter(getContext(), lstNestsOnNestFragment, getSelectedCharacter());
        lvNests.setAdapter(adapter);
    }

    /**
     * Keeps a nest when any of its characters has the same id as the first selected character.
     * With nothing selected it returns the input list object itself, not a copy. For example,
     * selecting id 25 keeps a nest whose characters have ids 1 and 25 and drops one with ids 4 and
     * 7.
     */
    public List<Nest> filterNestsByCharacter(List<Nest> lstToFilter, List<Character> lstSelectedCharacter) {
        List<Nest> lstFiltered = new ArrayList<>();

        if (lstSelectedCharacter != null && !lstSelectedCharacter.isEmpty()) {
            /**
             * Cette liste contient le pokemon sur nest.lstCharacters? Si oui, lstFiltered.add(nest)
             */
            for (Nest nest : lstToFilter) {
                for (Character character : nest.getCharactersLst()) {
                    if (character.getId() == lstSelectedCharacter.get(0).getId()) {
                        lstFiltered.add(nest);
                    }
                }
            }

            // The message set here can be replaced right away, because
            // keepOnlyNestsInTheAreaForTheLstNest then sets the same TextView from its own result.
            if (lstFiltered.isEmpty()) {
                tvNestMessage.setText("Aucun nid de ce genre signalé dans cette ville");
                tvNestMessage.setVisibility(View.VISIBLE);
            }
            else {
                tvNestMessage.setVisibility(View.GONE);
            }

        }
        else {
            // No character selected -> do nothing, lstFiltered is equal to List of all nests
            lstFiltered = lstToFilter;
        }

        return lstFiltered;
    }

    /**
     * Keeps nests that lie less than 25,000 metres from the stored city's coordinates. The city
     * comes from the "PREFERENCE" shared preferences under PreferenceEnum.USER_CITY and defaults
     * to NANTES. A stored name that is not a CityEnum constant makes valueOf throw
     * IllegalArgumentException.
     */
    public List<Nest> keepOnlyNestsInTheAreaForTheLstNest(List<Nest> lstToFilter) {
        List<Nest> lstFilteredOnArea = new ArrayList<>();

        String userCityInSharedPreference = getActivity().getSharedPreferences("PREFERENCE", getActivity().MODE_PRIVATE).getString(PreferenceEnum.USER_CITY.name(), CityEnum.NANTES.name());
        LatLng userCityLatlng = CityEnum.valueOf(userCityInSharedPreference).latlng;

        for (Nest nest : lstToFilter) {
            Location nestLocation = new Location("nest");
            nestLocation.setLatitude(nest.getLocation().latitude);
            nestLocation.setLongitude(nest.getLocation().longitude);

            Location userCityLocation = new Location("userCity");
            userCityLocation.setLatitude(userCityLatlng.latitude);
            userCityLocation.setLongitude(userCityLatlng.longitude);

            // distanceTo returns metres, so the test is strictly under 25 km: a nest 24.9 km away
            // is kept, while one at exactly 25,000 m or 30 km away is dropped.
            if(nestLocation.distanceTo(userCityLocation) < 25000) {
                lstFilteredOnArea.add(nest);
            }
        }

        // Runs after the character filter on every path, so the visible message follows this
        // result: any empty outcome shows it and any non-empty one hides it.
        if (lstFilteredOnArea.isEmpty()) {
            tvNestMessage.setText("Aucun nid de ce genre signalé dans cette ville");
            tvNestMessage.setVisibility(View.VISIBLE);
        }
        else {
            tvNestMessage.setVisibility(View.GONE);
        }

        return lstFilteredOnArea;
    }

    /**
     * Called only after a non-empty nest list arrives; the votes are expected on the "vote-loaded"
     * broadcast that mVotesUpdatedReceiver listens for.
     */
    public void loadVotesForUserAction() {
        //Load all the votes for the current nest list and set userVoted for each nest concerned
        LoadVotesForUserHttpRequestTask task = new LoadVotesForUserHttpRequestTask(getContext());
        task.execute();
    }

    /**
     * Builds a new dialog on each tap, showing the location name and summary and a vote list
     * backed by CharacterVoteBaseAdapter, which receives this fragment. OK has an empty listener,
     * so it only closes the dialog, and tapping outside also cancels it.
     */
    public void popUpNestDetails(final Nest nest) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View viewNestDetails = inflater.inflate(R.layout.popup_nest_details, null);
        alert.setView(viewNestDetails);

        ListView lvCharactersVote = (ListView) viewNestDetails.findViewById(R.id.lvCharactersVote);

        //Adaptateur des votes pour les personnages de ce nid
        CharacterVoteBaseAdapter characterVoteAdapter = new CharacterVoteBaseAdapter(this, nest);
        lvCharactersVote.setAdapter(characterVoteAdapter);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        TextView tvLocationName = (TextView) viewNestDetails.findViewById(R.id.tvLocationName);
        tvLocationName.setText(nest.getLocation().getName());

        TextView tvLocationResume = (TextView) viewNestDetails.findViewById(R.id.tvResume);
        tvLocationResume.setText(nest.getLocation().getResume());

        //Bouton "Afficher sur la map", caché pour "Home"
        ImageButton ibShowNestOnMap = (ImageButton) viewNestDetails.findViewById(R.id.ibShowNestOnMap);

        // The map button is hidden for a location named "Home", compared ignoring case; for any
        // other location it broadcasts that location.
        if(nest.getLocation() == null || nest.getLocation().getName().equalsIgnoreCase("Home")){
            ibShowNestOnMap.setVisibility(View.GONE);
        }
        else{
            ibShowNestOnMap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showNestOnMap(nest);
                }
            });
        }

        AlertDialog alertDialog = alert.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();
    }

    /**
     * Matches each vote to the listed nests by location id, then to their characters by character
     * id, and sets isVotedByUser. This method only ever sets the flag to true. For example, a vote
     * with locationId 12 and characterId 25 flags character 25 in every listed nest at location
     * 12.
     */
    public void updateUserVotes(List<Vote> lstVotes) {
        for (Vote vote : lstVotes) {
            for (Nest nest : lstNestsOnNestFragment) {
                if (nest.getLocation().getId() == vote.locationId ) {
                    for (Character character : nest.getCharactersLst()) {
                        if (character.getId() == vote.characterId) {
                            character.isVotedByUser = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Any receiver registered for SHOW_NEST_ON_MAP on the local broadcast manager gets the nest's
     * location.
     */
    public void showNestOnMap(Nest nest) {
        Log.d(TAG, "Broadcasting message");
        Intent intent = new Intent(SHOW_NEST_ON_MAP);
        // You can also include some extra data.
        intent.putExtra("message", "Message from NestFramgnet.showNestOnMap");
        intent.putExtra("location", nest.getLocation());

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Swaps in LocationFragment inside root_frame and records the swap on the back stack. Pressing
     * back rebuilds this fragment's view, so onCreateView runs again.
     */
    public void replaceByLocationFragment() {

        FragmentTransaction trans = getFragmentManager().beginTransaction();
        /*
		 * IMPORTANT: We use the "root frame" as the reference to replace fragment
		 */
        trans.replace(R.id.root_frame, LocationFragment.newInstance(1));

		/*
         * IMPORTANT: The following lines allow us to add the fragment
		 * to the stack and return to it later, by pressing back
		 */
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        trans.addToBackStack(null);

        trans.commit();
    }

    /**
     * Unregisters all five receivers registered in onCreateView. LocalBroadcastManager keeps one
     * instance per process, so the application context reaches the same manager that registered
     * them.
     */
    @Override
    public void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mCharacterLoadedReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mNestUpdatedReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mNestSavedReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mUserCityChangedReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mVotesUpdatedReceiver);

        super.onDestroy();
    }
}
