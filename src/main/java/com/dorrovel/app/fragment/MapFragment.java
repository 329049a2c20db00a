/*
 * Places a GoogleMapFragment as a child inside the map container of this fragment's layout each
 * time the view is created.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrovel.app.R;

/**
 * About us, Map: the shop on the map, as Home shows it.
 */
public class MapFragment extends BaseFragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child manager makes the map belong to this fragment, and replace rather than add
        // keeps a single map if the view is built again.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.map, GoogleMapFragment.createFragment())
                .commit();
    }
}
