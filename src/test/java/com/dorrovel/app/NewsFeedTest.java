/*
 * Tests the news feed: its first page is shown once without duplicates, the unread badge counts
 * posts newer than the stored date, scrolling loads more, rows show title, age and image, and taps
 * start view intents for a post or the page's profile. Paging must also work after a post was
 * opened outside the app.
 */
package com.dorrovel.app;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.entity.Feed;
import com.dorrovel.app.entity.MenuItem;
import com.dorrovel.app.fragment.NewsFeedFragment;

import org.junit.Test;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsFeedTest extends AppTestCase {

    private static NewsFeedFragment openFeed(MainActivity activity) throws Exception {
        tapMenu(activity, MainActivity.NEWS_FEED_TAG);
        NewsFeedFragment feed = waitForTop(activity, NewsFeedFragment.class);
        waitFor(() -> feed.getFeeds().size() == 10);
        return feed;
    }

    @Test
    public void feedShowsEachPostOncePagesAndOpensPosts() throws Exception {
        MainActivity activity = startApp();
        NewsFeedFragment feed = openFeed(activity);
        // A further second of looper time must not add posts a second time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(10, feed.getFeeds().size());
        assertEquals(View.VISIBLE, activity.getFacebookButton().getVisibility());

        MenuItem badge = activity.getMenuItems().get(MainActivity.NEWS_FEED_TAG);
        // Opening the feed stores the newest post's time; moving that time back to the third post
        // leaves two newer posts, so the badge becomes 2.
        assertEquals(feed.getFeeds().get(0).createdTime, activity.getSharedPreferencesWrapper().getLastUpdateFeedsDate());
        activity.getSharedPreferencesWrapper().setLastUpdateFeedsDate(feed.getFeeds().get(2).createdTime);
        activity.getSharedPreferencesWrapper().commit();
        activity.getMenuButton().performClick();
        waitFor(() -> badge.getBadge() == 2);

        ListView list = feed.getListView();
        list.setSelection(9);
        // Scrolling to row 9 loads the second page: 10 plus 4 gives 14 distinct ids.
        waitFor(() -> feed.getFeeds().size() == 14);
        HashSet<String> ids = new HashSet<String>();
        for (Feed post : feed.getFeeds()) {
            ids.add(post.feedId);
        }
        assertEquals(14, ids.size());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Dorrovel", ((TextView) row.findViewById(R.id.title_text_view)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.time_text_view)).getText().toString().endsWith(" ago"));
        ImageView attachment = (ImageView) row.findViewById(R.id.image_view);
        // The attachment image loads in the background, so the test polls until it is set.
        waitFor(() -> attachment.getDrawable() != null);

        row.performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, post.getAction());
        // A row tap starts a VIEW intent for that post's id, and the profile button starts another
        // one.
        assertEquals("fb://post/" + feed.getFeeds().get(0).feedId, post.getDataString());
        activity.getFacebookButton().performClick();
        assertEquals("fb://profile/dorrovel", shadowOf(activity).getNextStartedActivity().getDataString());

    }

    @Test
    public void feedPagesAfterThePostWasOpenedOutside() throws Exception {
        MainActivity activity = startApp();
        NewsFeedFragment feed = openFeed(activity);
        // Opening a post sends the user outside, which the leave and return that follows stands in
        // for.
        feed.onNewsFeedClick(0);
        leaveAndReturn(holdRequests());
        feed.getListView().setSelection(9);
        waitFor(() -> feed.getFeeds().size() == 14);
    }
}
