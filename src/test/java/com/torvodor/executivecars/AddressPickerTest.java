/*
 * Drives FullScreenMapActivity under Robolectric against the server that Trips starts before each
 * test and stops after it. Each test checks the result intent the picker finishes with:
 * addressLine, latitude and longitude. The tests cover the home checkbox, the three favourite
 * lists, a stopped server, the place-search round trip, back and up, the last known fix, and Set
 * with nothing chosen. Server replies arrive asynchronously, so tests wait on the progress bar or
 * on list contents before reading views.
 */
package com.torvodor.executivecars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The address picker against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first so every test starts from the same shared state before the server
        // comes up.
        Trips.reset();
        Trips.startServer();
        // Tests that need a different set of favourites overwrite this username before they open
        // the picker.
        Trips.prefs().putString("username", "jsmith").commit();
    }

    @After
    public void tearDown() throws Exception {
        Trips.stopServer();
    }

    /** As SelectLocation opens it for a pickup. */
    FullScreenMapActivity openPicker() throws Exception {
        // These extras match how SelectLocation opens the picker for a pickup: a point at 0,0 and
        // pickUp set to Y.
        Intent intent = new Intent().putExtra("latitude", 0d).putExtra("longitude", 0d).putExtra("pickUp", "Y");
        final FullScreenMapActivity picker = Robolectric.buildActivity(FullScreenMapActivity.class, intent).setup().get();
        // The progress bar hides once the first load is done, so tests read views only after that
        // point.
        Trips.waitFor(() -> picker.pb.getVisibility() == View.GONE);
        return picker;
    }

    /**
     * A missing latitude or longitude extra reads as 0, and the comparison allows a tolerance of
     * 1e-9.
     */
    static void assertResult(Activity picker, String address, double latitude, double longitude) {
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(address, shadow.getResultIntent().getStringExtra("addressLine"));
        assertEquals(latitude, shadow.getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(longitude, shadow.getResultIntent().getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void homeFavouriteFillsTheCheckboxAndSetReturnsIt() throws Exception {
        FullScreenMapActivity picker = openPicker();
        assertEquals("Choose pickup/drop off place", picker.getSupportActionBar().getTitle());
        // The home favourite appears as the checkbox text. Ticking it and pressing Set must return
        // that address with its coordinates.
        CheckBox home = picker.findViewById(R.id.editAddress);
        assertEquals("12 Kew Road, Richmond, UK", home.getText().toString());
        home.setChecked(true);
        picker.findViewById(R.id.txt_set).performClick();
        assertResult(picker, "12 Kew Road, Richmond, UK", 51.4613, -0.3037);
    }

    @Test
    public void favouriteTypesListTheirAddressesAndATapSelectsOne() throws Exception {
        final FullScreenMapActivity picker = openPicker();
        // Each row holds a header to tap, the RecyclerView it fills, and the item count expected
        // for this test's username.
        int[][] types = {{R.id.linearAirport, R.id.rvAirport, 2}, {R.id.linearHistory, R.id.rvHistory, 2}, {R.id.linearOthers, R.id.rvOther, 1}};
        for (final int[] type : types) {
            picker.findViewById(type[0]).performClick();
            // The adapter is assigned only when the list arrives, so a non-null adapter shows that
            // the load has finished.
            Trips.waitFor(() -> ((RecyclerView) picker.findViewById(type[1])).getAdapter() != null);
            assertEquals(type[2], ((RecyclerView) picker.findViewById(type[1])).getAdapter().getItemCount());
        }
        // The history header is tapped again after the loop. The test then waits for two laid-out
        // child views, because performClick needs a real row view and an item count is not enough.
        picker.findViewById(R.id.linearHistory).performClick();
        final RecyclerView history = picker.findViewById(R.id.rvHistory);
        Trips.waitFor(() -> history.getChildCount() == 2);
        // Tapping the second row calls setSelectedAddress, which must update the displayed
        // address.
        history.getChildAt(1).performClick();
        assertEquals("The Savoy Hotel, Strand, London, UK", ((TextView) picker.findViewById(R.id.txt_display_address)).getText().toString());
        picker.findViewById(R.id.txt_set).performClick();
        assertResult(picker, "The Savoy Hotel, Strand, London, UK", 51.5101, -0.1340);
    }

    @Test
    public void withTheServerStoppedTheProgressHidesNothingIsListedAndSetWorks() throws Exception {
        // With the server stopped before the picker opens, every request fails. The progress bar
        // must still hide, no list is filled, and Set stays enabled.
        Trips.stopServer();
        FullScreenMapActivity picker = openPicker();
        picker.findViewById(R.id.linearAirport).performClick();
        Trips.waitFor(() -> picker.pb.getVisibility() == View.GONE);
        assertEquals(null, ((RecyclerView) picker.findViewById(R.id.rvAirport)).getAdapter());
        assertTrue(picker.findViewById(R.id.txt_set).isEnabled());
    }

    @Test
    public void placeSearchListsMatchesAndItsChoiceIsShownAndGeocoded() throws Exception {
        FullScreenMapActivity picker = openPicker();
        // Tapping the displayed address starts the place search for a result, under the code
        // checked below.
        picker.findViewById(R.id.txt_display_address).performClick();
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(44444, started.requestCode);
        // Building PlacesListActivity from the started intent lets the test type into it directly.
        final PlacesListActivity places = Robolectric.buildActivity(PlacesListActivity.class, started.intent).setup().get();
        final ListView list = places.findViewById(R.id.list_places);
        EditText search = places.findViewById(R.id.edit_search);
        search.setText("STATION");
        Trips.waitFor(() -> list.getAdapter().getCount() == 4);
        search.setText("");
        // Empty input clears the list inside search without any request, so idling the main looper
        // is enough and no wait is needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        search.setText("king's");
        Trips.waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertEquals("place-kings-cross", shadowOf(places).getResultIntent().getStringExtra("placeid"));

        // Delivers the search activity's result to the picker, as the system would when the search
        // finishes.
        shadowOf(picker).receiveResult(started.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("King's Cross Station, Euston Road, London, UK", ((TextView) picker.findViewById(R.id.txt_display_address)).getText().toString());
        picker.findViewById(R.id.linearActionHome).performClick(); // the home address is geocoded, left unticked
        // The test waits until geocoding is done, so Set returns the chosen place's coordinates.
        Trips.waitFor(() -> picker.pb.getVisibility() == View.GONE);
        picker.findViewById(R.id.txt_set).performClick();
        assertResult(picker, "King's Cross Station, Euston Road, London, UK", 51.5308, -0.1238);
        // The picker returns the place id under placeId. The search activity delivered it as
        // placeid.
        assertEquals("place-kings-cross", shadowOf(picker).getResultIntent().getStringExtra("placeId"));
    }

    @Test
    public void backAndUpCancel() throws Exception {
        FullScreenMapActivity picker = openPicker();
        // Back and up must both finish the picker with RESULT_CANCELED. A fresh picker is opened
        // for the second check because the first one is already finishing.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        picker = openPicker();
        shadowOf(picker).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withNoPointHandedInTheLastKnownFixIsReturned() throws Exception {
        // The username is changed to one whose single other favourite is an address the geocoder
        // cannot resolve.
        Trips.prefs().putString("username", "bgreen").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A fine-location permission and a simulated fix at 51.6, -0.2 give the picker a last
        // known location.
        shadowOf(manager).simulateLocation(Trips.fix(51.6, -0.2));
        // The picker starts with no intent extras, so no point is handed in.
        final FullScreenMapActivity picker = Robolectric.setupActivity(FullScreenMapActivity.class);
        picker.findViewById(R.id.linearOthers).performClick();
        final RecyclerView others = picker.findViewById(R.id.rvOther);
        Trips.waitFor(() -> others.getChildCount() == 1);
        others.getChildAt(0).performClick(); // an address the geocoder does not know
        picker.findViewById(R.id.txt_set).performClick();
        // The address cannot be geocoded, so the returned coordinates are those of the simulated
        // fix.
        assertResult(picker, "Unit 7, Riverside Yard, Barking, UK", 51.6, -0.2);
    }

    @Test
    public void setWithNothingChosenAsksForAnAddress() throws Exception {
        // A username with no favourites means nothing is preselected. Set must show the prompt
        // toast and leave the picker open.
        Trips.prefs().putString("username", "nobody").commit();
        FullScreenMapActivity picker = openPicker();
        picker.findViewById(R.id.txt_set).performClick();
        assertEquals("Please select address first", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }
}
