package com.torvodor.executivecars;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.location.LocationListener;

/**
 * The launcher: it shows SelectLocation, the first booking step, and hands it the permission
 * results and location fixes that reach the activity.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        selectLocation().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLocationChanged(Location location) {
        selectLocation().onLocationChanged(location);
    }
}
