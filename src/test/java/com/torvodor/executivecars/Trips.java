package com.torvodor.executivecars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the tests share: a fresh start, the stand-in server, a located MainActivity, a pick. */
class Trips {
    static ServerSocket server;

    /** Constants are static and outlive a test, as they outlive a screen. */
    static void reset() {
        Constants.IS_DURATION = false;
        Constants.isMapPickup = true;
        Constants.isMapdropoff = true;
        Constants.MILES = 0;
        Constants.bundleReturn = new Bundle();
    }

    /** Starts the stand-in server on a free port and points the app's settings at it. */
    static void startServer() throws Exception {
        server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.getLocalPort() + "/";
        prefs().putString("api_url", base + "taxi_app/WebServices/skylinkcustapp.php?")
                .putString("maps_url", base + "maps/api/").commit();
    }

    static void stopServer() throws IOException {
        if (server != null)
            server.close();
        server = null;
    }

    static android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** MainActivity with the location permission granted and a first fix given. */
    static MainActivity locatedMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix(51.5, -0.12));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the field and answers the picker it opens as FullScreenMapActivity would. */
    static ShadowActivity.IntentForResult pick(Activity activity, View field, double latitude, double longitude, String address) {
        field.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra("latitude", latitude).putExtra("longitude", longitude)
                .putExtra("addressLine", address).putExtra("placeId", "");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }
}
