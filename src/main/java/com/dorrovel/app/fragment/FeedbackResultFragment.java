/*
 * Displays a fixed "sent" message in the shared information layout and sets the app title to the
 * feedback title whenever the fragment reports being visible.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrovel.app.R;

/**
 * Shown once a feedback mail has been sent.
 */
public class FeedbackResultFragment extends BaseFragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout OurProfilesFragment uses; its text_view receives the message.
        return inflater.inflate(R.layout.information, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_view)).setText(R.string.feedback_sent);
    }

    @Override public void onVisible() {
        super.onVisible();
        setAppTitleResource(R.string.feedback);
    }
}
