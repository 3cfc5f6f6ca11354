/* Stand-in for the directions library behind drawPath, which nothing calls: see README. */
package com.akexorcist.googledirection.model;

import java.util.List;

public interface Direction {
    boolean isOK();
    List<Object> getGeocodedWaypointList();
    List<Route> getRouteList();
}
