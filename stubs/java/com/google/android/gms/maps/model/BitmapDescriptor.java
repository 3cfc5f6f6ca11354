/* Stand-in for Google Maps (a renderer): draws nothing, see README. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
