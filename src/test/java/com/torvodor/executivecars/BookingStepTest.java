/*
 * Checks the date-and-time picker, the Continue button and the return trip through SelectVehicle
 * on MainActivity's booking step. A time two hours ahead is written to the button and turns ASAP
 * off. The current time instead opens a dialog whose call button asks for CALL_PHONE and dials
 * once it is granted. Continue stays disabled until both fields hold text, marks an empty pickup,
 * and saves the trip to preferences, or to Constants.bundleReturn when returnYes is Y.
 */
package com.torvodor.executivecars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date and time, Continue, and the return trip from SelectVehicle. */
@RunWith(RobolectricTestRunner.class)
public class BookingStepTest {
    MainActivity activity;
    SharedPreferences prefs;
    EditText pickup, dropOff;
    View next;

    @Before
    public void setUp() {
        Trips.reset();
        activity = Trips.locatedMain();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        pickup = activity.findViewById(R.id.booking_select_picup);
        dropOff = activity.findViewById(R.id.duration);
        next = activity.findViewById(R.id.continue_booking_one);
    }

    /**
     * Opens the picker dialog, sets its date, confirms it, then idles the main looper so work
     * posted by the confirm runs before the assertions.
     */
    void pickDateTime(Date date) {
        activity.findViewById(R.id.btn_select_date_and_time).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SingleDateAndTimePicker) shadowOf(dialog).getView()).setDefaultDate(date);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterTimeIsWrittenAndEarlierOneOffersACall() {
        Date later = new Date(System.currentTimeMillis() + 2 * 3600 * 1000);
        pickDateTime(later);
        // The button shows the chosen time in the dd-MM-yyyy HH:mm form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(later),
                ((TextView) activity.findViewById(R.id.btn_select_date_and_time)).getText().toString());
        assertFalse(((Switch) activity.findViewById(R.id.switchASAP)).isChecked());

        // The current time counts as too soon, so a dialog offering a call to the office appears
        // instead.
        pickDateTime(new Date());
        ShadowDialog.getLatestDialog().findViewById(R.id.call_uk).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode & 0xffff);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by hand because Robolectric does not answer the
        // request by itself.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        // Other started activities are skipped until the call intent is found.
        while (!Intent.ACTION_CALL.equals(call.getAction()))
            call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:02000000000", call.getDataString());
    }

    @Test
    public void continueWaitsForBothFieldsThenSavesTheTripAndTheReturnSwapsIt() {
        assertFalse(next.isEnabled());
        // Both pencils switch their fields to typing, so setText can fill them without opening the
        // map.
        activity.findViewById(R.id.edit_pickup).performClick();
        activity.findViewById(R.id.edit_drop).performClick();
        pickup.setText("1 Bank Street");
        dropOff.setText("Heathrow Airport");
        assertTrue(next.isEnabled());
        assertTrue(activity.findViewById(R.id.edit_text_flight_no).isEnabled());

        // With pickup empty, Continue marks its hint red and starts nothing.
        pickup.setText("");
        next.performClick();
        assertEquals(Color.RED, pickup.getCurrentHintTextColor());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        pickup.setText("1 Bank Street");
        String when = ((TextView) activity.findViewById(R.id.btn_select_date_and_time)).getText().toString();
        next.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectVehicle.class.getName(), started.intent.getComponent().getClassName());
        // SelectVehicle is started with request code 99 once the low 16 bits are kept.
        assertEquals(99, started.requestCode & 0xffff);
        assertEquals("1 Bank Street", prefs.getString("pickupt", null));
        assertEquals("Heathrow Airport", prefs.getString("dropofft", null));
        // Date and time are saved under separate keys. Joined by one space, they equal the button
        // text.
        assertEquals(when, prefs.getString("DATEt", null) + " " + prefs.getString("timet", null));
        // An unused via is saved as an empty string rather than left out.
        assertEquals("", prefs.getString("VIA1", null));

        Activity vehicle = Robolectric.buildActivity(SelectVehicle.class, started.intent).setup().get();
        assertTrue(((TextView) vehicle.findViewById(R.id.txt_trip)).getText().toString().contains("Pickup: 1 Bank Street"));
        vehicle.findViewById(R.id.btn_return).performClick();
        assertEquals("Y", prefs.getString("returnYes", null));
        assertTrue(vehicle.isFinishing());
        // Delivering SelectVehicle's result with returnYes set to Y shows the header and swaps
        // pickup and drop-off.
        shadowOf(activity).receiveResult(started.intent, shadowOf(vehicle).getResultCode(), shadowOf(vehicle).getResultIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearHeader).getVisibility());
        assertEquals("Heathrow Airport", pickup.getText().toString());
        assertEquals("1 Bank Street", dropOff.getText().toString());
    }

    @Test
    public void returnTripInHireModeGoesToTheReturnBundle() {
        // With returnYes already Y, Continue saves into Constants.bundleReturn instead of
        // preferences. In hire mode the saved drop-off is the hours value, and the pickup latitude
        // is saved under LATSTARTt.
        prefs.edit().putString("returnYes", "Y").commit();
        Trips.pick(activity, pickup, 51.47, -0.4543, "Heathrow Airport");
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        next.performClick();
        assertEquals("Heathrow Airport", Constants.bundleReturn.getString("pickupt"));
        assertEquals("3", Constants.bundleReturn.getString("dropofft"));
        assertEquals(51.47, Constants.bundleReturn.getDouble("LATSTARTt"), 0);
        assertFalse(prefs.contains("pickupt"));

        // SelectVehicle reads from bundleReturn because returnYes is Y, so the pickup it shows
        // comes from that bundle.
        Activity vehicle = Robolectric.buildActivity(SelectVehicle.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(((TextView) vehicle.findViewById(R.id.txt_trip)).getText().toString().contains("Pickup: Heathrow Airport"));
    }
}
