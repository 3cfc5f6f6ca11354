/*
 * Shows the trip as one "Label: value" line for each non-empty value among pickup, drop-off, date,
 * time and three vias, then an estimated-route line. The values come from Constants.bundleReturn
 * when the returnYes preference is Y, and from preferences otherwise. The return button sets
 * returnYes to Y and finishes with RESULT_OK for the caller to act on.
 */
package com.torvodor.executivecars;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The next booking step. It shows the trip that SelectLocation handed on, from preferences or,
 * on a return trip, from Constants.bundleReturn; its return button books the way back.
 */
public class SelectVehicle extends AppCompatActivity {
    /**
     * KEYS and LABELS are matched by index, so both arrays must keep the same length and order.
     */
    static final String[] KEYS = {"pickupt", "dropofft", "DATEt", "timet", "VIA1", "VIA2", "VIA3"};
    static final String[] LABELS = {"Pickup", "Drop-off", "Date", "Time", "Via", "Via", "Via"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // equalsIgnoreCase lets a lower-case "y" count as a return trip too.
        boolean returnTrip = prefs.getString("returnYes", "").equalsIgnoreCase("Y");
        StringBuilder trip = new StringBuilder();
        for (int i = 0; i < KEYS.length; i++) {
            String value = returnTrip ? Constants.bundleReturn.getString(KEYS[i], "") : prefs.getString(KEYS[i], "");
            if (!TextUtils.isEmpty(value))
                trip.append(LABELS[i]).append(": ").append(value).append('\n');
        }
        // The route line is added in every case, even when its value is empty, and it always comes
        // from preferences.
        trip.append("Estimated route: ").append(prefs.getString("estimatedRoutet", ""));
        ((TextView) findViewById(R.id.txt_trip)).setText(trip);

        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is stored before finish returns control
                // to the caller.
                prefs.edit().putString("returnYes", "Y").commit();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
