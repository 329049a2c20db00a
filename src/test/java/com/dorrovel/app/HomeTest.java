/*
 * Tests the home screen: the banners open either a search or an outside link, each section opens
 * its screen, content held while the user is away fills in on return, and the banner pager drops
 * pages it no longer needs. openHome waits for the first load to end by watching the progress bar.
 */
package com.dorrovel.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.adapter.BannersAdapter;
import com.dorrovel.app.entity.Banner;
import com.dorrovel.app.fragment.AboutUsFragment;
import com.dorrovel.app.fragment.BlogDetailsFragment;
import com.dorrovel.app.fragment.BlogFragment;
import com.dorrovel.app.fragment.CatalogFragment;
import com.dorrovel.app.fragment.HomeFragment;
import com.dorrovel.app.fragment.ProductDetailsFragment;
import com.dorrovel.app.fragment.SearchResultFragment;
import com.dorrovel.app.widget.BlogView;
import com.dorrovel.app.widget.ProductView;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

    private HomeFragment openHome(MainActivity activity) throws Exception {
        // After startApp the home screen is already on top, so the cast holds.
        final HomeFragment home = (HomeFragment) top(activity);
        waitFor(() -> home.getProgressBar().getVisibility() == View.GONE);
        return home;
    }

    @Test
    public void bannersOpenSearchOrViewTheirLink() throws Exception {
        MainActivity activity = startApp();
        HomeFragment home = openHome(activity);
        // Banner pages are found by their tag, which is their position: page 0 opens a search,
        // page 1 starts a VIEW intent.
        home.getBannerClickListener().onClick(home.getViewPager().findViewWithTag(0));
        assertEquals("gold ring", waitForTop(activity, SearchResultFragment.class).getKeywords());

        activity.onBackPressed();
        home.getBannerClickListener().onClick(home.getViewPager().findViewWithTag(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://dorrovel.test/sale?from=app&banner=2", intent.getDataString());
    }

    @Test
    public void sectionsOpenTheirScreens() throws Exception {
        MainActivity activity = startApp();
        HomeFragment home = openHome(activity);
        find(home.getFeathuresView(), ProductView.class, null).performClick();
        assertTrue(waitForTop(activity, ProductDetailsFragment.class).getProductId().length() > 0);
        activity.onBackPressed();

        BlogView blog = find(home.getLatestBlogsView(), BlogView.class, null);
        blog.performClick();
        assertEquals(((com.dorrovel.app.entity.News) blog.getTag()).newsId, waitForTop(activity, BlogDetailsFragment.class).getBlogId());
        activity.onBackPressed();

        home.getLatestBlogsView().getMoreButton().performClick();
        waitForTop(activity, BlogFragment.class);
        activity.onBackPressed();

        home.getShopNowView().performClick();
        // Shop now opens the catalog at its root, whose parent id is "0".
        assertEquals("0", waitForTop(activity, CatalogFragment.class).getParentId());
        activity.onBackPressed();

        home.getWhoAreWeView().getMoreButton().performClick();
        AboutUsFragment aboutUs = waitForTop(activity, AboutUsFragment.class);
        waitFor(() -> aboutUs.getViewPager().getCurrentItem() == AboutUsFragment.OUR_PROFILES);
        activity.onBackPressed();

        SupportMapFragment map = (SupportMapFragment) home.getChildFragmentManager().getFragments().get(0);
        map.getView().performClick();
        // The map tap must bring back the same about-us instance opened earlier, now on its map
        // page.
        waitFor(() -> top(activity) == aboutUs && aboutUs.getViewPager().getCurrentItem() == AboutUsFragment.MAP);
    }

    @Test
    public void homeLeftWhileLoadingIsFilledOnReturn() throws Exception {
        // Requests are held before the app starts, so even the home screen's first load waits for
        // the return.
        CountDownLatch held = holdRequests();
        MainActivity activity = startApp();
        leaveAndReturn(held);
        // After the return the home content is filled with all six of its sections.
        assertEquals(6, openHome(activity).getContentView().getChildCount());
    }

    @Test
    public void bannerPagesLeftBehindLeaveThePager() throws Exception {
        MainActivity activity = startApp();
        List<Banner> banners = new ArrayList<Banner>();
        for (int i = 0; i < 4; i++) {
            banners.add(new Banner());
        }
        HomeFragment home = openHome(activity);
        ViewPager pager = home.getViewPager();
        // Four empty banners replace the loaded ones, and settle lays out the first pages.
        pager.setAdapter(new BannersAdapter(activity, banners, home.getBannerClickListener()));
        settle(activity);
        pager.setCurrentItem(3, false);
        // With ViewPager's default offscreen limit of one, jumping to the last page keeps pages 2
        // and 3 and removes pages 0 and 1, leaving two children.
        assertEquals(2, pager.getChildCount());
    }
}
