/* Stand-in for the directions library behind drawPath, which nothing calls: see README. */
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

public interface Coordination {
    LatLng getCoordination();
}
