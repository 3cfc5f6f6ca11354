/* Stand-in for Google Maps (a renderer): draws nothing, see README. */
package com.google.android.gms.maps.model;

public final class Marker {
    public void remove() {
    }

    public void setAlpha(float alpha) {
    }

    public void setInfoWindowAnchor(float anchorU, float anchorV) {
    }

    public void showInfoWindow() {
    }
}
