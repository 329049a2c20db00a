/*
 * Stand-in for Google Maps (com.google.android.gms.maps): a map is a renderer and a device service,
 * and no served version keeps SupportMapFragment.getMap() on the support library's Fragment.
 * Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Zoom is ignored here; the Maps library also applies it.
        return new CameraUpdate(latLng);
    }
}
