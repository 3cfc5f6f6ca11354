/*
 * Robolectric tests of how MainActivity starts locating. They cover the fine-location request it
 * makes at startup with code 2, what a granted or a denied answer does, the rationale snackbar
 * whose action asks again, and the jump to the location settings screen when GPS is off. Each test
 * builds a fresh MainActivity after setUp clears the static Constants. It then hands the
 * permission result, a simulated GPS fix and main-looper runs to the activity itself.
 */
package com.torvodor.executivecars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The location permission, the first fix and the location settings. */
@RunWith(RobolectricTestRunner.class)
public class LocateTest {
    /**
     * Used both to grant the permission in the shadow application and as the permissions argument
     * of onRequestPermissionsResult.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    Application app;
    LocationManager manager;

    @Before
    public void setUp() {
        // Constants are static, so values left by an earlier test in the same JVM would otherwise
        // change what MainActivity does here.
        Trips.reset();
        app = RuntimeEnvironment.getApplication();
        // Its shadow is what simulates fixes and switches the GPS provider off in the tests below.
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The fragment's own request, whose result the activity hands back to it. */
    static ShadowActivity.PermissionsRequest asked(MainActivity activity, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The support FragmentActivity packs the fragment's index into the high 16 bits of the
        // code it sends for a fragment's request, so only the low 16 bits are compared. The full
        // code must still be passed back so the activity routes the result to the fragment.
        assertEquals(requestCode, request.requestCode & 0xffff);
        return request;
    }

    @Test
    public void grantedPermissionStartsUpdatesAndTheFirstFixReadiesTheMap() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The request is already made during setupActivity, before any permission is granted.
        ShadowActivity.PermissionsRequest request = asked(activity, 2);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // Granting in the shadow application as well keeps later permission checks in line with
        // the granted result passed below.
        shadowOf(app).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(manager).simulateLocation(Trips.fix(51.5, -0.12));
        // Runs the work that the fix posted to the main looper, so the fragment has handled it
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        SelectLocation fragment = activity.selectLocation();
        assertEquals(51.5, fragment.mCurrentLocation.getLatitude(), 0);
        // StartTest shows the start state of a transparent map and a window flagged not touchable.
        // The first fix is expected to hide the progress bar, make the map opaque and clear that
        // flag.
        assertEquals(View.GONE, fragment.pb.getVisibility());
        assertEquals(1f, fragment.mapFragment.getView().getAlpha(), 0f);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void deniedPermissionSaysSo() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onRequestPermissionsResult(asked(activity, 2).requestCode, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission was denied or request was cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dueRationaleShowsSnackbarWhoseEnableAsksAgain() {
        // Set before setupActivity so the activity already sees the rationale as due when it
        // starts.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // While a rationale is due, no request is made until the snackbar's ENABLE is tapped.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please Grant Permissions", text.getText().toString());
        TextView enable = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("ENABLE", enable.getText().toString());
        enable.performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked(activity, 2).requestedPermissions[0]);
    }

    @Test
    public void locationOffAsksForTheSettingsScreen() {
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // If the first recorded start-for-result is not the settings screen, the test takes the
        // next one.
        if (!Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.intent.getAction()))
            started = shadowOf(activity).getNextStartedActivityForResult(); // after the permission request
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        // 1000 is the request code the activity uses for the settings screen.
        assertEquals(1000, started.requestCode);
    }
}
