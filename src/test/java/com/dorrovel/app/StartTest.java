/*
 * One test checks the home screen right after launch. Once the data is in, the title, menu,
 * banners, sections and their contents are counted against what the shop server serves.
 */
package com.dorrovel.app;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.fragment.HomeFragment;
import com.dorrovel.app.widget.BlogView;
import com.dorrovel.app.widget.ProductView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void startsOnHomeFilledFromTheServer() throws Exception {
        final MainActivity activity = startApp();
        final HomeFragment home = (HomeFragment) top(activity);
        // The progress bar going away is taken as the sign that the home data has loaded, so
        // nothing is counted before that.
        waitFor(() -> home.getProgressBar().getVisibility() == View.GONE);
        assertEquals("Dorrovel", activity.getTitleView().getText().toString());
        assertEquals(8, activity.getListView().getAdapter().getCount());

        ViewPager banners = home.getViewPager();
        assertEquals(2, banners.getAdapter().getCount());
        // The radio group has one button per banner page, so both counts are 2.
        assertEquals(2, home.getRadioGroup().getChildCount());
        assertTrue(home.getFeathuresView().getChildCount() > 2);
        assertNotNull(find(home.getFeathuresView(), ProductView.class, null));
        assertEquals(3 + 2, home.getLatestBlogsView().getChildCount());
        assertNotNull(find(home.getLatestBlogsView(), BlogView.class, null));
        assertNotNull(find(home.getWhoAreWeView(), android.widget.TextView.class,
                "Dorrovel has made and sold fine jewellery and watches since 1998."));
        LinearLayout content = home.getContentView();
        assertEquals(6, content.getChildCount());
    }
}
