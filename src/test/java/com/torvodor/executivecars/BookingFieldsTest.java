/*
 * Checks the fields of the first booking step inside MainActivity. It covers pickup and drop-off
 * chosen on the map, the pencils that switch each field to typing and back, the hourly-hire tab
 * with its duration dialog, and adding, picking and removing via points. Trips.pick taps a field
 * and delivers a map result. The assertions read SelectLocation's package-visible members and the
 * static values in Constants, so Trips.reset runs before each test.
 */
package com.torvodor.executivecars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The fields of the first booking step. */
@RunWith(RobolectricTestRunner.class)
public class BookingFieldsTest {
    MainActivity activity;
    SelectLocation fragment;
    EditText pickup, dropOff;

    @Before
    public void setUp() {
        Trips.reset();
        activity = Trips.locatedMain();
        fragment = activity.selectLocation();
        pickup = activity.findViewById(R.id.booking_select_picup);
        // The drop-off field has the id duration because in hourly-hire mode the same field shows
        // the hire duration.
        dropOff = activity.findViewById(R.id.duration);
    }

    @After
    public void tearDown() throws Exception {
        Trips.stopServer();
    }

    @Test
    public void pickupFromTheMapAndItsPencil() {
        ShadowActivity.IntentForResult started = Trips.pick(activity, pickup, 51.47, -0.4543, "Heathrow Airport");
        assertEquals(FullScreenMapActivity.class.getName(), started.intent.getComponent().getClassName());
        // Masking with 0xffff keeps the low 16 bits, which hold the code the fragment passed. The
        // support library stores the fragment's index above them.
        assertEquals(1, started.requestCode & 0xffff);
        assertEquals("Heathrow Airport", pickup.getText().toString());
        assertNotNull(fragment.start);
        assertEquals(51.47, fragment.starting.latitude, 0);

        // MILES is set to a nonzero value so the pencil's reset to 0 can be seen.
        Constants.MILES = 12;
        activity.findViewById(R.id.edit_pickup).performClick();
        assertFalse(Constants.isMapPickup);
        assertEquals("", pickup.getText().toString());
        assertNull(fragment.starting);
        assertEquals(0, Constants.MILES, 0);
        // While isMapPickup is false, a tap on the field must start no picker.
        pickup.performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.edit_pickup).performClick();
        started = Trips.pick(activity, pickup, 51.5, -0.1, "Back on the map");
        // The reopened picker still receives the last picked point, 51.47, even though the pencil
        // cleared starting.
        assertEquals(51.47, started.intent.getDoubleExtra("latitude", 0), 0); // the last picked point
    }

    @Test
    public void dropOffFromTheMapAndItsPencil() {
        ShadowActivity.IntentForResult started = Trips.pick(activity, dropOff, 51.5154, -0.1755, "Paddington Station");
        // Drop-off uses request code 2, while pickup uses 1.
        assertEquals(2, started.requestCode & 0xffff);
        assertEquals("Paddington Station", dropOff.getText().toString());
        assertNotNull(fragment.end);
        assertEquals(-0.1755, fragment.ending.longitude, 0);

        activity.findViewById(R.id.edit_drop).performClick();
        assertFalse(Constants.isMapdropoff);
        assertEquals("", dropOff.getText().toString());
        assertNull(fragment.ending);
        dropOff.performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A second pencil tap turns the map back on, so a tap on the field starts the picker
        // again.
        activity.findViewById(R.id.edit_drop).performClick();
        assertTrue(Constants.isMapdropoff);
        dropOff.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void hourlyHireTabAndItsDurationDialog() {
        Trips.pick(activity, dropOff, 51.5154, -0.1755, "Paddington Station");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 1 is hourly hire. It sets IS_DURATION, fills the field with the 3-hour default and
        // clears the drop-off point.
        tabs.getTabAt(1).select();
        assertTrue(Constants.IS_DURATION);
        assertEquals("3 Hours (60 Km)", dropOff.getText().toString());
        assertNull(fragment.ending);

        dropOff.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.duration_spinner)).setSelection(4);
        // The looper is idled so the spinner's selection is delivered before Done is pressed.
        // Position 4 is the 7-hour entry, four places after the 3-hour default.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.duration_done).performClick();
        assertEquals("7 Hours (140Km)", dropOff.getText().toString());
        assertEquals("7", fragment.durationHours);

        // Returning to tab 0 empties the field and restores the Location hint. Going back to tab 1
        // gives the 3-hour default again, not the 7 hours chosen before.
        tabs.getTabAt(0).select();
        assertFalse(Constants.IS_DURATION);
        assertEquals("", dropOff.getText().toString());
        assertEquals("Location", dropOff.getHint().toString());
        tabs.getTabAt(1).select();
        assertEquals("3 Hours (60 Km)", dropOff.getText().toString());
        assertEquals("3", fragment.durationHours);
    }

    @Test
    public void viaPointsAddPickAndRemove() throws Exception {
        // This is the only test here that starts the server. tearDown stops it in every case.
        Trips.startServer();
        Trips.pick(activity, pickup, 0, 0, "Start");
        Trips.pick(activity, dropOff, 0, 0.2, "End");
        View add = activity.findViewById(R.id.imgAddAddress);
        final RecyclerView rows = activity.findViewById(R.id.rvViaAddress);
        for (int i = 0; i < 3; i++)
            add.performClick();
        // After three adds the add icon is hidden, so no more than three via rows can exist.
        assertEquals(View.GONE, add.getVisibility());
        Trips.waitFor(() -> rows.getChildCount() == 3);

        for (int i = 0; i < 3; i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.txt_via_address);
            ShadowActivity.IntentForResult started = Trips.pick(activity, row, 0, 0.05 * (i + 1), "Via " + i);
            // The three rows use request codes 18, 19 and 20, so the result can be matched to its
            // row.
            assertEquals(18 + i, started.requestCode & 0xffff);
            assertEquals("Via " + i, row.getText().toString());
        }
        // Row i was placed at longitude 0.05 × (i + 1), so row 1, at 0.1, is stored in
        // wayPointsAddress1.
        assertEquals(0.1, fragment.wayPointsAddress1.longitude, 0);
        assertNotNull(fragment.wpAddress2);

        // Removing the middle row clears its point and its text and shows the add icon again.
        rows.getChildAt(1).findViewById(R.id.img_remove).performClick();
        assertEquals(2, fragment.wayPoints.size());
        assertNull(fragment.wayPointsAddress1);
        assertEquals("", fragment.viaA2);
        assertEquals(View.VISIBLE, add.getVisibility());
        Trips.waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.img_remove).performClick();
        Trips.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.img_remove).performClick();
        // Once every row is removed, the list is empty and the other via points are cleared too.
        assertEquals(0, fragment.wayPoints.size());
        assertNull(fragment.wayPointsAddress);
        assertNull(fragment.wayPointsAddress2);
    }
}
