/*
 * Robolectric tests of the route estimate that MainActivity stores in default SharedPreferences
 * once pickup and drop-off are picked. setUp starts the stub server, points api_url and maps_url
 * at it and builds a located MainActivity. Each test picks a pickup at (0, 0) and a drop-off on
 * the equator, then waits for the estimatedRoutet key. The expected strings pair the reply's
 * duration text with the distance in miles, or use a straight-line estimate when the server is
 * stopped.
 */
package com.torvodor.executivecars;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route estimate once pickup and drop-off are set. */
@RunWith(RobolectricTestRunner.class)
public class RouteEstimateTest {
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Trips.reset();
        Trips.startServer();
        activity = Trips.locatedMain();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void tearDown() throws Exception {
        // stopServer does nothing once the server is closed, so tearDown still works after the
        // test that stops it early.
        Trips.stopServer();
    }

    void route(double endLongitude) throws Exception {
        Trips.pick(activity, activity.findViewById(R.id.booking_select_picup), 0, 0, "Start");
        Trips.pick(activity, activity.findViewById(R.id.duration), 0, endLongitude, "End");
        // The estimate arrives later; waitFor idles the main looper up to 200 times, 50 ms apart,
        // until the key exists.
        Trips.waitFor(() -> prefs.contains("estimatedRoutet"));
    }

    @Test
    public void directionsReplyGivesMinutesAndMiles() throws Exception {
        route(0.1); // 11.1 km on the equator
        // 11.1 km is 6.90 miles to two places.
        assertEquals("13 mins | 6.90 MILES", prefs.getString("estimatedRoutet", ""));
        assertEquals("13 mins", prefs.getString("hours", ""));
        assertEquals(6.90, Constants.MILES, 0);
        assertEquals("13.0", Constants.MINUTES);
        // The drop-off longitude is stored as the raw long bits of the double.
        assertEquals(0.1, Double.longBitsToDouble(prefs.getLong("LANGENDt", 0)), 0);
    }

    @Test
    public void shortRouteReadsMetres() throws Exception {
        route(0.005); // "556 m"
        // 556 m is 0.3455 miles, shown rounded as 0.35.
        assertEquals("1 min | 0.35 MILES", prefs.getString("estimatedRoutet", ""));
        assertEquals(0.35, Constants.MILES, 0);
    }

    @Test
    public void longRouteReadsHoursAndThousandsOfKilometres() throws Exception {
        // With returnYes set to Y, the duration text is expected under hoursReturn.
        prefs.edit().putString("returnYes", "Y").commit();
        route(11.1); // "1,234 km", "24 hours 41 mins"
        // 1,234 km is 766.77 miles, and 24 hours 41 mins gives MINUTES 24 × 60 + 41 = 1481.
        assertEquals("24 hours 41 mins | 766.77 MILES", prefs.getString("estimatedRoutet", ""));
        assertEquals("24 hours 41 mins", prefs.getString("hoursReturn", ""));
        assertEquals("1481.0", Constants.MINUTES);
    }

    @Test
    public void withoutReplyTheStraightLineEstimateCountsWholeHours() throws Exception {
        Trips.stopServer();
        route(1); // 111.3 km straight, 169 minutes at 11 m/s
        // 169 minutes split into 2 hours and 49 minutes; 111.3 km gives 69 whole miles.
        assertEquals("2 Hours 49 MINUTES | 69 MILES", prefs.getString("estimatedRoutet", ""));
        assertEquals("169.0", Constants.MINUTES);
    }
}
