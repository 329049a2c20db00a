/*
 * Stand-in for Google Maps (com.google.android.gms.maps): a map is a renderer and a device service,
 * and no served version keeps SupportMapFragment.getMap() on the support library's Fragment.
 * Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private String _title;
    private LatLng _position;

    public MarkerOptions title(String title) {
        _title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        _position = position;
        return this;
    }

    public String getTitle() {
        return _title;
    }

    public LatLng getPosition() {
        return _position;
    }
}
