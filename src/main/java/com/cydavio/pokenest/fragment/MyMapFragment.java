/*
 * Shows nests on a Google map as character icon markers and keeps the map in step with local
 * broadcasts from other parts of the app. The constructor builds three receivers, onCreateView
 * registers them and onDestroy unregisters them. onViewCreated sets up the MapView only when Play
 * services is available, and onMapReady then stores the map, centres it on the saved user city at
 * zoom 11 and draws any nests MainActivity already holds. Later nest broadcasts redraw through
 * updateMap, which only logs until the map is ready. Lifecycle callbacks are passed on to mapView
 * whenever it exists.
 */
package com.cydavio.pokenest.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.cydavio.pokenest.MainActivity;
import com.cydavio.pokenest.R;
import com.cydavio.pokenest.Task.loader.LoadNestHttpRequestTask;
import com.cydavio.pokenest.common.CityEnum;
import com.cydavio.pokenest.common.PreferenceEnum;
import com.cydavio.pokenest.domain.Character;
import com.cydavio.pokenest.domain.Location;
import com.cydavio.pokenest.domain.Nest;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment with the map on it
 */
public class MyMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private final String TAG = "MyMapFragment";
    View rootView;
    /**
     * Built once in the constructor, registered in onCreateView and unregistered in onDestroy, so
     * each one lives exactly as long as the fragment.
     */
    private BroadcastReceiver mNestUpdatedReceiver, mUserCityChangedReceiver, mShowSelectedNestOnMapReceiver;

    private MapView mapView;
    /**
     * Stays null until onMapReady runs; the receivers, updateMap and moveCameraToUserCity check it
     * before touching the map.
     */
    public GoogleMap googleMap;

    /**
     * Set by addSearchZone and removed again by moveNestMapToUserCity when the user city changes.
     */
    Polyline polyline;



    /**
     * Assigned in onCreateView; onMapReady reads its lstNests to draw nests that were loaded
     * before the map existed.
     */
    public MainActivity mainActivity;

    public MyMapFragment() {
        // Handles NEST_LOADED by reading lstNests from the "BUNDLE" bundle extra; a null or empty
        // list leaves the current markers in place instead of clearing them.
        mNestUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                Log.d("receiver", "Got message: " + message);
                ArrayList<Nest> lstNests = (ArrayList<Nest>) intent.getBundleExtra("BUNDLE").get("lstNests");

                if (lstNests != null && !lstNests.isEmpty()) {
                    Log.d(TAG, "lstNests is not null, let's update");
                    //Update nests on the map
                    updateMap(lstNests);
                }
            }
        };
        // Recentres on a newly chosen city; if the map is not ready yet, only a warning is logged
        // and this move is not retried.
        mUserCityChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                Log.d("receiver", "Got message: " + message);
                CityEnum userCity = (CityEnum) intent.getSerializableExtra("userCity");

                if (userCity != null && googleMap != null) {
                    Log.d(TAG, "userCity is not null, let's update");
                    //Move the map to the new user city
                    moveNestMapToUserCity(userCity);
                } else {
                    Log.w("mLocationsReceiver", "userCity null !");
                }
            }
        };

        // Zooms to a nest picked in NestFragment at level 16, which is closer than the city view
        // at level 11.
        mShowSelectedNestOnMapReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("message");
                Log.d("receiver", "Got message: " + message);
                Location location = (Location) intent.getSerializableExtra("location");

                if (location != null && googleMap != null) {
                    //Zoom the map on the selected nest
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                            (location.getLatLng(), 16));
                }
            }
        };

    }

    /**
     * sectionNumber is accepted but never used; every call returns a plain new fragment.
     */
    public static MyMapFragment newInstance(int sectionNumber) {
        MyMapFragment fragment = new MyMapFragment();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view built by the superclass is discarded; the inflated fragment_map layout, which
        // holds the MapView, is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        mainActivity = (MainActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_map, container, false);

        // All three receivers use the application context's LocalBroadcastManager, and onDestroy
        // must unregister them through that same instance.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mNestUpdatedReceiver,
                        new IntentFilter(LoadNestHttpRequestTask.NEST_LOADED));

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mUserCityChangedReceiver,
                        new IntentFilter("user-city-changed"));

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(mShowSelectedNestOnMapReceiver,
                        new IntentFilter(NestFragment.SHOW_NEST_ON_MAP));


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The map is only created when Play services is available; otherwise mapView stays null
        // and the lifecycle methods below skip it.
        if (checkPlayServices()) {
            // The MapView is driven by hand: it gets onCreate with the saved state, then onResume,
            // then getMapAsync, which later calls onMapReady on this fragment.
            mapView = (MapView) rootView.findViewById(R.id.map);
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            mapView.getMapAsync(this);
        }


    }

    /*
    * Used to verify that the client can connect to the Map API
    * */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Any code other than SUCCESS, for example a Play services install that needs an update,
        // counts as unavailable, and no resolution dialog is shown.
        int result = googleAPI.isGooglePlayServicesAvailable(getContext());
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first, because moveCameraToUserCity and updateMap both do nothing while googleMap
        // is null.
        this.googleMap = googleMap;


        moveCameraToUserCity(11);

        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomControlsEnabled(true);


        // Nests that arrived before the map was ready were dropped by updateMap, so they are drawn
        // here from the activity's list.
        if (mainActivity.lstNests != null && !mainActivity.lstNests.isEmpty()) {
            updateMap(mainActivity.lstNests);
        }


    }

    public void updateMap(List<Nest> lstNests) {
        if (googleMap != null) {
            updateNestsOnMap(lstNests);
        } else {
            Log.i(TAG, "Couldn't update the map because googleMap is null");
        }
    }


    private void updateNestsOnMap(List<Nest> lstNests) {
        // clear() removes every marker and any polyline, so each call redraws the full list from
        // scratch.
        googleMap.clear();



        for (Nest nest : lstNests) {
            Location nestLocation = nest.getLocation();
            final double latitude = nest.getLocation().latitude;
            double longitude = nest.getLocation().longitude;
            final LatLng latLng = new LatLng(latitude, longitude);

            // Sets the horizontal offset of each icon. The first character brings it to 0 (anchor
            // 0.5, centred), the second to -0.75 (anchor -0.25) and the third to -1.5 (anchor
            // -1.0), so icons run left to right and each overlaps the one before by a quarter of
            // its width.
            float anchorX = 0.75f;

            for (Character character : nest.getCharactersLst()) {
                // A nest whose latitude or longitude is exactly zero gets no markers, and because
                // the check sits inside the loop, anchorX does not advance for it.
                if (latitude != 0 && longitude != 0) {
                    anchorX -= 0.75f;
                    int newHeight = 170;
                    int newWidth = 170;

                    // Locations whose name contains "Home" get 50-pixel icons instead of the usual
                    // 170.
                    if(nestLocation.getName().contains("Home")) {
                        newHeight = 50;
                        newWidth = 50;
                    }

                    BitmapDescriptor iconDescriptor = createBitMapFromCharacter(character, newHeight, newWidth);

                    // All of a nest's markers share one position and title; only the anchor, the
                    // icon and the vote-count snippet differ.
                    googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .anchor(0.5f+anchorX, 0.5f)
                            .icon(iconDescriptor)
                            .title(nestLocation.getName())
                            .snippet("Confirmé " + character.voteCount + " fois"));
                }
            }
        }

    }


    /**
     * character.getId() must be a valid index into Character.imageIds60, and that drawable must be
     * a BitmapDrawable for the cast to succeed. Scaling passes width before height and uses
     * filter=false, so no smoothing is applied.
     */
    public BitmapDescriptor createBitMapFromCharacter(Character character, int newHeight, int newWidth) {
        //Character image scaled to the marker size
        BitmapDrawable bitmapdraw = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), Character.imageIds60[character.getId()], null);
        Bitmap b = bitmapdraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);
       return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }

    void moveCameraToUserCity(int zoom) {
        if (googleMap != null) {
            // Falls back to NANTES when no city has been saved. valueOf throws
            // IllegalArgumentException if the stored name matches no CityEnum constant.
            String userCityInSharedPreference = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString(PreferenceEnum.USER_CITY.name(), CityEnum.NANTES.name());
            LatLng latlng = CityEnum.valueOf(userCityInSharedPreference).latlng;
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
        }
    }

    public void addSearchZone() {

        String userCityInSharedPreference = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString(PreferenceEnum.USER_CITY.name(), CityEnum.NANTES.name());
        LatLng latlng = CityEnum.valueOf(userCityInSharedPreference).latlng;

        // Half-sizes are 0.75 degrees of latitude and 1.05 of longitude. For a centre at (47.0,
        // -1.5), the corners run from 46.25 to 47.75 and from -2.55 to -0.45. The fifth point
        // repeats the first to close the rectangle, since a polyline is drawn open.
        double coef = 1.5;
        double x = latlng.latitude, o = latlng.longitude,
                xdelta = 0.5 * coef, odelta = 0.7 * coef;
        PolylineOptions rectOptions = new PolylineOptions()
                .add(new LatLng(x - xdelta, o - odelta))
                .add(new LatLng(x - xdelta, o + odelta))
                .add(new LatLng(x + xdelta, o + odelta))
                .add(new LatLng(x + xdelta, o - odelta))
                .add(new LatLng(x - xdelta, o - odelta));
// Get back the mutable Polyline
        polyline = googleMap.addPolyline(rectOptions);
    }

    /**
     * Uses the same zoom 11 as onMapReady, and removes any search rectangle because it was built
     * around the previous city.
     */
    public void moveNestMapToUserCity(CityEnum userCity) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userCity.latlng, 11));

        if (polyline != null) {
            polyline.remove();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the three receivers registered in onCreateView; otherwise they would keep
        // this fragment reachable and keep acting on its map.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mNestUpdatedReceiver);

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mUserCityChangedReceiver);

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(mShowSelectedNestOnMapReceiver);
        // mapView is null when Play services was unavailable in onViewCreated, and each forwarding
        // callback below skips it in that case.
        if (mapView != null) mapView.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing, stopping, resuming and low-memory events are passed to the MapView because it
        // is hosted by hand and cannot see the fragment lifecycle itself.
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) mapView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

}
