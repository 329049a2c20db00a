/*
 * Robolectric tests that reach a product's details screen the way a user does, through a search
 * whose first result is the wanted product, and then check what the screen shows and what its
 * buttons start. Each test drives the MainActivity returned by startApp, and open is the shared
 * path to a product. Robolectric only records started activities, so intents are read back with
 * getNextStartedActivity in the order they were started.
 */
package com.dorrovel.app;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.dorrovel.app.activity.ImageViewActivity;
import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.entity.Favorite;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.fragment.FavoriteFragment;
import com.dorrovel.app.fragment.ProductDetailsFragment;
import com.dorrovel.app.fragment.SearchResultFragment;
import com.dorrovel.app.widget.ProductView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailsTest extends AppTestCase {

    /** Opens a product through a search, as a user finds it. */
    private ProductDetailsFragment open(MainActivity activity, String keywords) throws Exception {
        activity.pushFragment(SearchResultFragment.newInstance(keywords));
        SearchResultFragment results = waitForTop(activity, SearchResultFragment.class);
        // onProductClick(0) needs a first product, and the results fill in after the fragment is
        // on top, so the click waits until the list is no longer empty.
        waitFor(() -> !results.getProducts().isEmpty());
        // Always the first result, so each test's keywords must put the product it checks in first
        // place.
        results.onProductClick(0);
        return waitForTop(activity, ProductDetailsFragment.class);
    }

    @Test
    public void showsTheProductAndOpensTheViewerAtTheTappedImage() throws Exception {
        MainActivity activity = startApp();
        ProductDetailsFragment details = open(activity, "Gold Ring Solitaire");
        Product product = details.getProduct();
        assertEquals("Gold Ring Solitaire", details.getNameTextView().getText().toString());
        assertEquals(product.manufacturer, details.getBrandTextView().getText().toString());
        assertEquals("DV-103", details.getProductCodeTextView().getText().toString());
        // Both prices show because the product has a special price: $136.8 is 80% of $171, and the
        // regular price carries the strike-through flag checked below.
        assertEquals("$171", details.getPriceTextView().getText().toString());
        assertEquals("$136.8", details.getSpecialTextView().getText().toString());
        assertTrue((details.getPriceTextView().getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, details.getImagesView().getVisibility());
        assertEquals(2, details.getImagesView().getChildCount());

        // Image views are offset by one against viewer pages because the banner image is page 0.
        // Child 1 therefore opens the viewer at index 2, and two extra images plus the banner give
        // 3 pages.
        details.getImagesView().getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra(ImageViewActivity.INDEX_KEY, -1));
        // The viewer is built from the recorded intent because Robolectric does not launch it by
        // itself.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        assertEquals(3, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());

        details.getBannerImageView().performClick();
        // The earlier call consumed the first recorded intent, so this one is the banner's.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra(ImageViewActivity.INDEX_KEY, -1));
    }

    @Test
    public void sharesTheLinkAndAddsToFavoritesOnce() throws Exception {
        MainActivity activity = startApp();
        ProductDetailsFragment details = open(activity, "Heart Pendant");
        assertEquals(View.VISIBLE, activity.getShareButton().getVisibility());
        activity.getShareButton().performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser, and the intent carrying the link rides inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:8089/index.php?route=product/product&product_id=" + details.getProductId(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The button is tapped twice on purpose: the latest toast still reads Added to favorites
        // and only one Favorite row exists, so a repeated add stores no duplicate.
        activity.getFavoriteButton().performClick();
        activity.getFavoriteButton().performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Favorite.listAll(Favorite.class).size());
    }

    @Test
    public void favoritesOpenAndDeleteBySwipe() throws Exception {
        MainActivity activity = startApp();
        open(activity, "Heart Pendant");
        activity.getFavoriteButton().performClick();
        activity.onBackPressed();
        open(activity, "Box Chain");
        activity.getFavoriteButton().performClick();

        tapMenu(activity, MainActivity.FAVORITE_PRODUCTS_TAG);
        FavoriteFragment favorites = waitForTop(activity, FavoriteFragment.class);
        assertEquals(2, favorites.getListView().getAdapter().getCount());
        // Row 1 is Box Chain, the later favorite, so the list keeps the order in which favorites
        // were added.
        ProductView row = (ProductView) favorites.getListView().getAdapter().getView(1, null, favorites.getListView());
        tap(row.getSurface());
        assertEquals("Box Chain", waitForTop(activity, ProductDetailsFragment.class).getProduct().name);
        activity.onBackPressed();
        waitForTop(activity, FavoriteFragment.class);

        row = (ProductView) favorites.getListView().getAdapter().getView(0, null, favorites.getListView());
        // The row needs a real size first. The SwipeLayout opens by its first child's width, and
        // without measure and layout that width is 0, so the translation would stay 0 and the
        // check below would fail.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 480, 200);
        swipeLeft(row.getSwipe());
        assertTrue(row.getSurface().getTranslationX() < 0);
        // Deleting Heart Pendant removes both its list row and its stored Favorite, leaving Box
        // Chain.
        row.getDeleteButton().performClick();
        assertEquals(1, favorites.getListView().getAdapter().getCount());
        assertEquals(1, Favorite.listAll(Favorite.class).size());
        assertEquals("Box Chain", Favorite.listAll(Favorite.class).get(0).getProduct().name);
    }

    /**
     * Sends one gesture straight to the view: down at x 400, moves to 300 and 200, and up at 200.
     * The 200-pixel leftward travel is what SwipeLayout compares with the touch slop, once on a
     * move to start dragging and again on the up to open.
     */
    private static void swipeLeft(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 400, 50, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, 300, 50, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_MOVE, 200, 50, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 60, android.view.MotionEvent.ACTION_UP, 200, 50, 0));
    }
}
