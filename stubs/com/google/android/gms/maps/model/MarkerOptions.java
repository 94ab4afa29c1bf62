/* Stand-in for Google Maps (play-services-maps), which is not served for the support library. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public LatLng position;
    public String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
