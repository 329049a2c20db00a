/*
 * Tests the blog section: opening it from the menu, paging the list by scrolling to its last row,
 * the date shown on a row, opening a post's details, and paging again after the user has left and
 * returned. openBlog is also used by other test classes.
 */
package com.dorrovel.app;

import android.webkit.WebView;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.entity.News;
import com.dorrovel.app.fragment.BlogDetailsFragment;
import com.dorrovel.app.fragment.BlogFragment;
import com.dorrovel.app.widget.BlogView;

import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlogTest extends AppTestCase {

    static BlogFragment openBlog(MainActivity activity) throws Exception {
        tapMenu(activity, MainActivity.BLOG_TAG);
        BlogFragment blog = waitForTop(activity, BlogFragment.class);
        // The first page has ten posts; callers rely on it having loaded.
        waitFor(() -> blog.getBlogs().size() == 10);
        return blog;
    }

    @Test
    public void blogListPagesOnScrollAndOpensDetails() throws Exception {
        MainActivity activity = startApp();
        BlogFragment blog = openBlog(activity);
        assertEquals("2026-08-21 14:30:00", blog.getBlogs().get(0).dateAdded);

        // Selecting row 9, the last loaded row, triggers the next page: 10 plus 6 gives 16.
        blog.getListView().setSelection(9);
        waitFor(() -> blog.getBlogs().size() == 16);
        HashSet<String> ids = new HashSet<String>();
        for (News news : blog.getBlogs()) {
            ids.add(news.newsId);
        }
        // Sixteen distinct ids show that no post was added twice across the two pages.
        assertEquals(16, ids.size());

        BlogView row = (BlogView) blog.getListView().getAdapter().getView(2, null, blog.getListView());
        assertEquals("21st August 2026", ((BlogView) blog.getListView().getAdapter().getView(0, null, blog.getListView()))
                .getClockTextView().getText().toString());
        row.performClick();
        BlogDetailsFragment details = waitForTop(activity, BlogDetailsFragment.class);
        assertEquals(blog.getBlogs().get(2).newsId, details.getBlogId());
        WebView web = details.getWebView();
        // The web view's loaded data must end with the description of the tapped post, the third
        // one.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(blog.getBlogs().get(2).description));
    }

    @Test
    public void blogListPagesAfterTheUserComesBack() throws Exception {
        MainActivity activity = startApp();
        BlogFragment blog = openBlog(activity);
        // Requests are held and then released while the app is away; paging must still work after
        // the return.
        leaveAndReturn(holdRequests());
        blog.getListView().setSelection(9);
        waitFor(() -> blog.getBlogs().size() == 16);
    }
}
