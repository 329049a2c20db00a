/*
 * Stand-in for Google Maps (com.google.android.gms.maps): a map is a renderer and a device service,
 * and no served version keeps SupportMapFragment.getMap() on the support library's Fragment.
 * Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private GoogleMap _map = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain TextView takes the place of the map view the Maps library's fragment shows.
        TextView view = new TextView(getContext());
        _map = new GoogleMap(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        _map = null;
        super.onDestroyView();
    }

    /** The map, or null until the fragment's view exists. */
    public GoogleMap getMap() {
        return _map;
    }
}
