/*
 * Runs the first booking step: the user sets a pickup point, then either a drop-off location
 * (first tab) or a hire length (other tab), a date and time, and up to three via points.
 * onCreateView builds the views, blocks touches and creates the location client; onStart connects
 * it, onConnected starts location updates, and the first fix in onLocationChanged requests the
 * map, whose load callback unblocks the screen. Places picked in FullScreenMapActivity come back
 * through onActivityResult as markers, and once both ends exist setPath runs DownloadTask and then
 * ParserTask, which draw the route and store distance, time and coordinates in SharedPreferences
 * and in static Constants fields. Continue then copies the booking fields into preferences, or
 * into Constants.bundleReturn for a return leg, and opens SelectVehicle.
 */
package com.torvodor.executivecars;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torvodor.executivecars.HelperClasses.Util;
import com.torvodor.executivecars.adapter.ViaAddressAdapter;
import com.torvodor.executivecars.services.LinearLayoutManagerWrapper;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import directions.DirectionsJSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import static android.Manifest.permission.CALL_PHONE;

/**
 * The fragment is itself the listener for map readiness, tab changes, clicks, location fixes and
 * location-client connection events, so every one of these callbacks reads and writes the same
 * fields below.
 */
public class SelectLocation extends Fragment implements OnMapReadyCallback,
        TabLayout.OnTabSelectedListener, View.OnClickListener,
        LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Root view inflated from booking_one; every lookup in onCreateView goes through it.
     */
    View view;
    SharedPreferences prefs;
    TextView date_time;
    EditText pickup, duration;
    TabLayout tabs;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    Calendar calendar;
    /**
     * Position i in this list means i + 3 hours, which is how the spinner handler derives
     * durationHours; position 0 is "3 Hours (60 Km)" and "3", position 21 is "24 Hours (480Km)"
     * and "24".
     */
    String[] durationOptions = new String[]{"3 Hours (60 Km)", "4 Hours (80Km)", "5 Hours (100Km)", "6 Hours (120Km)", "7 Hours (140Km)",
            "8 Hours (160Km)", "9 Hours (180Km)", "10 Hours (200Km)", "11 Hours (220Km)", "12 Hours (240Km)", "13 Hours (260Km)",
            "14 Hours (280Km)", "15 Hours (300Km)", "16 Hours (320Km)", "17 Hours (340Km)", "18 Hours (360Km)",
            "19 Hours (380Km)", "20 Hours (400Km)", "21 Hours (420Km)", "22 Hours (440Km)", "23 Hours (460Km)", "24 Hours (480Km)"};
    /**
     * resultDuration holds the spinner label until the dialog's Done button copies it into the
     * field; durationHours is the bare hour count that Continue sends as the drop-off value in
     * duration mode.
     */
    String resultDuration, durationHours = "3";
    Button Continue;
    RelativeLayout mView;
    ProgressBar pb;
    ImageView editPickup, editDrop;
    float[] distance = new float[1];
    ConstraintLayout dynamic;
    LinearLayout linearHeader;

    /**
     * Codes for the pickup (1) and drop-off (2) map pickers. REQUEST_CODE_LOCATION below is also
     * 2, but it is a permission code and arrives in onRequestPermissionsResult, not
     * onActivityResult, so the two never meet.
     */
    final int PLACE_AUTOCOMPLETE_REQUEST_CODE_START = 1;
    final int PLACE_AUTOCOMPLETE_REQUEST_CODE_END = 2;

    EditText edit_text_flight_no;

    /**
     * start carries the A icon and end the B icon; wpAddress, wpAddress1 and wpAddress2 are the
     * via markers for list rows 0, 1 and 2, kept so a new pick or a removal can take the old
     * marker off the map.
     */
    Marker start, end, wpAddress, wpAddress1, wpAddress2;
    /**
     * Pickup and drop-off coordinates; a route is requested only when both are non-null, and
     * switching a field to typed entry sets its coordinate back to null.
     */
    LatLng starting, ending;
    /**
     * Stays null until the first parsed route, then holds the drawn route line so the next result
     * can remove it before drawing its own.
     */
    List<Polyline> polylines = null;
    ImageView imgAddAddress;
    /**
     * Becomes true once any pickup or drop-off pick returns with data; from then on location fixes
     * no longer request the map, and onMapReady centres on the last picked point instead of the
     * device position.
     */
    private boolean
            set_from_map = false;
    /**
     * maplati and maplong hold the coordinate of the most recent pick of any kind (pickup,
     * drop-off or via) and are handed to the next picker launch as its starting view.
     */
    double maplati = 0, maplong = 0, maplatiDrop = 0, maplongDrop = 0;
    /**
     * Coordinates of via rows 0, 1 and 2; getDirectionsUrl and the camera bounds in ParserTask
     * include each one that is non-null.
     */
    LatLng wayPointsAddress;
    LatLng wayPointsAddress1;
    LatLng wayPointsAddress2;
    /**
     * One entry per via row shown by the adapter; the add button appends empty strings and hides
     * itself at three entries.
     */
    List<String> wayPoints = new ArrayList<>();
    ViaAddressAdapter viaAddressAdapter;
    Switch switchASAP;

    // location updates interval - 10sec
    private static final long INTERVAL = 1000 * 10;

    // fastest updates interval - 5 sec
    // location updates will be received if another app is requesting the locations
    // than your app can handle
    private static final long FASTEST_INTERVAL = 1000 * 5;
    /**
     * Permission request code for fine location, handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 2;

    LocationRequest mLocationRequest;
    Location mCurrentLocation;

    GoogleApiClient mGoogleApiClient;
    /**
     * onConnected starts location updates only while this is true, and onResume restarts them only
     * while it is false and the client is connected.
     */
    boolean mRequestingLocationUpdates = true;
    /**
     * The row text view last handed to wayPointsStart; the via results for codes 18 to 20 write
     * the picked address into it.
     */
    TextView txtViaAddress;
    RecyclerView rvViaAddress;

    /**
     * Builds the screen in a loading state: the map is transparent and the window ignores touches
     * until onMapLoaded reverses both, so the user cannot act before the map is ready. It also
     * creates the location request and client, whose connection is started in onStart.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.booking_one, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        rvViaAddress = (RecyclerView) view.findViewById(R.id.rvViaAddress);
        linearHeader = (LinearLayout) view.findViewById(R.id.linearHeader);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(this);
        switchASAP = (Switch) view.findViewById(R.id.switchASAP);

        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        // Transparent, not hidden, so the map fragment still lays out and loads; onMapLoaded sets
        // the alpha back to 1.
        mapFragment.getView().setAlpha(0);

        Continue = (Button) view.findViewById(R.id.continue_booking_one);
        Continue.setOnClickListener(this);

        mView = (RelativeLayout) view.findViewById(R.id.rootView);

        pb = (ProgressBar) view.findViewById(R.id.pb);

        // Blocks all touches on the host window; the matching clearFlags call is in onMapLoaded.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The flight number field stays disabled until the drop-off watcher in setListener sees
        // both pickup and drop-off or duration filled in.
        edit_text_flight_no = (EditText) view.findViewById(R.id.edit_text_flight_no);
        edit_text_flight_no.setFocusableInTouchMode(false);
        edit_text_flight_no.setFocusable(false);
        edit_text_flight_no.setEnabled(false);
        edit_text_flight_no.setCursorVisible(false);

        //FOR GPS
        createLocationRequest();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Must run after createLocationRequest, because it puts mLocationRequest into the location
        // settings check.
        gpsChecker();


        dynamic = (ConstraintLayout) view.findViewById(R.id.dynamic_layout);
        // for changing Views of layout at run-time
        EditText temp_edit_text = (EditText) dynamic.findViewById(R.id.duration);
        // Not focusable, so a tap reaches onClick and opens a picker or the duration dialog
        // instead of the keyboard.
        temp_edit_text.setFocusable(false);

        imgAddAddress = (ImageView) view.findViewById(R.id.imgAddAddress);

        pickup = (EditText) view.findViewById(R.id.booking_select_picup);
        pickup.setFocusable(false);

        duration = (EditText) view.findViewById(R.id.duration);
        duration.setOnClickListener(this);

        date_time = (TextView) view.findViewById(R.id.btn_select_date_and_time);

        editPickup = (ImageView) view.findViewById(R.id.edit_pickup);
        editDrop = (ImageView) view.findViewById(R.id.edit_drop);

        pickup.setOnClickListener(this);
        editPickup.setOnClickListener(this);
        date_time.setOnClickListener(this);
        editDrop.setOnClickListener(this);

        displayTimeDate();


        date_time.setOnClickListener(this);

        // RecyclerView layout
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManagerWrapper(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvViaAddress.setLayoutManager(mLayoutManager);

        // RecyclerView Adapter
        viaAddressAdapter = new ViaAddressAdapter(this, wayPoints);
        // The adapter is given this fragment and the same wayPoints list that the add button and
        // removeMarker change.
        rvViaAddress.setAdapter(viaAddressAdapter);

        setListener();
        return view;
    }

    /**
     * Writes today's date as dd-MM-yyyy into date_time, copies day, month and year into Constants,
     * then appends a time 30 minutes ahead of now. For example, at 14:20 the text ends in "14:50".
     * The hour and minute fields get the unshifted current time.
     */
    void displayTimeDate() {
        calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        date_time.setText(sdf.format(calendar.getTime()));

        String temp = date_time.getText().toString();
        String dateTemp[] = temp.split("-");
        Constants.year = Integer.parseInt(dateTemp[2]);
        // Calendar months run 0 to 11, so a month field of "03" is stored as 2.
        Constants.month = Integer.parseInt(dateTemp[1]) - 1;
        Constants.day = Integer.parseInt(dateTemp[0]);

        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

        temp = sdf1.format(calendar.getTime());
        String a[] = temp.split(":");

        try {
            int localHour = Integer.parseInt(a[0]);
            if (localHour >= 24) {
                localHour %= 24;
                Constants.day++;
                calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, Constants.day);
                String day = sdf.format(calendar.getTime());
            }
            // The HH:mm format gives two digits after the colon, so localMinute is the current
            // minute plus 30, from 30 up to 89; the rollover case below handles values over 59.
            int localMinute = 0;
            if (!TextUtils.isEmpty(a[1]))
                localMinute = Integer.parseInt(a[1]) + 30;

            // When adding 30 runs past the hour, the minute is written into the calendar so it
            // rolls over. For example, 14:45 gives 75, the calendar moves to 15:15, and the text
            // shows the calendar's date and time, so 23:40 on the 17th shows the 18th at 00:10.
            if (localMinute > 59) {
                calendar.set(Calendar.MINUTE, localMinute);
                date_time.setText(sdf.format(calendar.getTime()) + " " + sdf1.format(calendar.getTime()));
            } else
                date_time.setText(date_time.getText().toString() + " " + String.format("%02d", localHour) + ":" + String.format("%02d", localMinute));

            // The unshifted current hour and minute, e.g. 14 and 20 at 14:20, are what setDate
            // uses later.
            hour = Integer.parseInt(a[0]);
            minute = Integer.parseInt(a[1]);

        } catch (Exception e) {

        }
    }

    /**
     * Hour and minute of the booking time: displayTimeDate stores the 24-hour current time, and
     * setTime stores the picked time on a 12-hour scale.
     */
    int hour, minute;

    /**
     * Sets up the drop-off watcher and the add-via button. The watcher runs only when the drop-off
     * or duration text changes, and then checks both that text and the pickup text after trimming.
     */
    void setListener() {

        duration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both non-empty enables Continue and the flight number field with the active
                // colours; either one empty disables both and greys Continue out.
                if (pickup.getText().toString().trim().length() > 0
                        && duration.getText().toString().trim().length() > 0) {
                    Continue.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    Continue.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.continue_select));
                    Continue.setEnabled(true);
                    edit_text_flight_no.setFocusableInTouchMode(true);
                    edit_text_flight_no.setFocusable(true);
                    edit_text_flight_no.setEnabled(true);
                    edit_text_flight_no.setCursorVisible(true);
                } else {
                    Continue.setEnabled(false);
                    edit_text_flight_no.setFocusableInTouchMode(false);
                    edit_text_flight_no.setFocusable(false);
                    edit_text_flight_no.setEnabled(false);
                    edit_text_flight_no.setCursorVisible(false);
                    Continue.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_bg));
                    Continue.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.continue_unselect));
                }
            }
        });

        imgAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show the via address list and add an empty entry; at most three entries
                rvViaAddress.setVisibility(View.VISIBLE);
                // The empty string is a placeholder for a row whose address is not picked yet;
                // wayPointsStart fills it in later through the row's text view.
                wayPoints.add("");
                viaAddressAdapter.refreshAdapter(wayPoints);

                // removeMarker shows the button again once the list drops below three entries.
                if (wayPoints != null && wayPoints.size() == 3)
                    imgAddAddress.setVisibility(View.GONE);
            }
        });


    }

    /**
     * The drop-off field and duration field are one EditText. Tab 0 makes it a location field
     * (transfer mode) and clears it and the drop-off point; any other tab turns it into a duration
     * showing the first option and drops the drop-off point from the map.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            EditText temp_edit_text = (EditText) dynamic.findViewById(R.id.duration);
            temp_edit_text.setHint("Location");
            temp_edit_text.setText("");
            ending = null;
            editDrop.setVisibility(View.VISIBLE);
            //FOR MAP ON TRANSFER
            Constants.IS_DURATION = false;
            Constants.isMapdropoff = true;
            temp_edit_text.setFocusable(false);
        } else {
            EditText temp_edit_text = (EditText) dynamic.findViewById(R.id.duration);
            temp_edit_text.setHint("Duration");
            // Resets to the first option so the label and durationHours ("3") agree.
            temp_edit_text.setText(durationOptions[0]);
            durationHours = "3";
            editDrop.setVisibility(View.GONE);
            temp_edit_text.setFocusable(false);
            // FOR MAP IN DURATION
            Constants.isMapdropoff = true;
            Constants.IS_DURATION = true;
            // With a route drawn, the whole map is cleared, route line included, and only the
            // pickup marker is put back; with just a drop-off marker, only that marker is removed.
            if (starting != null && ending != null) {
                ending = null;
                mMap.clear();
                start = mMap.addMarker(new MarkerOptions().
                        position(starting).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_a)));
                setCamera(starting);
            } else if (ending != null) {
                ending = null;
                if (end != null)
                    end.remove();
            }

        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reached through getMapAsync, which in this class is called only from onLocationChanged, so
     * mCurrentLocation is set whenever set_from_map is still false. The first case centres on the
     * device at zoom 16 with the my-location layer; the second centres on the last picked point.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(true);

        mMap.getUiSettings().setRotateGesturesEnabled(false);
        // Location permission, which setMyLocationEnabled needs, was granted before location fixes
        // could arrive, which is why the missing-permission lint is suppressed.
        if (!set_from_map) {
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
        } else {

            Log.v("CCCCC", "N");
            if (mMap != null) {
                setLocationOnMap(maplati, maplong);
            }
        }

        if (mMap != null) {
            // Undoes the loading state set in onCreateView: hides the spinner, accepts touches
            // again and makes the map visible.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    //map is loaded

                    pb.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    mapFragment.getView().setAlpha(1);
                }
            });
        }

    }

    /**
     * Multiplies by the screen density and truncates; at density 2.0, 320 dp gives 640 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Single click handler for every registered view, dispatched on the view id.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            // In map mode the field opens the full-screen picker at the last picked coordinate;
            // the answer comes back to onActivityResult under code 1. In typing mode the click
            // does nothing here and the field just takes text.
            case R.id.booking_select_picup:
                if (Constants.isMapPickup) {
                    Intent intent = new Intent(getActivity(), FullScreenMapActivity.class);
                    intent.putExtra("latitude", maplati);
                    intent.putExtra("longitude", maplong);
                    intent.putExtra("pickUp", "Y");
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE_START);
                }
                break;

            // Toggles pickup between map picking and typed entry. Going to typing clears the text
            // and pickup point, redraws only the drop-off marker if a route existed, resets
            // Constants.MILES and raises the keyboard; going back makes the field tap-only again
            // and hides the keyboard.
            case R.id.edit_pickup:
                InputMethodManager inputManager = (InputMethodManager) SelectLocation.this.getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (Constants.isMapPickup) {
                    Constants.isMapPickup = false;
                    editPickup.setImageResource(R.drawable.ic_create_black_24dp);
                    pickup.setFocusableInTouchMode(true);
                    pickup.setFocusable(true);
                    pickup.setText("");

                    // mMap.clear removes the route line and every marker, so the drop-off marker
                    // has to be added again.
                    if (starting != null && ending != null) {
                        mMap.clear();
                        end = mMap.addMarker(new MarkerOptions().
                                position(ending).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_b)));
                        setCamera(ending);
                    }
                    starting = null;
                    if (start != null) {
                        start.remove();
                    }
                    // The previous route distance no longer applies once the pickup is gone.
                    Constants.MILES = 0.0d;
                    inputManager.showSoftInput(pickup, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    Constants.isMapPickup = true;
                    pickup.setFocusable(false);
                    pickup.setText("");
                    editPickup.setImageResource(R.drawable.ic_a);
                    inputManager.hideSoftInputFromWindow(pickup.getWindowToken(), 0);
                }
                break;

            // In duration mode, opens a dialog whose spinner maps position i to durationOptions[i]
            // and i + 3 hours; Done writes the label into the field, which fires the drop-off
            // watcher. In transfer mode with map drop-off, opens the picker under code 2.
            case R.id.duration:

                if (Constants.IS_DURATION) {
                    final Dialog d = new Dialog(getActivity());
                    d.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                    d.setContentView(R.layout.duration_select);
                    d.setTitle("Example Cars");
                    d.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.logo);
                    Spinner spinner = (Spinner) d.findViewById(R.id.duration_spinner);
                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, durationOptions);
                    spinner.setAdapter(adapter);
                    // Reset each time the dialog opens, so Done without a new selection writes the
                    // first option.
                    resultDuration = durationOptions[0];
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> adapterView, View view,
                                                   int i, long l) {

                            resultDuration = durationOptions[i];
                            // For example, position 5 gives "8 Hours (160Km)" and durationHours
                            // "8".
                            durationHours = String.valueOf((i + 3));

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            return;
                        }
                    });
                    d.show();

                    TextView done = (TextView) d.findViewById(R.id.duration_done);

                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            duration.setText(resultDuration);
                            d.dismiss();
                        }
                    });

                } else {
                    // When drop-off is typed instead, the click does nothing here and the field
                    // takes keyboard input.
                    if (Constants.isMapdropoff) {
                        Intent intent1 = new Intent(getActivity(), FullScreenMapActivity.class);
                        intent1.putExtra("latitude", maplati);
                        intent1.putExtra("longitude", maplong);
                        intent1.putExtra("pickUp", "Y");
                        startActivityForResult(intent1, PLACE_AUTOCOMPLETE_REQUEST_CODE_END);
                    }
                }


                break;

            // Same toggle as edit_pickup, for the drop-off point; both branches require transfer
            // mode, so in duration mode the click changes nothing.
            case R.id.edit_drop:


                InputMethodManager inputManager1 = (InputMethodManager) SelectLocation.this.getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Switching to typed drop-off clears the map, keeps only the pickup marker, and
                // zeroes the stored distance.
                if (Constants.isMapdropoff && !Constants.IS_DURATION) {
                    Constants.isMapdropoff = false;
                    editDrop.setImageResource(R.drawable.ic_create_black_24dp);
                    duration.setFocusableInTouchMode(true);
                    duration.setFocusable(true);
                    duration.setText("");
                    if (starting != null && ending != null) {
                        mMap.clear();
                        start = mMap.addMarker(new MarkerOptions().
                                position(starting).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_a)));
                        setCamera(starting);
                    }

                    if (end != null) {
                        end.remove();
                    }
                    ending = null;
                    Constants.MILES = 0.0;
                    inputManager1.showSoftInput(duration, InputMethodManager.SHOW_IMPLICIT);
                } else if (!Constants.isMapdropoff && !Constants.IS_DURATION) {
                    Constants.isMapdropoff = true;
                    duration.setFocusable(false);
                    duration.setText("");
                    editDrop.setImageResource(R.drawable.ic_b);
                    inputManager1.hideSoftInputFromWindow(duration.getWindowToken(), 0);
                }
                break;

            // Shows a bottom-sheet date and time picker with one-minute steps and AM/PM. A chosen
            // moment is compared with the moment currently shown in date_time, which starts 30
            // minutes ahead of now.
            case R.id.btn_select_date_and_time:
                new SingleDateAndTimePickerDialog.Builder(getActivity())
                        .minutesStep(1)
                        .title("Picker")
                        .curved()
                        .bottomSheet()
                        .displayAmPm(true)
                        .bottomSheetHeight(dpToPx(320))
                        .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                            @Override
                            public void onDisplayed(SingleDateAndTimePicker picker) {
                                // Opens the picker on the current moment, not on the value already
                                // shown.
                                Date date = new Date();
                                date.setTime(Calendar.getInstance().getTimeInMillis());
                                picker.setDefaultDate(date);
                            }

                        })

                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {

                                // The shown text must match dd-MM-yyyy HH:mm, as written by
                                // displayTimeDate and by the accept branch below; otherwise parse
                                // throws and the choice is only logged. For example, with 14:50
                                // shown, 14:40 brings up the call dialog and 15:00 is accepted;
                                // after that, 15:00 becomes the new lower bound.
                                String pickDateTime = date_time.getText().toString().trim();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                try {

                                    Date thisDate = simpleDateFormat.parse(pickDateTime);
                                    // A date before the one shown asks the user to call instead
                                    if (date.before(thisDate)) {

                                        final Dialog d = new Dialog(getActivity());
                                        d.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                                        d.setContentView(R.layout.call_office);
                                        d.setTitle("Example Cars");
                                        d.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.logo);
                                        Button btnCall = (Button) d.findViewById(R.id.call_done);
                                        btnCall.setText("OK");
                                        TextView textView = (TextView) d.findViewById(R.id.dialog_message);
                                        textView.setText("For Booking less than 30 minute,Please call us");

                                        Button call_uk = (Button) d.findViewById(R.id.call_uk);
                                        Button call_us = (Button) d.findViewById(R.id.call_us);

                                        call_uk.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The number is stored in Constants.NUMBER first, so
                                                // that if makeCall has to ask for the call
                                                // permission, onRequestPermissionsResult can still
                                                // dial it.
                                                Constants.NUMBER = "02000000000";
                                                makeCall("02000000000");
                                                d.dismiss();
                                            }
                                        });

                                        call_us.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Constants.NUMBER = "+1 (555)0100100";
                                                makeCall(Constants.NUMBER);
                                                d.dismiss();
                                            }
                                        });
                                        ImageView imageView = (ImageView) d.findViewById(R.id.dialog_image);
                                        imageView.setImageResource(R.drawable.cross);
                                        btnCall.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                d.dismiss();
                                            }
                                        });
                                        d.show();
                                    } else {
                                        //set date in textview

                                        if (switchASAP.isChecked()) {
                                            // A chosen time replaces the "as soon as possible"
                                            // option.
                                            switchASAP.setChecked(false);
                                        }

                                        SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                        String output = inFormat.format(date);

                                        date_time.setText(output);
                                    }


                                    System.out.println(date);


                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }

                            }
                        }).display();
                break;

            // Proceeds only when validated passes. If the preference returnYes is "Y" (any case)
            // the fields go into Constants.bundleReturn for the return leg; otherwise they are
            // written to SharedPreferences under the same keys. Both paths open SelectVehicle
            // under code 99.
            case R.id.continue_booking_one:
                if (validated()) {
                    if (prefs.getString("returnYes", "").equalsIgnoreCase("Y")) {
                        Intent intent = new Intent(getActivity(), SelectVehicle.class);
                        Constants.bundleReturn.putString("pickupt", pickup.getText().toString());
                        // In transfer mode the drop-off value is the address text; in duration
                        // mode it is the hour count, e.g. "8".
                        if (!Constants.IS_DURATION) {
                            Constants.bundleReturn.putString("dropofft", duration.getText().toString());
                        } else {
                            Constants.bundleReturn.putString("dropofft", durationHours);
                        }
                        // date_time has to hold date and time separated by a space, as both
                        // writers of it produce, giving e.g. "dd-MM-yyyy" and "HH:mm".
                        Constants.bundleReturn.putString("DATEt", date_time.getText().toString().split(" ")[0]);
                        Constants.bundleReturn.putString("timet", date_time.getText().toString().split(" ")[1]);

                        // Pickup coordinates are stored here only for a map-picked pickup in
                        // duration mode; in transfer mode ParserTask's putValues already stored
                        // both ends when the route was computed.
                        if (Constants.IS_DURATION && Constants.isMapPickup) {

                            Constants.bundleReturn.putDouble("LATSTARTt", starting.latitude);
                            Constants.bundleReturn.putDouble("LANGSTARTt", starting.longitude);

                        }

                        // Via addresses of rows 0 to 2; a row that was never picked, or was
                        // removed, sends an empty string.
                        Constants.bundleReturn.putString("VIA1", viaA1);
                        Constants.bundleReturn.putString("VIA2", viaA2);
                        Constants.bundleReturn.putString("VIA3", viaA3);

                        startActivityForResult(intent, 99);
                        getActivity().overridePendingTransition(R.anim.slide_in_left_m, R.anim.slide_out_right_m);
                    } else {
                        Intent intent = new Intent(getActivity(), SelectVehicle.class);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("pickupt", pickup.getText().toString());
                        if (!Constants.IS_DURATION) {
                            editor.putString("dropofft", duration.getText().toString());
                        } else {
                            editor.putString("dropofft", durationHours);
                        }
                        editor.putString("DATEt", date_time.getText().toString().split(" ")[0]);
                        editor.putString("timet", date_time.getText().toString().split(" ")[1]);

                        if (Constants.IS_DURATION && Constants.isMapPickup) {

                            Util.putDouble(editor, "LATSTARTt", starting.latitude);
                            Util.putDouble(editor, "LANGSTARTt", starting.longitude);

                        }

                        editor.putString("VIA1", viaA1);
                        editor.putString("VIA2", viaA2);
                        editor.putString("VIA3", viaA3);

                        // commit writes synchronously, so the values are on disk before
                        // SelectVehicle starts.
                        editor.commit();

                        startActivityForResult(intent, 99);
                        getActivity().overridePendingTransition(R.anim.slide_in_left_m, R.anim.slide_out_right_m);
                    }
                }
                break;
        }
    }

    /**
     * Runs every check instead of stopping at the first, so each empty field gets a red hint at
     * once.
     */
    private boolean validated() {

        boolean valid = true;
        if (pickup.getText().toString().isEmpty()) {
            valid = false;
            pickup.setHintTextColor(Color.RED);
        }
        if (duration.getText().toString().isEmpty()) {
            valid = false;
            duration.setHintTextColor(Color.RED);
        }
        if (date_time.getText().toString().isEmpty()) {
            valid = false;
            date_time.setHintTextColor(Color.RED);
        }
        if (date_time.getText().toString().isEmpty()) {
            valid = false;
            date_time.setHintTextColor(Color.RED);
        }
        return valid;
    }

    /**
     * Jumps to the point first, then animates to zoom 7 on the same target.
     */
    private void setCamera(LatLng loc) {
        mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(loc)
                .zoom(7)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Handles picker and screen results: 1 pickup, 2 drop-off, 18 to 20 via rows 0 to 2, and 99
     * for the return from SelectVehicle. Each branch runs only when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_START && resultCode == Activity.RESULT_OK) {
            // If no data came back, starting is left at the last picked coordinate; with data it
            // is replaced below.
            starting = new LatLng(maplati, maplong);

            if (data != null) {
                set_from_map = true;
                // A missing extra reads as 0.0.
                maplati = data.getDoubleExtra("latitude", 0.00);
                maplong = data.getDoubleExtra("longitude", 0.00);
                String msg = data.getStringExtra("addressLine");
                String mapId = data.getStringExtra("placeId");

                pickup.setText(msg);

                starting = null;
                starting = new LatLng(maplati, maplong);

                if (start != null)
                    start.remove();

                start = mMap.addMarker(new MarkerOptions().
                        position(starting).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_a)));
                setCamera(starting);

                // Picking either end first only places its marker; the route is requested once the
                // second end arrives.
                if (starting != null && ending != null)
                    setPath();

            }
        }

        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_END && resultCode == Activity.RESULT_OK) {


            if (data != null) {
                set_from_map = true;

                maplati = data.getDoubleExtra("latitude", 0.00);
                maplong = data.getDoubleExtra("longitude", 0.00);
                String msg = data.getStringExtra("addressLine");
                String mapId = data.getStringExtra("placeId");

                duration.setText(msg);

                ending = null;
                ending = new LatLng(maplati, maplong);
                if (end != null)
                    end.remove();

                end = mMap.addMarker(new MarkerOptions().
                        position(ending).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_b)));
                setCamera(ending);

                if (starting != null && ending != null)
                    setPath();
            }
        }

        // USING AS WAY POINTS ADDRESS
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            // Via results do not check data for null, unlike the pickup and drop-off branches.
            maplati = data.getDoubleExtra("latitude", 0.00);
            maplong = data.getDoubleExtra("longitude", 0.00);
            viaA1 = data.getStringExtra("addressLine");
            String mapId = data.getStringExtra("placeId");


            // Writes the address into the row that launched the picker, through the view saved by
            // wayPointsStart.
            txtViaAddress.setText(viaA1);

            wayPointsAddress = null;
            wayPointsAddress = new LatLng(maplati, maplong);


            if (wpAddress != null)
                wpAddress.remove();

            wpAddress = mMap.addMarker(new MarkerOptions().
                    position(wayPointsAddress).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.via_address)));
            setCamera(wayPointsAddress);

            // latLngs grows on every via pick, including a repeat pick for the same row; only
            // drawPath reads it, while setPath uses the three slot coordinates.
            latLngs.add(wayPointsAddress);

            if (wayPointsAddress != null && starting != null && ending != null)
                setPath();

        }

        // USING AS WAY POINTS ADDRESS
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            maplati = data.getDoubleExtra("latitude", 0.00);
            maplong = data.getDoubleExtra("longitude", 0.00);
            viaA2 = data.getStringExtra("addressLine");
            String mapId = data.getStringExtra("placeId");


            txtViaAddress.setText(viaA2);

            wayPointsAddress1 = null;
            wayPointsAddress1 = new LatLng(maplati, maplong);

            if (wpAddress1 != null)
                wpAddress1.remove();

            wpAddress1 = mMap.addMarker(new MarkerOptions().
                    position(wayPointsAddress1).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.via_address)));
            setCamera(wayPointsAddress1);

            latLngs.add(wayPointsAddress1);

            if (wayPointsAddress1 != null && starting != null && ending != null)
                setPath();

        }

        // USING AS WAY POINTS ADDRESS
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            maplati = data.getDoubleExtra("latitude", 0.00);
            maplong = data.getDoubleExtra("longitude", 0.00);
            viaA3 = data.getStringExtra("addressLine");
            String mapId = data.getStringExtra("placeId");

            txtViaAddress.setText(viaA3);

            wayPointsAddress2 = null;
            wayPointsAddress2 = new LatLng(maplati, maplong);

            if (wpAddress2 != null)
                wpAddress2.remove();

            wpAddress2 = mMap.addMarker(new MarkerOptions().
                    position(wayPointsAddress2).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.via_address)));
            setCamera(wayPointsAddress2);

            latLngs.add(wayPointsAddress2);

            if (wayPointsAddress2 != null && starting != null && ending != null)
                setPath();

        }

        // Back from the vehicle screen: show the return header with pickup and drop-off swapped
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {

            linearHeader.setVisibility(View.VISIBLE);

            // Reads the pickupt and dropofft preferences, which the non-return branch of Continue
            // writes, and puts them in the fields swapped.
            pickup.setText(prefs.getString("dropofft", ""));
            duration.setText(prefs.getString("pickupt", ""));

        }
    }

    /**
     * Fetches the directions response off the main thread and returns an empty string if the
     * download fails; onPostExecute, on the main thread, passes the body to a new ParserTask.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            // An empty result is still passed on; the ParserTask then fails to build a JSONObject
            // and returns null.
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.e("Error",e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Turns the directions JSON into routes using DirectionsJSONParser, then draws and records the
     * result on the main thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        ParserTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Returns null when parsing throws, for example on an empty body, which sends
         * onPostExecute to its straight-line estimate.
         */
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {

                // jsonData[0] is the body produced by DownloadTask.
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        /**
         * Each route is a list of maps where entry 0 holds "distance", entry 1 holds "duration"
         * and later entries hold "lat" and "lng". polyLineOptions is replaced on each route, so
         * with several routes only the last one is drawn. Any exception skips the rest of the
         * method.
         */
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            ArrayList<LatLng> points = null;
            PolylineOptions polyLineOptions = null;
            String distance = "";
            String duration = "";
            LatLng markerPosition = null;
            MarkerOptions markerOptions = new MarkerOptions();
            // The previous route line is removed first so redraws after a pickup, drop-off or via
            // change do not pile up.
            if (polylines != null) {
                for (Polyline s : polylines) {
                    s.remove();
                }
                polylines.clear();
            } else
                polylines = new ArrayList<>();
            try {

                Log.e("Error", (result != null ? result.size() : 0) + "rraversing route size");

                // Traversing through all the routes
                if (result != null && result.size() > 0) {

                    for (int i = 0; i < result.size(); i++) {
                        // New lists per route, so each route's points stay separate.
                        points = new ArrayList<LatLng>();
                        polyLineOptions = new PolylineOptions();

                        // Fetching i-th route
                        List<HashMap<String, String>> path = result.get(i);

                        // Fetching all the points in i-th route
                        for (int j = 0; j < path.size(); j++) {

                            // Entries 0 and 1 carry only metadata, so continue skips coordinate
                            // parsing for them.
                            HashMap<String, String> point = path.get(j);
                            if (j == 0) { // Get distance from the list
                                distance = point.get("distance");
                                continue;
                            } else if (j == 1) { // Get duration from the list
                                duration = point.get("duration");
                                continue;
                            }

                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            // The entry at half the path length anchors the info marker; with 10
                            // entries that is entry 5, the fourth coordinate point.
                            if (j == path.size() / 2) {
                                markerPosition = position;
                            }
                            points.add(position);
                        }


                        // Adding all the points in the route to LineOptions
                        polyLineOptions.addAll(points);
                        // Six pixels wide, in the colour given by the hex string.
                        polyLineOptions.width(6f);
                        polyLineOptions.color(Color.parseColor("#db3259"));
                    }
                } else {
                    distance = "";
                    duration = "";
                }

                SharedPreferences.Editor editor = prefs.edit();
                double minutes;

                // Non-null means at least one route was parsed; otherwise the else branch
                // estimates from the straight-line distance.
                if (polyLineOptions != null) {
                    polylines.clear();

                    polylines.add(mMap.addPolyline(polyLineOptions));
                    // Stores both end coordinates before the route figures are stored.
                    putValues(editor);
                    Constants.hours = duration;

                    String[] kilometer = distance.split(" ");
                    kilometer[0] = kilometer[0].replace(",", "");
                    // The leg distance text is split on spaces and its first token, with thousands
                    // commas removed and metres taken as thousandths of a kilometre ("850 m" gives
                    // 0.85), is divided by 1.60934 to get miles. For example, "1,234 km" gives
                    // "1234", which becomes "766.77". The value is formatted to two decimals
                    // and then parsed back, so Constants.MILES and the marker snippet both carry
                    // the rounded figure.
                    if (kilometer.length > 1 && kilometer[1].equals("m"))
                        kilometer[0] = String.valueOf(Double.parseDouble(kilometer[0]) / 1000);
                    String milesResult = String.format("%.2f", (Double.parseDouble(kilometer[0]) / 1.60934));
                    double milesResultDouble = Double.parseDouble(milesResult);
                    // The marker is made invisible just below; it exists only to show an info
                    // window with duration and miles at the middle of the route.
                    Marker marker = mMap.addMarker(new MarkerOptions().
                            position(markerPosition).title("Estimated Route").
                            snippet(duration + " | " + milesResultDouble));


                    // A return leg stores the duration under hoursReturn instead of hours; the
                    // route summary key is the same either way.
                    if (prefs.getString("returnYes", "").equalsIgnoreCase("Y")) {
                        editor.putString("hoursReturn", Constants.hours);
                        editor.putString("estimatedRoutet", duration + " | " + String.format("%.2f", (Double.parseDouble(kilometer[0]) / 1.60934)) + " MILES");
                    } else {
                        editor.putString("hours", Constants.hours);
                        editor.putString("estimatedRoutet", duration + " | " + String.format("%.2f", (Double.parseDouble(kilometer[0]) / 1.60934)) + " MILES");
                    }

                    editor.commit();

                    // Holds the same two-decimal figure the marker snippet shows.
                    Constants.MILES = (Double.parseDouble(milesResult));
                    marker.setAlpha(0);
                    marker.setInfoWindowAnchor(0.5f, 1.0f);
                    marker.showInfoWindow();

                    // "H hours M mins" becomes total minutes, as do "25 mins" and "2 hours"
                    String[] k = duration.split(" ");
                    // A duration in the form "H hours M mins" becomes total minutes, so "1 hour 5
                    // mins" splits into four tokens and gives 60 + 5 = 65. Text with two tokens
                    // or fewer is a single count, so "25 mins" gives 25 and "2 hours" gives 120.
                    if (k.length > 2) {
                        minutes = (Double.parseDouble(k[0]) * 60);
                        minutes = minutes + (Double.parseDouble(k[2]));
                    } else {
                        minutes = Double.parseDouble(k[0]) * (duration.contains("hour") ? 60 : 1);
                    }

                } else {
                    // Fills results[0] with the straight-line distance in metres between the two
                    // ends; both must be non-null here.
                    float[] results = new float[1];
                    Location.distanceBetween(
                            starting.latitude, starting.longitude, ending.latitude,
                            ending.longitude, results);

                    // Metres to kilometres to miles with no decimals; 16093 m gives "10 MILES".
                    distance = String.format("%.0f MILES", (((results[0] / 1000))) / 1.60934);

                    putValues(editor);
                    // Straight-line estimate at 11 metres per second
                    double min = Math.ceil(Math.round(results[0] / 11f / 60D * 10) / 10D);
                    // For 16093 m: 16093 / 11 / 60 is 24.38 minutes, rounding to tenths gives 24.4
                    // and ceil gives 25, so interval is "25". A zero distance gives "0", which is
                    // raised to "1".
                    String interval = "" + ((int) min);
                    if (interval.equals("0")) {
                        interval = "1";
                    }
                    minutes = Double.parseDouble(interval);
                    duration = interval;
                    // At an hour or more the text becomes hours plus remaining minutes, so 95
                    // gives "1 Hours 35 MINUTES"; below an hour, 25 gives "25 MINUTES".
                    if (minutes >= 60) {

                        duration = String.format("%.0f Hours ", Math.floor(minutes / 60d));
                        duration += String.format("%.0f", minutes % 60d);

                    }
                    duration += " MINUTES";

                    //For return time
                    if (prefs.getString("returnYes", "").equalsIgnoreCase("Y")) {
                        editor.putString("estimatedRoutet", duration + " | " + distance);
                    } else {
                        editor.putString("estimatedRoutet", duration + " | " + distance);
                    }
                    editor.commit();
                }

                // Frames both ends and every set via point, with 50 px padding, so the whole route
                // fits on screen.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(starting); //Taking Point A (First LatLng)
                builder.include(ending); //Taking Point B (Second LatLng)

                if(wayPointsAddress != null)
                    builder.include(wayPointsAddress);

                if(wayPointsAddress1 != null)
                    builder.include(wayPointsAddress1);


                if(wayPointsAddress2 != null)
                    builder.include(wayPointsAddress2);

                builder.include(ending); //Taking Point B (Second LatLng)

                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);


                // Stored as the text of a double, e.g. "65.0".
                Constants.MINUTES = "" + minutes;
                // The finish and cancel callbacks do nothing; the animation is simply left to run.
                mMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a fresh route from the two end points and the current via slots; both starting and
     * ending must be non-null, because getDirectionsUrl reads their coordinates.
     */
    private void setPath() {
        String url = getDirectionsUrl(starting, ending);

        DownloadTask downloadTask = new DownloadTask();

        // Start downloading json data from Google Directions API
        downloadTask.execute(url);
    }

    /**
     * date is set by setDate in dd/MM/yyyy form and time by setTime in HH:mm form; setTime joins
     * them into date_time.
     */
    String date, time;

    /**
     * Opens the platform date picker, starting from the date in date_time when it parses as
     * dd/MM/yyyy HH:mm and from now otherwise, with that date as the earliest one allowed. A
     * chosen date is stored in Constants and date, and then the time picker opens.
     */
    private void setDate() {

        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());

        // When parsing fails, only the stack trace is printed and c keeps the current time.
        if (date_time.getText().toString().length() > 0) {
            String pickDateTime = date_time.getText().toString().trim();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            try {
                Date date1 = simpleDateFormat.parse(pickDateTime);
                c.setTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            c.set(Calendar.YEAR, c.get(Calendar.YEAR));
        }
        //month is from 0...11.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            // The day passed to the dialog is Constants.day, not the day from c.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Constants.year = year;
                Constants.month = monthOfYear;
                Constants.day = dayOfMonth;
                // Zero-padded day and one-based month, so day 5 with monthOfYear 2 gives "05/03/"
                // followed by the year.
                date = String.format("%02d/%02d/%02d", dayOfMonth, monthOfYear + 1, year);
                Calendar calBooking = Calendar.getInstance();
                calBooking.set(Calendar.HOUR, hour);
                calBooking.set(Calendar.MINUTE, minute);


                Calendar c1 = Calendar.getInstance();
                c1.set(Calendar.MINUTE, c1.get(Calendar.MINUTE) + 30);

                setTime();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), Constants.day);

        // Earlier days are disabled; the bound is c's full timestamp.
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Last hour and minute chosen in the time picker, in 24-hour form.
     */
    int selectedHour_m;
    int selectedMinute_m;

    /**
     * Opens a 12-hour time picker whose result is checked against now plus 30 minutes for bookings
     * on Constants.day; an accepted time is written after the date from setDate.
     */
    private void setTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        if (minute + 30 > 59) {
            hour = c.get(Calendar.HOUR_OF_DAY);
            c.set(Calendar.MINUTE, (c.get(Calendar.MINUTE)) + 30);
            minute = c.get(Calendar.MINUTE) + 30;
        } else {
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE) + 30;
        }

        // The false argument selects the 12-hour display.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog r, int hh, int mm, int ss) {
                        // hh arrives in 24-hour form, 0 to 23.
                        selectedHour_m = hh;
                        selectedMinute_m = mm;

                        Calendar calBooking_m = Calendar.getInstance();
                        Calendar currentDate_m = Calendar.getInstance();
                        calBooking_m.set(Calendar.HOUR, hh);
                        calBooking_m.set(Calendar.MINUTE, mm);
                        Calendar c1_m = Calendar.getInstance();
                        c1_m.set(Calendar.MINUTE, c1_m.get(Calendar.MINUTE) + 30);

                        // Same-day bookings less than 30 minutes ahead must be made by phone
                        if (calBooking_m.compareTo(c1_m) <= 0 && currentDate_m.get(Calendar.DATE) == Constants.day)
                        {
                            final Dialog d = new Dialog(getActivity());
                            d.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                            d.setContentView(R.layout.call_office);
                            d.setTitle("Example Cars");
                            d.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.logo);
                            Button btnCall = (Button) d.findViewById(R.id.call_done);
                            btnCall.setText("OK");
                            TextView textView = (TextView) d.findViewById(R.id.dialog_message);
                            textView.setText("For Booking less than 30 minute,Please call us");

                            Button call_uk = (Button) d.findViewById(R.id.call_uk);
                            Button call_us = (Button) d.findViewById(R.id.call_us);

                            call_uk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Constants.NUMBER = "02000000000";
                                    makeCall("02000000000");
                                    d.dismiss();
                                }
                            });

                            call_us.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Constants.NUMBER = "+1 (555)0100100";
                                    makeCall(Constants.NUMBER);
                                    d.dismiss();
                                }
                            });
                            ImageView imageView = (ImageView) d.findViewById(R.id.dialog_image);
                            imageView.setImageResource(R.drawable.cross);
                            btnCall.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    d.dismiss();
                                }
                            });
                            d.show();
                        } else {
                            // Formatted before hh is reduced, so the shown time stays in 24-hour
                            // form: hh 15 and mm 5 give "15:05".
                            time = String.format("%02d:%02d", hh, mm);
                            // The stored hour field is kept on a 12-hour scale, so 15 becomes 3.
                            if (hh > 11)
                                hh = hh - 12;

                            SelectLocation.this.hour = hh;
                            SelectLocation.this.minute = mm;

                            date_time.setText(date + " " + time);

                        }
                    }
                }, hour, minute, false);

        tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
    }

    /**
     * From Android 6.0 on, CALL_PHONE is a runtime permission; without it the call is not placed
     * here but after the grant, from onRequestPermissionsResult with Constants.NUMBER. Older
     * versions grant it at install and dial straight away.
     */
    private void makeCall(String number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            } else {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        }
    }

    /**
     * Checks only the CALL_PHONE permission.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both branches send the same request with code 1, which onRequestPermissionsResult answers.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), CALL_PHONE)) {
            requestPermissions(new String[]{CALL_PHONE}, 1);
        } else {
            requestPermissions(new String[]{CALL_PHONE}, 1);
        }
    }

    /**
     * Builds a directions request URL with origin, destination, sensor, key and waypoints. Via
     * slots are prefixed "via:" so they shape the route without splitting it into separate legs,
     * and the base URL comes from the maps_url preference with the public maps API as default.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor parameter
        String sensor = "sensor=false";
        // Slots 0 and 2 set give "via:lat,lng|via:lat,lng"; with no slots set, the waypoints
        // parameter is left empty.
        StringBuilder viaA = new StringBuilder();
        // Building the parameters to the web service
        if (wayPointsAddress != null)
            viaA.append("via:" + wayPointsAddress.latitude + "," + wayPointsAddress.longitude);

        if (wayPointsAddress1 != null)
            viaA.append("|via:" + wayPointsAddress1.latitude + "," + wayPointsAddress1.longitude);

        if (wayPointsAddress2 != null)
            viaA.append("|via:" + wayPointsAddress2.latitude + "," + wayPointsAddress2.longitude);

        String waypoint = "&waypoints=" + viaA.toString();

        // The API key comes from the key preference; an empty default is sent as-is.
        String key = prefs.getString("key", "");
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&key=" + key;
        parameters = parameters + waypoint;
        // Output format
        String output = "json";

        // Building the url to the web service
        String url = prefs.getString("maps_url", "https://maps.googleapis.com/maps/api/") + "directions/" + output + "?" + parameters;

        // The logged URL has the key masked.
        Log.e("DIDIDIID", url.replace("&key=" + key, "&key=***"));
        return url;
    }

    /**
     * Reads the whole response body into one string; lines are joined without separators, which
     * JSON tolerates. Errors inside the try are logged and give an empty string, and the stream
     * and connection are closed in finally.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine returns null at the end of the stream, which ends the loop.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();
            br.close();

        } catch (Exception e) {
            // Any failure, such as a bad URL or an HTTP error stream, lands here and leaves data
            // empty.
            Log.e("Error ", e.toString());
        } finally {
            if (iStream != null)
                iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Address text of via rows 0, 1 and 2, set by the results for codes 18 to 20, cleared by
     * removeMarker and sent by Continue as VIA1 to VIA3.
     */
    String viaA1 = "";
    String viaA2 = "";
    String viaA3 = "";

    /**
     * Java guarantees UTF-8 support, so the catch branch, which would return the input unchanged,
     * is not reached in practice.
     */
    String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Via coordinates in the order they were picked, used as intermediate points by drawPath.
     */
    List<LatLng> latLngs = new ArrayList<>();

    /**
     * Requests a driving route through the GoogleDirection library from starting, through latLngs,
     * to ending. On an OK reply it draws each leg of the first route and fits the camera to that
     * route's bounds; failures are ignored.
     */
    void drawPath() {

        GoogleDirection.withServerKey(prefs.getString("key", ""))
                .from(starting)
                .and(latLngs)
                .to(ending)
                .transportMode("driving")
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {
                        if (direction.isOK()) {
                            Log.v("rasasa", rawBody + " : " + direction.getGeocodedWaypointList() + " : " + direction.getRouteList());
                            // Only the first route in the reply is drawn.
                            Route route = direction.getRouteList().get(0);
                            for (int i = 0; i < route.getLegList().size(); ++i) {
                                Leg leg = route.getLegList().get(i);
                                List<Step> stepList = leg.getStepList();
                                // Each step becomes one or more polylines: width 5 in red and
                                // width 3 in blue, by the library's transit and walking styles.
                                ArrayList<PolylineOptions> polylineOptionList = DirectionConverter.createTransitPolyline(getActivity(), stepList, 5, Color.RED, 3, Color.BLUE);
                                for (PolylineOptions polylineOption : polylineOptionList) {
                                    mMap.addPolyline(polylineOption);
                                }
                            }
                            setCameraWithCoordinationBounds(route);
                        }
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {

                    }
                });
    }

    /**
     * Frames the route's southwest and northeast corners with 100 px padding.
     */
    private void setCameraWithCoordinationBounds(Route route) {

        LatLng southwest = route.getBound().getSouthwestCoordination().getCoordination();
        LatLng northeast = route.getBound().getNortheastCoordination().getCoordination();
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * Stores both end coordinates under the t-suffixed keys and commits; starting and ending must
     * both be non-null.
     */
    private void putValues(SharedPreferences.Editor editor) {

        Util.putDouble(editor, "LATSTARTt", starting.latitude);
        Util.putDouble(editor, "LANGSTARTt", starting.longitude);

        Util.putDouble(editor, "LATENDt", ending.latitude);
        Util.putDouble(editor, "LANGENDt", ending.longitude);
        editor.commit();
    }

    /**
     * Asks for a fix every 10 seconds, accepts them as often as every 5, and prefers high
     * accuracy.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Restarts updates only when the client is already connected and the flag is false; otherwise
     * onConnected starts them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mGoogleApiClient.isConnected() && !mRequestingLocationUpdates) {
            startLocationUpdates();
            Log.d("", "Location update resumed ...");
        }
    }

    /**
     * Connecting here is what leads to onConnected and then to the first location request.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("", "onStart called...");
        mGoogleApiClient.connect();
    }

    /**
     * Disconnecting when the fragment stops ends any location updates still active.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("", "onStop called ...");
        mGoogleApiClient.disconnect();
        Log.d("", "isConnected ...: " + mGoogleApiClient.isConnected());
    }

    /**
     * Three cases: if the system wants a rationale, a Snackbar offers ENABLE, which asks again or
     * starts updates; if permission is missing, it is requested under code 2 and the grant calls
     * back here; if granted, updates start with this fragment as listener.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(getActivity().findViewById(android.R.id.content),
                    "Please Grant Permissions",
                    Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        REQUEST_CODE_LOCATION);
                            } else {
                                // This branch registers the host activity, not the fragment, as
                                // listener, so the activity has to implement LocationListener.
                                LocationServices.FusedLocationApi.requestLocationUpdates(
                                        mGoogleApiClient, mLocationRequest, (LocationListener) getActivity());
                                Log.d("", "Location update started ...: ");
                            }
                        }
                    }).show();
        } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through onRequestPermissionsResult, which calls this method
            // again on a grant.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
        } else {
            // Fixes arrive in onLocationChanged, which stops updates after the first one.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.d("", "Location update started ...: ");
        }
    }

    /**
     * Before any map pick, a fix is stored and getMapAsync is requested on the UI thread, which
     * leads to onMapReady centring on it. After a map pick the fix is ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!set_from_map) {
            Log.d("changed", "onLocationChanged...");
            mCurrentLocation = location;


            Log.d("mCurrentLocation", "" + mCurrentLocation.getLatitude() + " : " + mCurrentLocation.getLongitude());

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapFragment.getMapAsync(SelectLocation.this);
                }
            });

        }

        // Runs for every fix, so each call to startLocationUpdates delivers at most one location
        // here.
        stopLocationUpdates();


    }

    /**
     * Removes this fragment as listener; the activity listener registered from the Snackbar path
     * is not removed here.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        Log.d("Updates", "Location update stopped ...");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Runs after the connect in onStart and is what starts location updates.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("Connected", "onConnected - isConnected ...: " + mGoogleApiClient.isConnected());
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("Failed", "Connection failed: " + connectionResult.toString());
    }

    /**
     * Checks whether device settings meet mLocationRequest; if the user can fix them, the system
     * dialog is shown. setAlwaysShow keeps the dialog from offering a "never" choice.
     */
    public void gpsChecker() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().
                addLocationRequest(mLocationRequest);
        // Without this, the settings dialog could offer a "never" option.
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi
                .checkLocationSettings(mGoogleApiClient, builder.build()).
                setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult result) {

                        final Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // The dialog's answer goes to the host activity under request
                                    // code 1000, not to this fragment's onActivityResult.
                                    status.startResolutionForResult(getActivity(), 1000);
                                } catch (IntentSender.SendIntentException e) {
                                    //ignore the error
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                                break;
                        }
                    }
                });
    }

    /**
     * Moves the camera straight to the point at zoom 16; does nothing until mMap is set.
     */
    public void setLocationOnMap(double lat, double lng) {

        LatLng currentLocation = new LatLng(lat, lng);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLocation)      // Sets the center of the map to location user
                .zoom(16)                   // Sets the zoom
                .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                .build();

        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16));
        }

    }

    /**
     * Code 1 is the call permission and code 2 the location permission; a location denial shows a
     * short toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // On a grant, dials the number that the call buttons stored in Constants.NUMBER before
            // asking.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constants.NUMBER));
                    if (checkPermission()) {
                        startActivity(callIntent);
                    }
                }
            }
            break;
            // Requires exactly one result, matching the single permission requested.
            case REQUEST_CODE_LOCATION:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else {
                    Toast.makeText(getActivity(), "Permission was denied or request was cancelled", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Called for a via row: remembers that row's text view and opens the map picker at the last
     * picked coordinate, with request code 18, 19 or 20 for rows 0, 1 and 2. Any other position
     * does nothing.
     */
    public void wayPointsStart(int position, TextView tvViaAddress) {

        txtViaAddress = tvViaAddress;

        if (position == 0) {
            Intent intent = new Intent(getActivity(), FullScreenMapActivity.class);
            intent.putExtra("latitude", maplati);
            intent.putExtra("longitude", maplong);
            intent.putExtra("pickUp", "Y");
            startActivityForResult(intent, 18);
        }

        if (position == 1) {
            Intent intent = new Intent(getActivity(), FullScreenMapActivity.class);
            intent.putExtra("latitude", maplati);
            intent.putExtra("longitude", maplong);
            intent.putExtra("pickUp", "Y");
            startActivityForResult(intent, 19);
        }

        if (position == 2) {
            Intent intent = new Intent(getActivity(), FullScreenMapActivity.class);
            intent.putExtra("latitude", maplati);
            intent.putExtra("longitude", maplong);
            intent.putExtra("pickUp", "Y");
            startActivityForResult(intent, 20);
        }
    }

    /**
     * Removes a via row: clears that row's marker, coordinate and address when a marker exists,
     * drops the list entry, updates the add button, and redraws the route when both ends are set.
     */
    public void removeMarker(int position) {

        // Remove the marker belonging to this position as well

        if(position == 0){
            if (wpAddress != null) {
                wpAddress.remove();
                wayPointsAddress = null;
                viaA1 = "";
            }
        }

        if(position == 1){
            if (wpAddress1 != null) {
                wpAddress1.remove();
                wayPointsAddress1 = null;
                viaA2 = "";
            }
        }

        if(position == 2){
            if (wpAddress2 != null) {
                wpAddress2.remove();
                wayPointsAddress2 = null;
                viaA3 = "";
            }
        }

        Log.v("posisisiis", position + "");
        // Removes by index, so later entries move up one place.
        wayPoints.remove(position);
        viaAddressAdapter.notifyItemRemoved(position);

        Log.v("wayPoints", wayPoints.size() + "");

        // After a removal the list holds at most two entries, so the add button reappears.
        if (wayPoints.size() == 3)
            imgAddAddress.setVisibility(View.GONE);
        else
            imgAddAddress.setVisibility(View.VISIBLE);


        // Without both ends no route exists, so only the list and markers change.
        if (starting != null && ending != null) {

            // An empty list resets every via marker, coordinate and latLngs entry before the route
            // is requested again without waypoints.
            if (wayPoints.size() == 0){
                latLngs.clear();
                if (wpAddress != null)
                    wpAddress.remove();
                if (wpAddress1 != null)
                    wpAddress1.remove();
                if (wpAddress2 != null)
                    wpAddress2.remove();

                wayPointsAddress = null;
                wayPointsAddress1 = null;
                wayPointsAddress2 = null;

            }
            setPath();
        }
    }
}
