/*
 * Stand-in for Google Maps (com.google.android.gms.maps): a map is a renderer and a device service,
 * and no served version keeps SupportMapFragment.getMap() on the support library's Fragment.
 * Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Draws no tiles: the view shows the markers' titles and positions; a tap reports the camera's target. */
public class GoogleMap {
    private final TextView _view;
    private LatLng _target = new LatLng(0, 0);

    GoogleMap(TextView view) {
        _view = view;
        _view.setBackgroundColor(Color.rgb(170, 211, 223));
        _view.setTextColor(Color.BLACK);
        _view.setGravity(Gravity.CENTER);
    }

    /** No device location here: the map shows no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        _target = update.target;
    }

    public Marker addMarker(MarkerOptions options) {
        _view.append(options.getTitle() + " (" + options.getPosition() + ")\n");
        // The returned Marker is tied to nothing, while the Maps library's marker controls the
        // drawn one.
        return new Marker();
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        if (listener == null) {
            _view.setOnClickListener(null);
            return;
        }
        _view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMapClick(_target);
            }
        });
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
