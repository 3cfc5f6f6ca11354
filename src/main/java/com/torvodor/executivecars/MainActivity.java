package com.torvodor.executivecars;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.location.LocationListener;

/**
 * The launcher: it shows SelectLocation, the first booking step, and hands it the location fixes
 * that reach the activity.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    SelectLocation selectLocation() {
        return (SelectLocation) getSupportFragmentManager().findFragmentById(R.id.select_location);
    }

    @Override
    public void onLocationChanged(Location location) {
        selectLocation().onLocationChanged(location);
    }
}
