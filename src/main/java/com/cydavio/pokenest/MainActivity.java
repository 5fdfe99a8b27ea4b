/*
 * Runs the app's two-page screen: a pager shows a list page and a map page, and the activity holds
 * the character and nest lists that loader tasks and broadcast receivers fill. onCreate sets up
 * the pager and tabs, registers four local broadcast receivers, starts the rotation and character
 * loads, requests an interstitial ad and asks for a city if none has been chosen. The chosen city
 * is kept in the "PREFERENCE" shared preferences and sets the first tab's title. Changing it sends
 * a user-city-changed broadcast. The receivers registered in onCreate are unregistered in
 * onDestroy.
 */
package com.cydavio.pokenest;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cydavio.pokenest.Task.loader.LoadCharacterHttpRequestTask;
import com.cydavio.pokenest.Task.loader.LoadNestHttpRequestTask;
import com.cydavio.pokenest.Task.loader.LoadRotationHttpRequestTask;
import com.cydavio.pokenest.adapter.CityBaseAdapter;
import com.cydavio.pokenest.common.CityEnum;
import com.cydavio.pokenest.common.PreferenceEnum;
import com.cydavio.pokenest.domain.Location;
import com.cydavio.pokenest.domain.Nest;
import com.cydavio.pokenest.domain.Vote;
import com.cydavio.pokenest.fragment.MyMapFragment;
import com.cydavio.pokenest.fragment.NestFragment;
import com.cydavio.pokenest.fragment.RootFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pager adapter is an inner class so that getPageTitle can read this activity's shared
 * preferences.
 */
public class MainActivity extends AppCompatActivity{

    final String TAG = MainActivity.class.getSimpleName();

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    public MainActivity() {
    }

    /**
     * Created in onCreate. Its listener shows an ad when one finishes loading and requests a new
     * one when an ad is closed, so a fresh ad starts loading after each close.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // mViewPager is also the anchor view for every Snackbar and the target of showMapFragment,
        // so it must be set before any receiver or menu action can run.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab labels come from SectionsPagerAdapter.getPageTitle, so the first tab shows the saved
        // city name.
        tabLayout.setupWithViewPager(mViewPager);

        mViewPager.getCurrentItem();

        // register local broadcast to listen to add nest event
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mNestSavedReceiver,
                new IntentFilter("nest-saved"));

        // register local broadcast to listen to nests loaded event
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mNestUpdatedReceiver,
                new IntentFilter(LoadNestHttpRequestTask.NEST_LOADED));

        // register local broadcast to listen load votes
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mVotesUpdatedReceiver,
                new IntentFilter("vote-loaded"));

        // register local broadcast to listen to show nest on map event
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mShowNestOnMapReceiver,
                new IntentFilter(NestFragment.SHOW_NEST_ON_MAP));

        // fetch rotation informations
        LoadRotationHttpRequestTask loadRotationHttpRequestTask = new LoadRotationHttpRequestTask(this);
        // Fetches rotation information. checkNestRotation is the method that compares a rotation
        // timestamp with the saved one.
        loadRotationHttpRequestTask.execute();

        // launch characters loading
        loadCharactersAction();

        // ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id_nids_charges));
        // The listener is attached before the first loadAd call further down, so the first load
        // already reports to onAdLoaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing is gated by adShown in tryToShowAd, so only the first loaded ad in this
                // activity's life is actually shown.
                tryToShowAd();
            }

            @Override
            public void onAdClosed() {
                // load the next interstitial
                requestNewInterstitial();
            }
        });

        // request first interstitial
        requestNewInterstitial();

        // init cityBaseAdapter
        cityBaseAdapter = new CityBaseAdapter(this, CityEnum.values());

        // Must run after cityBaseAdapter is built, because showMenuPopup gives that adapter to the
        // city spinner.
        checkIfUserHasChosenACity();

    }

    /**
     * Builds a request that marks two devices as test devices and starts loading. The result
     * arrives in the listener's onAdLoaded.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("B93446129378ADA824C9F3F29795BF8E")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * A plain instance field, so it starts false again whenever a new activity instance is
     * created.
     */
    boolean adShown;

    /**
     * Called both when an ad loads and when nests arrive; both conditions must hold. For example,
     * if nests arrive before the ad has loaded, nothing is shown then, and onAdLoaded shows the ad
     * later. After one ad has been shown, every later call only logs.
     */
    public void tryToShowAd(){
        Log.d(TAG, "try to show ad");
        // show if we have not yet displayed an Ad during this session
        if(!adShown && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // save that we have displayed an ad during this session
            adShown = true;
            Log.d(TAG, "ad shown");
        }
        else{
            Log.d(TAG, "Dobby won't display ads anymore, [adShown="+adShown+", isAdLoaded="+mInterstitialAd.isLoaded()+"]");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The share item is kept in a field and made visible whenever the menu is built.
        shareMenuItem = menu.findItem(R.id.menu_item_share);
        shareMenuItem.setVisible(true);
        return true;
    }

    CityBaseAdapter cityBaseAdapter;
    MenuItem shareMenuItem;

    /**
     * Builds a plain-text ACTION_SEND intent with a subject and a promo message and opens a
     * chooser. Any exception is logged and reported to the user with a Snackbar on the pager.
     */
    public void shareApp(){
        try{
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "My application name");
            String sAux = "Application des nids de pokémons";
            sAux = sAux + "\n\nhttps://play.google.com/store/apps/details?id=com.cydavio.pokenest";
            sAux = sAux + "\n\nMap collaborative avec système de votes et.. aucun risque de ban !";
            i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        }
        catch(Exception e){
            Log.i(TAG, "an exception occured while sharing app");
            Snackbar.make(mViewPager, "Oups, le partage n'a pas fonctionné..", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Handles three item ids: settings opens the city popup, info opens the info popup, share
        // opens the share chooser. Any other id goes to the superclass.
        switch (id){

            case R.id.action_settings:
                showMenuPopup();
                return true;

            case R.id.action_info:
                showInfoPopup();
                return true;

            case R.id.menu_item_share:
                shareApp();
                return true;

            default:
                    return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Holds the last timestamp passed to checkNestRotation. It is null until then, and
     * showInfoPopup reads it.
     */
    private String lastRotationTs;

    // function that checks informations about last rotation of nests
    // if it is not the same as  saved in shared preference, it will display an alert dialog
    public void checkNestRotation(String ts){
        // The default applies only when nothing has been saved yet, so on a first run any other
        // timestamp counts as a new rotation.
        String lastRotation = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("lastRotation", "2016-12-01 00:00:00");
        // Stored whether or not the rotation changed, so the info popup can show the date either
        // way.
        lastRotationTs = ts;
        Log.d(TAG, "ts : "+ts+", lastRotation : "+lastRotation);
        // Plain string equality, so any difference in format also counts as a change. The
        // preference is written only after showRotationDialog returns. If it throws
        // ParseException, the saved value stays old and the dialog appears again on the next
        // check.
        if(!lastRotation.equals(ts)){
            try {
                showRotationDialog(ts);
                // save the fetched rotationTs in shared preferences
                getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                        .edit()
                        .putString("lastRotation", ts)
                        .apply();
                Log.d(TAG, "lastRotation updated in SharedPreferences");

            } catch (ParseException e1) {
                Log.i(TAG, e1.getMessage());
            }
        }
    }

    /**
     * Expects a "yyyy-MM-dd HH:mm:ss" string. Characters 0–3 give the year, 5–6 the month and 8–9
     * the day, and the title shows them as day/month/year. A string shorter than 10 characters
     * makes substring throw StringIndexOutOfBoundsException, which the ParseException catch in
     * checkNestRotation does not handle.
     */
    public void showRotationDialog(String ts) throws ParseException {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(TAG, "user has seen rotation popup");
                    }
                });
        // ts is formatted as "yyyy-MM-dd HH:mm:ss"
        String year = ts.substring(0,4);
        String month = ts.substring(5,7);
        String day = ts.substring(8,10);

        alert.setTitle("Les nids ont changé le "+day+"/"+month+"/"+year);
        alert.setMessage("Merci de nous aider à les lister à nouveau !");

        AlertDialog alertDialog = alert.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

    }

    // create menu popup with settings
    Spinner spCities;
    /**
     * spCities is a field so that the OK listener can read the selection after the dialog is
     * built.
     */
    public void showMenuPopup() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Settings");

        // inflate the layout
        LayoutInflater settingLayoutInflater = this.getLayoutInflater();
        View viewSettings = settingLayoutInflater.inflate(R.layout.popup_settings, null);

        spCities = (Spinner) viewSettings.findViewById(R.id.spCities);

        spCities.setAdapter(cityBaseAdapter);

        // set the selected item with city in sharedPreference
        String userCityInSharedPreference = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString(PreferenceEnum.USER_CITY.name(), CityEnum.NANTES.name());
        // The saved name is turned back into a CityEnum. valueOf throws IllegalArgumentException
        // if the stored string is not one of its constant names.
        int initialPosition = CityEnum.getPositionFromEnumLst(CityEnum.valueOf(userCityInSharedPreference));
        Log.d(TAG, "setting position to : "+initialPosition);
        spCities.setSelection(initialPosition);

        alert.setView(viewSettings);

        // Cancelling, or dismissing by back or an outside touch, writes nothing.
        // IS_USER_CITY_CHOSEN then stays false, so checkIfUserHasChosenACity opens this popup
        // again on the next onCreate.
        alert.setNegativeButton("Annuler",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(TAG, "user canceled menuPopup");
                    }
                });


        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Log.d(TAG, "user has seen menu popup");


                        // The cast holds because cityBaseAdapter is built from CityEnum.values().
                        CityEnum city = (CityEnum) spCities.getSelectedItem();
                        Log.d(TAG, "user clicked city : "+city.cityName);

                        // Passes the constant's name, which changeUserCity stores and later feeds
                        // to CityEnum.valueOf, together with its coordinates.
                        changeUserCity(city.name(), city.latlng.latitude, city.latlng.longitude);
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

    }

    // called after menu popup dismiss
    public void changeUserCity(String newUserCityName, double newUserCityLatitude, double newUserCityLongitude) {

        // save the new user city in sharedPreference if it is different than the current value
        String userCityInSharedPreference = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString(PreferenceEnum.USER_CITY.name(), "NO_USER_CITY_IN_SHARED_PREFERENCE");
        // The sentinel default never equals a city name, so the first choice always counts as a
        // change and sets both keys.
        Log.d(TAG,"userCityInSharedPreference : "+userCityInSharedPreference);
        // Choosing the already-saved city writes nothing, sends no broadcast and leaves the tab
        // title unchanged.
        if(!userCityInSharedPreference.equals(newUserCityName)){

            // update shared Preference
            getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                    .edit()
                    .putString(PreferenceEnum.USER_CITY.name(), newUserCityName)
                    .apply();
            // Marks the city as chosen so the startup prompt stops appearing. It is written in a
            // separate edit from the city name.
            getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                    .edit()
                    .putBoolean(PreferenceEnum.IS_USER_CITY_CHOSEN.name(), true)
                    .apply();

            Log.d(TAG, "Broadcasting message");
            Intent intent = new Intent(MainActivity.USER_CITY_CHANGED);
            // You can also include some extra data.
            intent.putExtra("message", "Message from MainActivity.changeUserCity");
            CityEnum userCity = CityEnum.valueOf(newUserCityName);
            // CityEnum is a Java enum and therefore Serializable, so it travels as a serializable
            // extra.
            intent.putExtra("userCity", userCity);
            // Only receivers in this process registered for USER_CITY_CHANGED get this. Afterwards
            // the pager adapter is notified, so the tabs re-read getPageTitle and show the new
            // city name.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // refresh page titles
            mViewPager.getAdapter().notifyDataSetChanged();

            Log.d(TAG, "userCity in sharedPreference has been changed to : "+newUserCityName+"("+newUserCityLatitude+", "+newUserCityLongitude+")");
        }
        else{
            Log.d(TAG, "userCity in sharedPreference was already : "+newUserCityName);
        }

    }

    // shows the settings popup if the user has not chosen his city yet
    public void checkIfUserHasChosenACity(){

        // With a false default, a fresh install opens the city popup at startup.
        boolean isUserCityChosen = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean(PreferenceEnum.IS_USER_CITY_CHOSEN.name(), false);
        Log.i(TAG,"isUserCityChosen : "+isUserCityChosen);

        if(!isUserCityChosen){
            // display menu popup
            showMenuPopup();
        }
    }

    // create info popup
    public void showInfoPopup() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Informations");

        // inflate the layout
        LayoutInflater infoLayoutInflater = this.getLayoutInflater();

        View viewInfos = infoLayoutInflater.inflate(R.layout.popup_info, null);

        // init with last rotationTs
        if (lastRotationTs!=null) {
            // Uses the same character positions as showRotationDialog. When no rotation has been
            // checked yet, the layout's own text is left as it is.
            String year = lastRotationTs.substring(0, 4);
            String month = lastRotationTs.substring(5, 7);
            String day = lastRotationTs.substring(8, 10);
            TextView tvLastRotationTs = (TextView) viewInfos.findViewById(R.id.tvLastRotationTs);
            tvLastRotationTs.setText("Les nids ont changé le " + day + "/" + month + "/" + year);
        }

        alert.setView(viewInfos);

        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(TAG, "user has seen info popup");
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();



    }

    public void checkNewNestsSinceLastVist(){

    }

    /**
     * Action name of the broadcast sent by changeUserCity. It is public so that other components
     * can register for it.
     */
    public static final String USER_CITY_CHANGED = "user-city-changed";


    /**
     * Starts empty and is replaced as a whole by updateCharacters. Readers should fetch it again
     * after the "character-loaded" broadcast.
     */
    public List<com.cydavio.pokenest.domain.Character> lstCharacters = new ArrayList<>();
    public void loadCharactersAction(){

        LoadCharacterHttpRequestTask loadCharacterHttpRequestTask = new LoadCharacterHttpRequestTask(this);
        // Starts the character request with this activity passed in. updateCharacters is the
        // method that takes a loaded list.
        loadCharacterHttpRequestTask.execute();

    }

    /**
     * Keeps only characters with isBase set, sorts them with sortCharactersByIds, swaps the field,
     * then broadcasts "character-loaded" without the list, so listeners read lstCharacters. For
     * example, input [A base, B not base, C base] gives [A, C] in id order.
     */
    public void updateCharacters(List<com.cydavio.pokenest.domain.Character> lst){
        // keep only base characters
        List<com.cydavio.pokenest.domain.Character> lstFiltered = new ArrayList<>();
        for(com.cydavio.pokenest.domain.Character p : lst){
            if(p.isBase)lstFiltered.add(p);
        }

        com.cydavio.pokenest.domain.Character.sortCharactersByIds(lstFiltered);

        this.lstCharacters = lstFiltered;

        Log.d("MainActivity", "Broadcasting message");
        Intent intent = new Intent("character-loaded");
        // You can also include some extra data.
        intent.putExtra("message", "Message from MainActivity.updateCharacters");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Log.i(TAG, "Characters loading ended");

    }

    /**
     * Replaced by the nest-loaded receiver only when it gets a non-empty list. updateUserVotes
     * marks characters inside these nests.
     */
    public List<Nest> lstNests = new ArrayList<>();

    public List<Location> lstLocations = new ArrayList<>();

    // function called when the user's votes have been loaded
    public void updateUserVotes(List<Vote> lstVotes){
        // For each vote, every character whose id equals vote.characterId, in every nest whose
        // location id equals vote.locationId, gets isVotedByUser set. Flags are only ever set
        // here, never cleared. Votes that arrive before lstNests is filled mark nothing.
        for(Vote vote : lstVotes){

            for(Nest nest : lstNests){

                if(nest.getLocation().getId() == vote.locationId){
                    for(com.cydavio.pokenest.domain.Character character : nest.getCharactersLst()){
                        if(character.getId() == vote.characterId){
                            character.isVotedByUser = true;
                        }
                    }

                }
            }

        }
    }

    // function called to switch to the map page
    public void showMapFragment(){
        // Index 1 is the map page in SectionsPagerAdapter.getItem.
        mViewPager.setCurrentItem(1);
    }

    // display this message when user add a new locationId
    public void launchNestSavedSnackBar(){
        // Called by the "nest-saved" receiver and uses the pager as the Snackbar anchor.
        Snackbar.make(mViewPager, "Nouveau nid ajouté, merci !", Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .show();
    }

    // ... local broadcasts receivers
    private BroadcastReceiver mNestUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);

            // Nests come as a list stored under "lstNests" inside a bundle extra named "BUNDLE".
            Bundle b = intent.getBundleExtra("BUNDLE");
            List<Nest> receivedLst = (ArrayList<Nest>)b.get("lstNests");

            // update Nest list if not null
            if(receivedLst!=null && !receivedLst.isEmpty()){

                Log.d(TAG, "lstNests is not null, let's update");
                // A null or empty list keeps the previous nests, so an empty response never wipes
                // a loaded list.
                lstNests = receivedLst;

            }

            // lastly, display ad
            tryToShowAd();

        }
    };

    private BroadcastReceiver mNestSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d(TAG, "Got message: " + message);

            // display snack bar
            launchNestSavedSnackBar();


        }
    };

    private BroadcastReceiver mShowNestOnMapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);

            // The location itself is not used here. Its presence only decides whether to switch to
            // the map page.
            Location location = (Location) intent.getSerializableExtra("location");

            if(location!=null)showMapFragment();
        }
    };

    private BroadcastReceiver mVotesUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);

            Bundle b = intent.getBundleExtra("BUNDLE");
            // Votes are read from the same "BUNDLE" extra and "lstNests" key layout as nests.
            List<Vote> receivedLst = (ArrayList<Vote>)b.get("lstNests");

            // update Vote list if not null
            if(receivedLst!=null && !receivedLst.isEmpty()){

                Log.d(TAG, "lstNests is not null, let's update");
                // Empty or null vote lists are skipped, leaving existing flags as they are.
                updateUserVotes(receivedLst);
            }

        }
    };

    /**
     * Each receiver is unregistered from the same application-context manager used in onCreate, so
     * none keep a reference to this destroyed activity.
     */
    @Override
    public void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mNestSavedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mNestUpdatedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mShowNestOnMapReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mVotesUpdatedReceiver);
        super.onDestroy();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives a RootFragment and any other position gives a MyMapFragment, each with
         * position + 1 as its argument. For example, position 1 passes 2.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            Fragment fragment = null;

            if (position==0) {
                Log.d(TAG, "creating NestFragment");

            fragment = RootFragment.newInstance(position + 1);
            }

        else if(position==1){
                Log.d(TAG, "creating MyMapFragment");

                fragment = MyMapFragment.newInstance(position + 1);
            }

            else{

                fragment = MyMapFragment.newInstance(position + 1);
            }


            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String title = null;

            // Page 0's title is the saved city's display name, with NANTES as the default, which
            // changeUserCity refreshes through notifyDataSetChanged. Page 1 uses a string
            // resource.
            switch (position) {
                case 0:
                    String userCityInSharedPreference = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString(PreferenceEnum.USER_CITY.name(), CityEnum.NANTES.name());
                    Log.d(TAG, "settings page title to : "+userCityInSharedPreference);

                    CityEnum currentCity = CityEnum.valueOf(userCityInSharedPreference);
                    title = currentCity.cityName;
                    break;
                case 1:
                    title = getString(R.string.page_title_map);
                    break;
                case 2:
                    title = "SECTION 3";
                    break;
            }
            return title;
        }
    }
}
