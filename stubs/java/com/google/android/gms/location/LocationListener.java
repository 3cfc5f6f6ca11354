/* Stand-in for Google Play services (a device service that needs the Google Play services app): see README. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
