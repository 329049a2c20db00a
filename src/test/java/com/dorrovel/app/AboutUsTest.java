/*
 * Drives the About us screen and the call-us dialog in the running app. The tests check the tab
 * count and a tab title, that Our Profiles loads its text, and that tapping a contact or dialog
 * row starts a dial intent with that row's number. They also check that This App's button opens
 * feedback. Each page is read only after waiting for its view, since views and answers arrive
 * asynchronously.
 */
package com.dorrovel.app;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.dialog.PhoneDialog;
import com.dorrovel.app.fragment.AboutUsFragment;
import com.dorrovel.app.fragment.ContactsFragment;
import com.dorrovel.app.fragment.FeedbackFragment;
import com.dorrovel.app.fragment.OurProfilesFragment;
import com.dorrovel.app.fragment.ThisAppFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsTest extends AppTestCase {

    @Test
    public void fourTabsAndWriteToUsOpensFeedback() throws Exception {
        MainActivity activity = startApp();
        tapMenu(activity, MainActivity.ABOUT_US_TAG);
        AboutUsFragment aboutUs = waitForTop(activity, AboutUsFragment.class);
        // Tab 1 is Our Profiles; the title check pins that order.
        assertEquals(4, aboutUs.getTab().getTabCount());
        assertEquals("Our Profiles", aboutUs.getTab().getTabAt(1).getText().toString());

        aboutUs.getTab().getTabAt(AboutUsFragment.OUR_PROFILES).select();
        OurProfilesFragment profiles = (OurProfilesFragment) aboutUs.getPages().get(AboutUsFragment.OUR_PROFILES).getPageFragment();
        // The view is checked first, because getTextView reads getView() and would fail before the
        // view exists.
        waitFor(() -> profiles.getView() != null && profiles.getTextView().getText().toString().startsWith("Dorrovel has made"));

        aboutUs.getTab().getTabAt(AboutUsFragment.CONTACTS).select();
        ContactsFragment contacts = (ContactsFragment) aboutUs.getPages().get(AboutUsFragment.CONTACTS).getPageFragment();
        waitFor(() -> contacts.getView() != null);
        ListView phones = contacts.getListView();
        assertEquals(4, phones.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row; index 1 is the second number,
        // which the dial string below must match.
        phones.getAdapter().getView(1, null, phones).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+855 12 000 002", dial.getDataString());

        aboutUs.getTab().getTabAt(AboutUsFragment.THIS_APP).select();
        ThisAppFragment thisApp = (ThisAppFragment) aboutUs.getPages().get(AboutUsFragment.THIS_APP).getPageFragment();
        waitFor(() -> thisApp.getView() != null);
        thisApp.getWriteToUsButton().performClick();
        waitForTop(activity, FeedbackFragment.class);
    }

    @Test
    public void callUsNowListsThePhonesAndDials() throws Exception {
        MainActivity activity = startApp();
        activity.getCallUsNow().performClick();
        // The last dialog shown is taken to be the phone dialog; the cast fails if any other
        // dialog came last.
        PhoneDialog dialog = (PhoneDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        assertEquals(4, list.getAdapter().getCount());
        // Row 2 is the third number, whose provider label and dial string are both checked.
        android.view.View row = list.getAdapter().getView(2, null, list);
        assertEquals("(Smart)", ((TextView) row.findViewById(R.id.provider_text_view)).getText().toString());
        row.performClick();
        assertEquals("tel:+855 87 000 003", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
