/*
 * Stand-in for Google Maps' Marker (Google's map library is not served): a marker kept by the
 * GoogleMap stand-in.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private String snippet;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
