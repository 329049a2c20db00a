/*
 * Asks Service for the who-are-we text once the view exists and shows it, rendered as HTML, in the
 * text view. The response handler is turned off in onStop and back on in onStart. An answer that
 * arrives while the fragment is stopped is held by the handler and delivered on the next start,
 * when the view is in place.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.net.Service;

/**
 * About us, Our Profiles: the shop's "who are we" text, the one Home shows in short.
 */
public class OurProfilesFragment extends BaseFragment {
    private TextView _textView = null;
    private Service.ResponseHandler _responseHandler = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.information, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler starts enabled, so an answer that lands before onStart runs is shown at once
        // rather than held.
        getService().getWhoAreWe(getResponseHandler());
    }

    @Override public void onStart() {
        super.onStart();
        getResponseHandler().setEnabled(true);
    }

    @Override public void onStop() {
        getResponseHandler().setEnabled(false);
        super.onStop();
    }

    /**
     * Created once, so onStart, onStop and the pending request all act on the same handler and its
     * held answers.
     */
    public Service.ResponseHandler getResponseHandler() {
        if (_responseHandler == null) {
            _responseHandler = new Service.ResponseHandler(getContext()) {
                @Override public void onGetWhoAreWe(String text) {
                    // The text is treated as HTML, so Html.fromHtml turns its markup into styled
                    // text before it is shown.
                    getTextView().setText(Html.fromHtml(text));
                    super.onGetWhoAreWe(text);
                }
            };
        }
        return _responseHandler;
    }

    public TextView getTextView() {
        if (_textView == null)
            _textView = (TextView) getView().findViewById(R.id.text_view);
        return _textView;
    }
}
