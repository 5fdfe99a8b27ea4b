/*
 * Lets the user pick a point on a Google map and a character from a spinner, then sends a nest to
 * the server, either on a new location or on an existing one. The map holds one draggable marker
 * for the nest being entered, plus one marker per loaded location, each tagged with its Location.
 * Clicking the map moves the draggable marker there; clicking a location marker hides that marker
 * and copies its name and details into locked text fields. Two local broadcasts feed the screen:
 * "location-loaded" replaces the activity's location list and redraws markers, and
 * "user-city-changed" recenters the map. The map arrives later through onMapReady, so work that
 * needs googleMap or marker either runs from there or checks for null first.
 */
package com.cydavio.pokenest.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.cydavio.pokenest.MainActivity;
import com.cydavio.pokenest.R;
import com.cydavio.pokenest.Task.loader.LoadLocationHttpRequestTask;
import com.cydavio.pokenest.Task.saver.SaveNestHttpRequestTask;
import com.cydavio.pokenest.Task.saver.SaveNestOnNewLocationHttpRequestTask;
import com.cydavio.pokenest.adapter.CharacterBaseAdapter;
import com.cydavio.pokenest.common.CityEnum;
import com.cydavio.pokenest.common.PreferenceEnum;
import com.cydavio.pokenest.domain.Location;

import java.util.List;

public class LocationFragment extends Fragment implements OnMapReadyCallback {
	private static final String ARG_SECTION_NUMBER = "section_number";

	private final String TAG = "LocationFragment";

	/**
	 * Set in onCreateView; supplies the shared lstCharacters list for the spinner and the
	 * lstLocations list used to draw markers.
	 */
	public MainActivity mainActivity;

	View rootView;
	private MapView mapView;
	ScrollView mainScrollView;

	private EditText etTitle;
	private EditText etDetails;
	private GoogleMap googleMap;
	/**
	 * Becomes true when the user places the marker with a map click or a location marker. A city
	 * change resets it to false, so validation fails until the user chooses a point again.
	 */
	private boolean isMarkerPlaced;

	Spinner spCharacters;
	Button btnNewLocationValidate;
	Button btnNewLocationCancel;

	/**
	 * The single draggable marker for the nest being entered. It is created in
	 * initiateNewLocationMap, so it stays null until the map is ready; this is why the spinner and
	 * text listeners check it for null.
	 */
	Marker marker;

	/**
	 * The existing-location marker that is hidden while the draggable marker stands in its place.
	 * It is shown again as soon as the user picks another spot.
	 */
	public Marker replacedMarker;
	/**
	 * Chooses which save task saveAndGoBack starts: true after a map click, false after a click on
	 * a location marker.
	 */
	public boolean isNewLocation = true;


	/**
	 * Used only by addSearchZone as the centre of its rectangle.
	 */
	LatLng nantes = new LatLng(47.217250, -1.553360);

	public static LocationFragment newInstance(int sectionNumber) {
		LocationFragment fragment = new LocationFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_location, container, false);
		mainScrollView = (ScrollView) rootView.findViewById(R.id.mainScrollView);
		mainScrollView.requestDisallowInterceptTouchEvent(true);
		makeMapViewScrollable();

		spCharacters = (Spinner) rootView.findViewById(R.id.spNewNestCharacter);
		// The spinner lists mainActivity.lstCharacters; both save actions later read the selected
		// item's id from it.
		CharacterBaseAdapter characterAdapter = new CharacterBaseAdapter(this.getContext(), mainActivity.lstCharacters);
		spCharacters.setAdapter(characterAdapter);
		// A listener will change the newmarker icon to the currently selected pokemonimg
		spCharacters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				com.cydavio.pokenest.domain.Character character = (com.cydavio.pokenest.domain.Character) parent.getAdapter().getItem(position);
				// An entry with id -1 leaves the icon unchanged; any other id is used as an index
				// into imageIds60.
				if (character.getId() != -1) {
					if (marker != null) {
						// The drawable is scaled to 100 by 100 pixels and anchored at its centre
						// (0.5, 0.5), so the image sits on the chosen point instead of above it.
						int height = 100;
						int width = 100;
						BitmapDrawable bitmapdraw = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), com.cydavio.pokenest.domain.Character.imageIds60[character.getId()], null);
						Bitmap smallMarker = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), width, height, false);
						BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(smallMarker);
						marker.setIcon(icon);
						marker.setAnchor(0.5f, 0.5f);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnNewLocationValidate = (Button) rootView.findViewById(R.id.btnNewLocationValidate);
		btnNewLocationValidate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndGoBack();
			}
		});

		btnNewLocationCancel = (Button) rootView.findViewById(R.id.btnNewLocationCancel);
		btnNewLocationCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		etTitle = (EditText) rootView.findViewById(R.id.etNewLocationLocationName);
		etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}
		});
		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke copies the title into the marker's info window and shows it
				// again, so the map preview follows the field as the user types.
				if (marker != null) {
					marker.setTitle(s.toString());
					marker.showInfoWindow();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etDetails = (EditText) rootView.findViewById(R.id.newLocationLocationResume);
		etDetails.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}
		});
		etDetails.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Works the same way as the title watcher, but copies the text into the marker's
				// snippet.
				if (marker != null) {
					marker.setSnippet(s.toString());
					marker.showInfoWindow();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Both receivers go through the application context's LocalBroadcastManager, so only
		// in-app broadcasts reach them. They are unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mLocationsUpdatedReceiver,
				new IntentFilter("location-loaded"));

		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mUserCityChangedReceiver,
				new IntentFilter("user-city-changed"));

		// Locations are fetched only when the activity has none yet. Otherwise the cached list is
		// drawn later by onMapReady.
		if (mainActivity.lstLocations.isEmpty()) {
			loadLocationsAction();
		}

		Log.d(TAG, "onCreateView LocationFragment ended");
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without Play Services mapView stays null, and the lifecycle overrides below skip it.
		if (checkPlayServices()) {
			mapView = (MapView) rootView.findViewById(R.id.map);
			// MapView needs the fragment's lifecycle calls forwarded to it, starting with onCreate
			// and the saved state. getMapAsync then calls onMapReady once the map is ready.
			mapView.onCreate(savedInstanceState);
			mapView.onResume();// needed to get the map to display immediately
			mapView.getMapAsync(LocationFragment.this);
		}
	}

	// The below listener will manage the touch events for user moving the map
	public void makeMapViewScrollable() {
		// On this image, down and move events stop the scroll view from intercepting, so dragging
		// pans the map. Up lets the scroll view intercept again, so the page can scroll. Returning
		// false does not consume the event, so it still reaches the views below.
		ImageView transparentImageView = (ImageView) rootView.findViewById(R.id.transparent_image);

		transparentImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(TAG, "transparentImageView.onTouch() : " + event.getAction());
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						mainScrollView.requestDisallowInterceptTouchEvent(true);
						return false;

					case MotionEvent.ACTION_UP:
						mainScrollView.requestDisallowInterceptTouchEvent(false);
						return true;

					case MotionEvent.ACTION_MOVE:
						mainScrollView.requestDisallowInterceptTouchEvent(true);
						return false;

					default:
						return true;
				}
			}
		});
	}

	/**
	 * Only a non-empty title and a placed marker are checked; the details field may be empty.
	 */
	public boolean isValidationAuthorized() {
		Log.d(TAG, "checkIfValidationAuthorized");
		boolean b = false;
		if (!etTitle.getText().toString().isEmpty() &&
			isMarkerPlaced
		) {
			Log.d(TAG, "validation authorized, save nest");
			b = true;
		} else {
			Log.d(TAG, "validation not authorized");
		}
		return b;
	}

	public void hideKeyboard(View v) {
		InputMethodManager inputMethodManager =
				(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private boolean checkPlayServices() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		// Any result other than SUCCESS, including a required update, counts as unavailable. In
		// that case the map is never created.
		int result = googleAPI.isGooglePlayServicesAvailable(getContext());
		if (result != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		Log.d(TAG, "onMapReady started");
		googleMap = map;

		UiSettings settings = googleMap.getUiSettings();
		settings.setMapToolbarEnabled(false);
		settings.setZoomControlsEnabled(true);

		// Creates the draggable marker and the click listeners first; existing locations are then
		// drawn from lstLocations as it stands now.
		initiateNewLocationMap();
		updateLocationsOnMap();

		Log.d(TAG, "onMapReady ended");
	}

	/**
	 * The city name is read from the "PREFERENCE" file under the USER_CITY key and defaults to
	 * NANTES. valueOf throws IllegalArgumentException if the stored string does not name a
	 * CityEnum value. Nothing happens before the map is ready.
	 */
	void moveCameraToUserCity(int zoom) {
		if (googleMap != null) {
			SharedPreferences settings = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
			String userCityInSharedPreference = settings.getString(PreferenceEnum.USER_CITY.name(), CityEnum.NANTES.name());
			LatLng latlng = CityEnum.valueOf(userCityInSharedPreference).latlng;

			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
		}
	}

	public void loadLocationsAction() {
		LoadLocationHttpRequestTask task = new LoadLocationHttpRequestTask(getActivity());
		task.execute();
	}


	void moveNewLocationMapToUserCity(CityEnum userCity) {
		moveCameraToUserCity(13);
		moveNewMarkerOnUserCityChange(userCity.latlng);
	}

	public void initiateNewLocationMap() {
		// Set map start point and initial zoom for the newLocationLayout
		// Place a new marker in the current city
		moveCameraToUserCity(13);

		// Place new draggable marker at the current city position
		SharedPreferences settings = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
		String userCityInSharedPreference = settings.getString(PreferenceEnum.USER_CITY.name(), CityEnum.NANTES.name());
		LatLng userCityLatlng = CityEnum.valueOf(userCityInSharedPreference).latlng;

		// The marker starts in the saved user city with placeholder title and snippet, which the
		// text watchers overwrite as the user types. isMarkerPlaced stays false until the user
		// actually picks a point.
		marker = googleMap.addMarker(new MarkerOptions()
				.position(userCityLatlng)
				.title("Titre requis!")
				.snippet("Détails requis!")
				.draggable(true)
		);
		marker.showInfoWindow();

		// Any click on the map moves the marker to the clicked location and moves the camera there
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
                isNewLocation = true;
                resetReplacedMarkerAndTextViews();
                moveNewMarkerOnUserChoice(latLng);
            }
        });

        // Returning false keeps the map's default behaviour of centring on the marker and opening
        // its info window. A click on the draggable marker itself changes no state.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                // Check if click is on newLocationMarker or not
                if (!marker.equals(clickedMarker)) {
                    Log.d(TAG, "You clicked the marker of a location");
                    isNewLocation = false;
                    updateNewMarkerOnExistingLocation(clickedMarker);
                } else {
                    Log.d(TAG, "Hey 'stupid', you clicked the same marker !");
                }
                return false;
            }
        });
	}

    public void addSearchZone() {
        // The rectangle spans ±0.5·0.25 = ±0.125 degrees of latitude and ±0.8·0.25 = ±0.2 degrees
        // of longitude around nantes. The fifth point repeats the first to close the outline.
        double coef = 0.25;
        PolylineOptions rectOptions = new PolylineOptions()
                // Nantes
                .add(new LatLng(nantes.latitude - 0.5*coef, nantes.longitude - 0.8*coef))
                .add(new LatLng(nantes.latitude - 0.5*coef, nantes.longitude + 0.8*coef))
                .add(new LatLng(nantes.latitude + 0.5*coef, nantes.longitude + 0.8*coef))
                .add(new LatLng(nantes.latitude + 0.5*coef, nantes.longitude - 0.8*coef))
                .add(new LatLng(nantes.latitude - 0.5*coef, nantes.longitude - 0.8*coef));
        googleMap.addPolyline(rectOptions);
    }

	/**
	 * Unlocks the fields but keeps their text, so a location name copied in earlier stays until
	 * the user edits it.
	 */
	void resetReplacedMarkerAndTextViews() {
		if (replacedMarker != null) {
			replacedMarker.setVisible(true);
		}
		replacedMarker = null;
		etTitle.setEnabled(true);
		etDetails.setEnabled(true);
	}

	public void updateNewMarkerOnExistingLocation(Marker existingMarker) {
		Log.d(TAG, "updateNewMarker OnExistingLocation");
		// The previously hidden marker is shown again first, so at most one location marker is
		// hidden at a time.
		if (replacedMarker != null) {
			replacedMarker.setVisible(true);
		}
		replacedMarker = existingMarker;
		replacedMarker.setVisible(false);
		// The tag is the Location attached in updateLocationsOnMap. Copying it onto the draggable
		// marker lets saveAndGoBack read its id.
		Location location = (Location) replacedMarker.getTag();
		etTitle.setText(location.getName());
		etTitle.setEnabled(false);
		etDetails.setText(location.getResume());
		etDetails.setEnabled(false);
		marker.setTitle(location.getName());
		marker.setSnippet(location.getResume());
		marker.setTag(location);
		moveNewMarkerOnUserChoice(replacedMarker.getPosition());
	}

	public void moveNewMarkerOnUserChoice(LatLng latLng) {
		isMarkerPlaced = true;
		marker.setPosition(latLng);
		marker.showInfoWindow();
		// Zooms in to at least level 18 but never zooms out: a camera at 13 goes to 18, and one at
		// 19 stays at 19.
		float newZoom = Math.max(18, googleMap.getCameraPosition().zoom);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, newZoom));
	}


	public void moveNewMarkerOnUserCityChange(LatLng latLng) {
		// A city change only recenters the map, so the marker counts as not placed and validation
		// is blocked until the user chooses a point.
		isMarkerPlaced = false;
		marker.setPosition(latLng);
		marker.showInfoWindow();
		// The same zoom rule as for a user choice, with a floor of 13 instead of 18.
		float newZoom = Math.max(13, googleMap.getCameraPosition().zoom);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, newZoom));
	}

	// update markers according to location list
	private void updateLocationsOnMap() {
		if (mainActivity.lstLocations != null) {
			Log.d(TAG, "lstLocations is not null in activity");
			for (Location location : mainActivity.lstLocations) {
				// Locations named "Home", in any letter case, get no marker.
				if (!location.getName().equalsIgnoreCase("Home")) {
					double latitude = location.latitude;
					double longitude = location.longitude;
					android.location.Location.convert(latitude, android.location.Location.FORMAT_SECONDS);
					LatLng locationLatLng = new LatLng(latitude, longitude);
					Marker addedMarker = googleMap.addMarker(new MarkerOptions()
							.position(locationLatLng)
							.title(location.getName())
							.snippet(location.getResume())
					);
					// The Location tag is what updateNewMarkerOnExistingLocation reads back when
					// this marker is clicked.
					addedMarker.setTag(location);
				}
			}
		} else {
			Log.i(TAG, "locations not ready yet, waiting for broadcast");
		}
	}

	public void saveAndGoBack() {
		if (isValidationAuthorized()) {
			// A new location is built from the field texts and the marker's position. An existing
			// one is identified only by the id in the marker's tag. goBack runs right after the
			// task starts and does not wait for the server's answer.
			if (isNewLocation) {
				saveNestOnNewLocationAction(Location.newBuilder()
						.name(etTitle.getText().toString())
						.resume(etDetails.getText().toString())
						.latlng(marker.getPosition())
						.build()
				);
			} else {
				Location markerLocation = (Location) marker.getTag();
				int locationId = markerLocation.getId();
				saveNestOnExistingLocationAction(locationId);
			}
			goBack();
		} else {
			showValidationPopup();
		}
	}

	public void saveNestOnExistingLocationAction(int locationId) {
		com.cydavio.pokenest.domain.Character character = (com.cydavio.pokenest.domain.Character) spCharacters.getSelectedItem();
		// Sends the existing location's id together with the id of the character selected in the
		// spinner.
		SaveNestHttpRequestTask task = new SaveNestHttpRequestTask(getActivity().getApplicationContext(), locationId, character.getId());
		task.execute();
	}

	public void saveNestOnNewLocationAction(Location location) {
		com.cydavio.pokenest.domain.Character character = (com.cydavio.pokenest.domain.Character) spCharacters.getSelectedItem();
		// The new Location and the selected character's id are sent together, so the server
		// creates the location and the nest in one request.
		SaveNestOnNewLocationHttpRequestTask task = new SaveNestOnNewLocationHttpRequestTask(getActivity().getApplicationContext(), location, character.getId());
		task.execute();
	}

	public void showValidationPopup() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		// The OK button only logs; the dialog can also be dismissed with back or a tap outside it.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.d(TAG, "user is informed");
			}
		});
		alert.setTitle("Le titre, les détails et la position sont requis");
		AlertDialog alertDialog = alert.create();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	public void goBack() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void onPause() {
		super.onPause();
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers from onCreateView are removed here, so no broadcast reaches this fragment
		// after it is destroyed. The MapView is then told to release its resources.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mLocationsUpdatedReceiver);
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mUserCityChangedReceiver);
		if (mapView != null) mapView.onDestroy();
	}

	// Our handler for received Intents. This will be called whenever an Intent
	// with an action named "location-loaded" is broadcasted.
	private BroadcastReceiver mLocationsUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			Log.w("mLocationsReceiver", "Got message: " + message);

			// The list is read from the bundle extra "BUNDLE" under the key "lstLocations",
			// sorted, and, if it is non-empty, stored on the activity so that onMapReady can
			// redraw from it.
			List<Location> receivedLocations = (List<Location>) intent.getBundleExtra("BUNDLE").get("lstLocations");
			Location.sortLocations(receivedLocations);

			if (receivedLocations != null && !receivedLocations.isEmpty()) {
				Log.w("mLocationsReceiver", "locations not null, let's update");
				mainActivity.lstLocations = receivedLocations;
				// Update markers according to locations array; until the map is ready, onMapReady
				// draws them from lstLocations instead.
				if (googleMap != null) updateLocationsOnMap();
			} else {
				Log.w("mLocationsReceiver", "locations null or empty !");
			}
		}
	};

	// Our handler for received Intents. This will be called whenever an Intent
	// with an action named "user-city-changed" is broadcasted.
	private BroadcastReceiver mUserCityChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + message);
			// The new city comes as a serializable CityEnum under "userCity". The map is
			// recentered at zoom 13 and the draggable marker moves there, becoming unplaced.
			CityEnum userCity = (CityEnum) intent.getSerializableExtra("userCity");
			// Before the map is ready there is no marker to move; onMapReady places it in the
			// saved city.
			if (userCity != null && googleMap != null) {
				Log.d(TAG, "userCity is not null, let's update");
				moveNewLocationMapToUserCity(userCity);
			} else {
				Log.w("mLocationsReceiver", "userCity null !");
			}
		}
	};
}
