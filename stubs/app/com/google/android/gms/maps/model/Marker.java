/*
 * Stand-in for Google Maps (com.google.android.gms.maps): a map is a renderer and a device service,
 * and no served version keeps SupportMapFragment.getMap() on the support library's Fragment.
 * Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /** The map's view already shows each marker's title. */
    public void showInfoWindow() {
    }
}
