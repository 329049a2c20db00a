/*
 * Tests the side menu: each section keeps its own back stack, back steps through a section and
 * then home before finishing the activity, and opening the menu shows unread counts that clear
 * once a section has been viewed.
 */
package com.dorrovel.app;

import android.view.Gravity;
import android.widget.GridView;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.entity.MenuItem;
import com.dorrovel.app.fragment.AboutUsFragment;
import com.dorrovel.app.fragment.BlogFragment;
import com.dorrovel.app.fragment.CatalogFragment;
import com.dorrovel.app.fragment.FavoriteFragment;
import com.dorrovel.app.fragment.FeedbackFragment;
import com.dorrovel.app.fragment.HomeFragment;
import com.dorrovel.app.fragment.NewsFeedFragment;
import com.dorrovel.app.fragment.SearchFragment;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends AppTestCase {

    @Test
    public void eachSectionKeepsItsStackAndBackGoesHomeThenLeaves() throws Exception {
        MainActivity activity = startApp();
        Class<?>[] sections = { HomeFragment.class, CatalogFragment.class, SearchFragment.class, FavoriteFragment.class,
                BlogFragment.class, NewsFeedFragment.class, AboutUsFragment.class, FeedbackFragment.class };
        // Menu positions follow the order of the sections array, and the loop runs backwards so
        // home is opened last.
        for (int i = sections.length - 1; i >= 0; i--) {
            tapMenu(activity, i);
            assertEquals(sections[i], waitForTop(activity, sections[i].asSubclass(android.support.v4.app.Fragment.class)).getClass());
        }

        tapMenu(activity, MainActivity.PRODUCT_CATELOG_TAG);
        final CatalogFragment catalog = waitForTop(activity, CatalogFragment.class);
        waitFor(() -> catalog.getCategories() != null);
        GridView grid = catalog.getGridView();
        // Opening the first category gives a child catalog whose parent id is "1".
        grid.performItemClick(null, 0, 0);
        CatalogFragment rings = waitForTop(activity, CatalogFragment.class);
        assertEquals("1", rings.getParentId());

        tapMenu(activity, MainActivity.BLOG_TAG);
        waitForTop(activity, BlogFragment.class);
        tapMenu(activity, MainActivity.PRODUCT_CATELOG_TAG);
        // Returning to the catalog section shows the same child screen, so switching sections
        // keeps the section's stack.
        assertEquals(rings, waitForTop(activity, CatalogFragment.class));

        activity.onBackPressed();
        assertEquals(catalog, waitForTop(activity, CatalogFragment.class));
        activity.onBackPressed();
        waitForTop(activity, HomeFragment.class);
        // Back on the home screen does not finish the activity yet; only the next back does.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        // A new app started after destroy opens on home again.
        waitForTop(startApp(), HomeFragment.class);
    }

    @Test
    public void openingTheMenuShowsUnreadCounts() throws Exception {
        final MainActivity activity = startApp();
        activity.getMenuButton().performClick();
        final MenuItem blog = activity.getMenuItems().get(MainActivity.BLOG_TAG);
        final MenuItem feed = activity.getMenuItems().get(MainActivity.NEWS_FEED_TAG);
        // Opening the menu loads the unread counts, 16 blog posts and 14 feed posts; settle then
        // lets the drawer finish opening.
        waitFor(() -> blog.getBadge() == 16 && feed.getBadge() == 14);
        settle(activity);
        assertTrue(activity.getDrawer().isDrawerOpen(Gravity.START));

        tapMenu(activity, MainActivity.BLOG_TAG);
        final BlogFragment blogs = waitForTop(activity, BlogFragment.class);
        waitFor(() -> !blogs.getBlogs().isEmpty());
        activity.getMenuButton().performClick();
        // Once the blog list has been viewed, reopening the menu drops its badge to 0.
        waitFor(() -> blog.getBadge() == 0);
    }
}
