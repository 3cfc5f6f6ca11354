/* Stand-in for the directions library behind drawPath, which nothing calls: see README. */
package com.akexorcist.googledirection;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/** A request that is never sent: execute() reports a failure. */
public class GoogleDirection {
    public static GoogleDirection withServerKey(String key) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) {
        return this;
    }

    public GoogleDirection and(List<LatLng> waypoints) {
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        return this;
    }

    public GoogleDirection transportMode(String mode) {
        return this;
    }

    public void execute(DirectionCallback callback) {
        callback.onDirectionFailure(new IOException("the directions library is not available"));
    }
}
