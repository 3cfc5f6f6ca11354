/*
 * Lets the user choose a pickup or drop-off address and returns it to the calling screen with its
 * coordinates. The address can come from saved favourites fetched from a web service by category
 * (home, airport, history, others), or from a place search screen. onCreate builds the location
 * request and Google API client, then reads the starting coordinates from the intent extras. init
 * then binds the views, and setListener wires the clicks and fetches the default home favourites.
 * Every chosen address is geocoded into mapLati/mapLong, which the set button returns with the
 * address line and place id. The fused location provider fills those coordinates only while they
 * are still zero.
 */
package com.torvodor.executivecars;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torvodor.executivecars.adapter.AirportAdapter;
import com.torvodor.executivecars.adapter.HistoryAdapter;
import com.torvodor.executivecars.adapter.OthersAdapter;
import com.torvodor.executivecars.services.InitInterface;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenMapActivity extends AppCompatActivity implements InitInterface,
		LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Lower bound in milliseconds between location updates delivered to this activity, paired with
	 * INTERVAL's requested period of 10 000 ms.
	 */
	private static final long FASTEST_INTERVAL = 5000; /* 5 secs */
	private LinearLayout linear_back;
	private RecyclerView rv_places;
	private LatLng mCenterLatLong;
	private ImageView img_back;
	private RelativeLayout relative_map, rel_search;
	private TextView txt_set, txt_display_address;
	ProgressBar pb;

	SharedPreferences prefs;
	LinearLayout linearActionHome, linearAirport, linearOther, linearHistory, linearEdit;
	LinearLayout linearAirportRec, linearHisoryRec, linearOtherRec;
	private static final int REQUEST_CODE_LOCATION = 2;
	CheckBox editAddress;
	GoogleApiClient mGoogleApiClient;
	Location mCurrentLocation;
	LocationRequest mLocationRequest;
	private static final long INTERVAL = 1000 * 10;
	Context context;
	Place place;

	private double lati = 0.0, longi = 0.0;
	private ImageView img_marker;

	/**
	 * Read by onConnected and onResume; nothing in this class sets it to false, so onConnected
	 * always starts location updates.
	 */
	boolean mRequestingLocationUpdates = true;
	String locationAddress = "";
	/**
	 * Coordinates handed back to the caller. They are set from the intent extras, from geocoding a
	 * chosen address, or from the first device fix while both are still 0.0.
	 */
	double mapLati = 0.0, mapLong = 0.0;
	/**
	 * Filled only from the place search result, so it stays empty when a favourite or typed
	 * address is used.
	 */
	String mapPlaceId = "";
	boolean isTap = false;

	private String venue_name = "";
	private String streetAddress1 = "";
	private String streetAddress2 = "";
	private String city = "";
	private String address1 = "";
	private String address2 = "";
	/**
	 * Holds the first device fix only; changeMap copies a location in only while both values are
	 * 0.0.
	 */
	double currentLatitude = 0.0, currentLongitude = 0.0;
	double selected_lati = 0.0, selected_longi = 0.0;
	boolean setaddress_or_not = false;
	/**
	 * Stops a second tap from opening the place search twice; onResume sets it back to true when
	 * the user returns.
	 */
	boolean isclicked = true;
	String addressLine = "";
	/**
	 * "Y" makes onCreate read the latitude/longitude extras; any other value makes it read
	 * latitudeDrop/longitudeDrop.
	 */
	String pickup = "N";
	/**
	 * Category sent as address_type, and also the selector for which branch of the response
	 * handler fills the UI; the home category is the first one fetched.
	 */
	String addressType = Constants.HOME;
	List<String> listAirport = new ArrayList<>();
	List<String> listHistory = new ArrayList<>();
	List<String> listOthers = new ArrayList<>();
	RecyclerView rvAirport, rvHistory, rvOther;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_map);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Choose pickup/drop off place");
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.colorPrimaryDark)));
		context = this;
		// Must run before gpsChecker, because the settings check builds its request from
		// mLocationRequest.
		createLocationRequest();
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		gpsChecker();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("venue_name")) {
				venue_name = bundle.getString("venue_name");
			}
			// For example, pickUp "N" with latitudeDrop 51.5 sets mapLati and selected_lati to
			// 51.5, and any pickup latitude extra is ignored.
			if (bundle.containsKey("pickUp")) {
				pickup = bundle.getString("pickUp");
				if(pickup.equalsIgnoreCase("Y")) {
					if (bundle.containsKey("latitude")) {
						mapLati = bundle.getDouble("latitude");
						selected_lati = mapLati;
					}
					if (bundle.containsKey("longitude")) {
						mapLong = bundle.getDouble("longitude");
						selected_longi = mapLong;
					}
				}

				else {
					if (bundle.containsKey("latitudeDrop")) {
						mapLati = bundle.getDouble("latitudeDrop");
						selected_lati = mapLati;
					}
					if (bundle.containsKey("longitudeDrop")) {
						mapLong = bundle.getDouble("longitudeDrop");
						selected_longi = mapLong;
					}
				}

			}
		}
		// init has to come first because setListener attaches listeners to the views it finds, and
		// its final fetch uses pb and txt_set.
		init();
		setListener();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar home arrow goes through onBackPressed, so the caller gets RESULT_CANCELED
		// just as with the hardware back key.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void init() {
		pb = (ProgressBar) findViewById(R.id.pb);
		relative_map = findViewById(R.id.relative_map);
		rel_search = findViewById(R.id.rel_search);
		txt_set = findViewById(R.id.txt_set);
		txt_display_address = findViewById(R.id.txt_display_address);
		linearActionHome = (LinearLayout) findViewById(R.id.linearActionHome);
		linearAirport = (LinearLayout) findViewById(R.id.linearAirport);
		linearHistory = (LinearLayout) findViewById(R.id.linearHistory);
		linearOther = (LinearLayout) findViewById(R.id.linearOthers);
		linearEdit = (LinearLayout) findViewById(R.id.linearEdit);
		linearAirportRec = (LinearLayout) findViewById(R.id.linearAirportRec);
		linearHisoryRec = (LinearLayout) findViewById(R.id.linearHisoryRec);
		linearOtherRec = (LinearLayout) findViewById(R.id.linearOtherRec);
		editAddress = (CheckBox) findViewById(R.id.editAddress);
		// Kept hidden until a home-category response arrives and shows it with the saved home
		// address.
		editAddress.setVisibility(View.GONE);
		rvAirport = (RecyclerView) findViewById(R.id.rvAirport);
		rvHistory = (RecyclerView) findViewById(R.id.rvHistory);
		rvOther = (RecyclerView) findViewById(R.id.rvOther);
		rvAirport.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		rvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		rvOther.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Disabled until the first favourites request answers; the JSON success and failure
		// callbacks turn it back on.
		txt_set.setEnabled(false);

	}

	@Override
	public void setListener() {

		// Each category row clears the current addressLine, switches addressType and refetches, so
		// the response handler redraws only that category's panel.
		linearActionHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				addressType = Constants.HOME;
				addressLine = "";
				getAddressByTypes();

			}
		});
		linearAirport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addressType = Constants.AIRPORT;
				addressLine = "";
				getAddressByTypes();
			}
		});
		linearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addressType = Constants.HISTORY;
				addressLine = "";
				getAddressByTypes();
			}
		});
		linearOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addressType = Constants.OTHERS;
				addressLine = "";
				getAddressByTypes();
			}
		});

		txt_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked box means the user wants the saved home address text; otherwise the
				// address shown from search or a list pick is used.
				if (editAddress.isChecked())
					addressLine = editAddress.getText().toString().trim();
				else
					addressLine = txt_display_address.getText().toString().trim();
				if (TextUtils.isEmpty(addressLine)) {
					Toast.makeText(FullScreenMapActivity.this, "Please select address first", Toast.LENGTH_SHORT).show();
				} else {
					// If geocoding finds nothing, the previous mapLati/mapLong stay as they are:
					// the extras, the first device fix, or 0.0.
					LatLng latLng = getLocationFromAddress(FullScreenMapActivity.this, addressLine);
					if (latLng != null) {
						mapLati = latLng.latitude;
						mapLong = latLng.longitude;
					}
					// The caller reads latitude, longitude, placeId and addressLine from this
					// result intent.
					Intent intent = new Intent();
					intent.putExtra("latitude", mapLati);
					intent.putExtra("longitude", mapLong);
					intent.putExtra("placeId", mapPlaceId);
					intent.putExtra("addressLine", addressLine);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		txt_display_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isclicked) {
					isclicked = false;
					Intent intent = new Intent(FullScreenMapActivity.this, PlacesListActivity.class);
					// Request code 44444 is the one onActivityResult matches to read the chosen
					// search result.
					startActivityForResult(intent, 44444);
				}

			}
		});

		getAddressByTypes();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search screen returns the text under "address" and the id under "placeid"; the text
		// is geocoded again here to update mapLati/mapLong.
		if (requestCode == 44444 && resultCode == RESULT_OK) {
			if (data != null) {
				addressLine = data.getStringExtra("address");
				txt_display_address.setText(addressLine);
				mapPlaceId = data.getStringExtra("placeid");
				LatLng latLng = getLocationFromAddress(this, addressLine);
				if (latLng != null) {
					mapLati = latLng.latitude;
					mapLong = latLng.longitude;
				}
			}
		}
	}


	/**
	 * Asks for high-accuracy fixes roughly every 10 000 ms and accepts them no faster than every 5
	 * 000 ms.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	protected void onResume() {
		super.onResume();
		isclicked = true;
		// Updates restart here only when the client is connected and mRequestingLocationUpdates is
		// false; otherwise the start is left to onConnected.
		if (!mGoogleApiClient.isConnected() || mRequestingLocationUpdates) {

		} else {
			startLocationUpdates();
			Log.d("", "Location update resumed ...");
		}
	}

	public void onStart() {
		super.onStart();
		Log.d("", "onStart called...");
		// Connecting triggers onConnected asynchronously, which starts location updates; onStop
		// disconnects, so the cycle repeats on each return to the foreground.
		mGoogleApiClient.connect();

	}

	public void onStop() {
		super.onStop();
		Log.d("", "onStop called ...");
		mGoogleApiClient.disconnect();
		Log.d("", "isConnected ...: " + mGoogleApiClient.isConnected());

	}

	protected void startLocationUpdates() {

		// There are three paths: a rationale snackbar whose button requests or uses the
		// permission, a direct permission request, or immediate use when the permission is already
		// granted.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			// explain why the permission is needed before asking again
			Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ActivityCompat.checkSelfPermission(FullScreenMapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(FullScreenMapActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
					} else {
						// A cached last fix is used at once; only when none exists is a live
						// update requested, and onLocationChanged removes it after the first
						// callback.
						Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
						if (lastLocation != null) {
							changeMap(lastLocation);
						} else {
							try {
								LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, FullScreenMapActivity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							createLocationRequest();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("", "Location update started ...: ");
					}
				}
			}).show();
		} else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			//ask for permission
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
		} else {
			// permission already granted

			Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			// A cached fix avoids waiting for a new one; with no cache, onLocationChanged receives
			// the first live fix.
			if (lastLocation != null) {

				changeMap(lastLocation);

			} else {
				try {
					LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			try {
				createLocationRequest();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			if (location != null) {
				changeMap(location);
			}
			// Updates are removed after the first callback, so the activity takes at most one live
			// fix per start.
			stopLocationUpdates();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each pair is filled only while it is still 0.0/0.0, so a fix never overwrites coordinates
	 * from the extras or a chosen address; for example, mapLati 51.5 from the extras stays 51.5
	 * whatever the device reports.
	 */
	private void changeMap(Location location) {
		// Getting latitude of the current location
		if (currentLatitude == 0.0 && currentLongitude == 0.0) {
			currentLatitude = location.getLatitude();

			// Getting longitude of the current location
			currentLongitude = location.getLongitude();
		}
		Log.v("CurrentLocation", currentLatitude + " : " + currentLongitude);
		if (mapLati == 0.0 && mapLong == 0.0) {
			mapLong = location.getLongitude();
			mapLati = location.getLatitude();
		}
		stopLocationUpdates();
	}

	protected void stopLocationUpdates() {
		// Removes this activity as the listener on the shared client; onLocationChanged and
		// changeMap both call it, so it can run twice for one fix.
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		Log.d("Updates", "Location update stopped ...");
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Log.d("Connected", "onConnected - isConnected ...: " + mGoogleApiClient.isConnected());
		if (mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.d("Failed", "Connection failed: " + connectionResult.toString());
	}

	public void gpsChecker() {
		// setAlwaysShow asks the settings dialog to appear even when location is only partly
		// switched off.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
		builder.setAlwaysShow(true);
		final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						break;
					// Opens the system dialog for enabling location under request code 1000; a
					// failure to launch it is swallowed, and the screen carries on without a fix.
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							// Show the dialog asking the user to enable location settings.
							status.startResolutionForResult(FullScreenMapActivity.this, 1000);
						} catch (IntentSender.SendIntentException e) {
							// Ignore the error.
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						break;
				}

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_CODE_LOCATION) {
			// Only one permission is requested, so exactly one granted result is needed before
			// updates are started again.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// we have permission, so start location updates
				startLocationUpdates();
			} else {
				Toast.makeText(this, "Permission was denied or request was cancelled", Toast.LENGTH_SHORT).show();

			}
		}
	}


	/**
	 * Returns the first Geocoder match for the text, or null when nothing matches or the lookup
	 * throws, for example when the geocoding service cannot be reached.
	 */
	public LatLng getLocationFromAddress(Context context, String string_address) {
		Geocoder coder = new Geocoder(context);
		List<Address> addresses;
		LatLng p1 = null;
		try {
			addresses = coder.getFromLocationName(string_address, 1);
			if (addresses == null || addresses.size() <= 0) {
				p1 = null;
			} else {
				double lati = addresses.get(0).getLatitude();
				double longi = addresses.get(0).getLongitude();
				p1 = new LatLng(lati, longi);
				Log.v("Asdasdasdasdasd", lati + " : " + longi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p1;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	/**
	 * Fetches the favourite addresses for the current addressType with a GET request and a 30 000
	 * ms timeout. The touch-blocking progress overlay stays up until one of the callbacks below
	 * hides it.
	 */
	void getAddressByTypes() {
		showProgress();

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);

		RequestParams params = new RequestParams();
		params.put("address_type", addressType);
		params.put("office_name", "torvodor");
		params.put("type", Constants.GET_FAV_ADDRESSES);
		// The username and the endpoint both come from the default shared preferences; a missing
		// username is sent as an empty string.
		params.put("username", prefs.getString("username", ""));
		String apiUrl = prefs.getString("api_url", "http://api.example/taxi_app/WebServices/skylinkcustapp.php?");
		Log.v("Sfsfsfsfsfsf", apiUrl + params.toString());
		// The JSON handler parses the body and calls the onSuccess or onFailure overload that
		// matches it: JSONObject, JSONArray or plain String.
		client.get(apiUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgressBar();
				Log.v("responseStr", response.toString());
				txt_set.setEnabled(true);
				if (response == null)
					return;
				// Home: the first DATA entry's address fills the checkbox text and addressLine and
				// is geocoded into mapLati/mapLong; then the edit row is shown and the three lists
				// are hidden.
				if (addressType.equalsIgnoreCase(Constants.HOME)) {
					editAddress.setVisibility(View.VISIBLE);
					if (response.optString("RESULT").equalsIgnoreCase("OK")) {
						JSONArray jsonArray = response.optJSONArray("DATA");
						if (jsonArray != null && jsonArray.length() > 0) {
							editAddress.setText(jsonArray.optJSONObject(0).optString("address"));
							addressLine = jsonArray.optJSONObject(0).optString("address");
							LatLng latLng = getLocationFromAddress(FullScreenMapActivity.this, editAddress.getText().toString().trim());
							if (latLng != null) {
								mapLati = latLng.latitude;
								mapLong = latLng.longitude;
							}
						}

						linearAirportRec.setVisibility(View.GONE);
						linearHisoryRec.setVisibility(View.GONE);
						linearOtherRec.setVisibility(View.GONE);
						linearEdit.setVisibility(View.VISIBLE);
					}
				}
				// Airport: on RESULT OK the list is cleared and refilled. If RESULT is not OK, the
				// old entries remain, but a new adapter is still attached.
				if (addressType.equalsIgnoreCase(Constants.AIRPORT)) {
					if (response.optString("RESULT").equalsIgnoreCase("OK")) {
						JSONArray jsonArray = response.optJSONArray("DATA");
						linearAirportRec.setVisibility(View.VISIBLE);
						linearHisoryRec.setVisibility(View.GONE);
						linearOtherRec.setVisibility(View.GONE);
						linearEdit.setVisibility(View.GONE);
						editAddress.setText("");
						editAddress.setChecked(false);
						listAirport.clear();
						if (jsonArray != null && jsonArray.length() > 0) {
							// An entry without an "address" key adds an empty string, because
							// optString returns "" for a missing key.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.optJSONObject(i);
								String address = jsonObject.optString("address");
								listAirport.add(address);

							}
						}
					}

					AirportAdapter airportAdapter = new AirportAdapter(FullScreenMapActivity.this, listAirport);
					rvAirport.setAdapter(airportAdapter);
				}
				// History follows the airport pattern: show its own panel, clear the home
				// checkbox, then rebuild listHistory from DATA.
				if (addressType.equalsIgnoreCase(Constants.HISTORY)) {
					if (response.optString("RESULT").equalsIgnoreCase("OK")) {
						JSONArray jsonArray = response.optJSONArray("DATA");
						linearAirportRec.setVisibility(View.GONE);
						linearHisoryRec.setVisibility(View.VISIBLE);
						linearOtherRec.setVisibility(View.GONE);
						linearEdit.setVisibility(View.GONE);
						editAddress.setText("");
						editAddress.setChecked(false);
						listHistory.clear();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.optJSONObject(i);
								String address = jsonObject.optString("address");
								listHistory.add(address);

							}
						}
					}

					HistoryAdapter historyAdapter = new HistoryAdapter(FullScreenMapActivity.this, listHistory);
					rvHistory.setAdapter(historyAdapter);
				}
				// Others follows the same pattern with listOthers and rvOther.
				if (addressType.equalsIgnoreCase(Constants.OTHERS)) {
					if (response.optString("RESULT").equalsIgnoreCase("OK")) {
						JSONArray jsonArray = response.optJSONArray("DATA");
						linearAirportRec.setVisibility(View.GONE);
						linearHisoryRec.setVisibility(View.GONE);
						linearOtherRec.setVisibility(View.VISIBLE);
						linearEdit.setVisibility(View.GONE);
						editAddress.setText("");
						editAddress.setChecked(false);
						listOthers.clear();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.optJSONObject(i);
								String address = jsonObject.optString("address");
								listOthers.add(address);

							}
						}
					}

					OthersAdapter othersAdapter = new OthersAdapter(FullScreenMapActivity.this, listOthers);
					rvOther.setAdapter(othersAdapter);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				hideProgressBar();
				Log.v("responseStr", response.toString());
				txt_set.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgressBar();
				txt_set.setEnabled(true);
				Log.v("responseStr", String.valueOf(errorResponse));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideProgressBar();
				txt_set.setEnabled(true);
				Log.v("responseStr", errorResponse.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgressBar();
				txt_set.setEnabled(true);
				Log.v("responseStr", responseString);
			}

			// A non-JSON success removes the overlay but leaves txt_set in whatever state it was
			// in before.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				hideProgressBar();
				Log.v("responseStr", responseString);
			}
		});

	}

	/**
	 * FLAG_NOT_TOUCHABLE makes the whole window ignore touches, so every showProgress must be
	 * followed by hideProgressBar in the request callbacks, or the screen stays frozen.
	 */
	void showProgress() {
		pb.setVisibility(View.VISIBLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	void hideProgressBar() {
		pb.setVisibility(View.GONE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	/**
	 * Does the same as the search-result path: it shows the text, stores it as addressLine, and
	 * replaces mapLati/mapLong when geocoding succeeds. It leaves mapPlaceId unchanged.
	 */
	public void setSelectedAddress(String address) {
		txt_display_address.setText(address);
		addressLine = address;
		LatLng latLng = getLocationFromAddress(this, address);
		if (latLng != null) {
			mapLati = latLng.latitude;
			mapLong = latLng.longitude;
		}
	}
}
