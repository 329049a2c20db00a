/*
 * Shows a map centred on a fixed point at zoom 14, with one marker and the user's location layer.
 * A click listener given before the map exists is held in _listener and applied when the view is
 * created.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorrovel.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMapFragment extends SupportMapFragment {
	private static final double LATITUDE = 11.567762;
    private static final double LONGITUDE = 104.904757;
	private static final int ZOOM_LEVEL = 14;
	private static final String SUPPORT_MAP_BUNDLE_KEY = "MapOptions";
	private GoogleMap.OnMapClickListener _listener = null;

	public static SupportMapFragment newInstance() {
		return createFragment();
	}

	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		return createFragment(options);
	}

	public static GoogleMapFragment createFragment() {
		return new GoogleMapFragment();
	}
	
	/**
	 * Sets the listener at once when the map is available; otherwise it keeps the listener for
	 * onViewCreated.
	 */
	public void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
		if (getMap() != null)
			getMap().setOnMapClickListener(listener);
		else
			_listener = listener;
	}

	public static GoogleMapFragment createFragment(GoogleMapOptions options) {
		final Bundle arguments = new Bundle();
		// The options are passed as fragment arguments under the "MapOptions" key.
		arguments.putParcelable(SUPPORT_MAP_BUNDLE_KEY, options);
		final GoogleMapFragment fragment = new GoogleMapFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)	{
		LatLng our_location = new LatLng(LATITUDE, LONGITUDE);
		getMap().setMyLocationEnabled(true);
		getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(our_location, ZOOM_LEVEL));
		// The marker is titled with the app name, and its info window opens right away.
		getMap().addMarker(new MarkerOptions().title(getString(R.string.app_name)).position(our_location)).showInfoWindow();
		// Applies the stored listener; if none was stored, this passes null.
		getMap().setOnMapClickListener(_listener);
		super.onViewCreated(view, savedInstanceState);
	}
}
