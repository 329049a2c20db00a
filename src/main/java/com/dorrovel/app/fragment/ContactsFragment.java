/*
 * Fills a list with the same numbers the call-us dialog holds, by building a PhoneDialog only to
 * read its phones and handing them to a PhonesAdapter.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.PhonesAdapter;
import com.dorrovel.app.dialog.PhoneDialog;

/**
 * About us, Contacts: the call-us numbers; a tap opens the dialer with that number.
 */
public class ContactsFragment extends BaseFragment {
    private ListView _listView = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the dialog's layout, which supplies the list_view that getListView looks up.
        return inflater.inflate(R.layout.dialog_phone, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setAdapter(new PhonesAdapter(getContext(), new PhoneDialog(getContext()).getPhones()));
    }

    /**
     * Looked up once and then cached; it works only after onCreateView has returned, because
     * getView() is null before that.
     */
    public ListView getListView() {
        if (_listView == null)
            _listView = (ListView) getView().findViewById(R.id.list_view);
        return _listView;
    }
}
