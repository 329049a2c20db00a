/*
 * Tests behaviour once the server is gone. Screens visited while online are shown from stored
 * data, with a single alert and offline mode switched on; with nothing stored they show their
 * empty views; stored products are sorted and paged locally for every sort. Every test restarts
 * the server in finally so the other classes still have it.
 */
package com.dorrovel.app;

import android.app.Dialog;
import android.view.View;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.dialog.AlertDialog;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.entity.Sort;
import com.dorrovel.app.fragment.BlogFragment;
import com.dorrovel.app.fragment.CatalogFragment;
import com.dorrovel.app.fragment.HomeFragment;
import com.dorrovel.app.fragment.ProductFragment;
import com.dorrovel.app.fragment.SearchResultFragment;
import com.dorrovel.app.net.Service;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OfflineTest extends AppTestCase {

    private static HomeFragment home(MainActivity activity) throws Exception {
        HomeFragment home = (HomeFragment) top(activity);
        // The load has ended once the progress bar is hidden.
        waitFor(() -> home.getProgressBar().getVisibility() == View.GONE);
        return home;
    }

    private static ProductFragment goldRings(MainActivity activity) throws Exception {
        ProductFragment products = CatalogTest.openGoldRings(activity);
        products.getListView().setSelection(9);
        // Scrolling to row 9 brings the list to all 12 products, which then get stored.
        waitFor(() -> products.getProducts().size() == 12);
        return products;
    }

    private static int alertsShown() {
        int alerts = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Counts only the app's own AlertDialog among all dialogs shown so far.
            alerts += dialog instanceof AlertDialog ? 1 : 0;
        }
        return alerts;
    }

    @Test
    public void screensShowWhatWasStoredWhenTheServerIsGone() throws Exception {
        MainActivity activity = startApp();
        // Each visit while online leaves that screen's data stored for the offline part below.
        home(activity);
        goldRings(activity);
        SearchTest.openResults(activity);
        BlogTest.openBlog(activity);

        server.stop();
        try {
            // Calling the hooks by hand ends the running requests and clears the statics, so the
            // next startApp acts like a new launch.
            finishRequests();
            resetApp();
            activity = startApp();
            HomeFragment home = home(activity);
            assertEquals(2, home.getViewPager().getAdapter().getCount());
            assertEquals(5, home.getLatestBlogsView().getChildCount());
            assertTrue(home.getFeathuresView().getChildCount() > 2);
            // Exactly one alert, and the offline flag set in preferences.
            assertEquals(1, alertsShown());
            assertTrue(activity.getSharedPreferencesWrapper().isOfflineEnabled());

            ProductFragment products = goldRings(activity);
            CatalogTest.assertPricesAscending(products.getProducts());
            products.onSortClick(3);
            waitFor(() -> products.getProducts().size() == 10);
            assertEquals("Gold Ring Twist", products.getProducts().get(0).name);

            activity.pushFragment(SearchResultFragment.newInstance("Silver"));
            SearchResultFragment silver = waitForTop(activity, SearchResultFragment.class);
            waitFor(() -> silver.getProducts().size() == 5);

            BlogTest.openBlog(activity);
            // Still one alert after more screens, so the alert is not shown again.
            assertEquals(1, alertsShown());
        } finally {
            server.start();
        }
    }

    @Test
    public void withNothingStoredScreensShowTheirEmptyViews() throws Exception {
        // The server is stopped before the first start, so nothing is stored and every screen must
        // end its load with an empty view.
        server.stop();
        try {
            MainActivity activity = startApp();
            home(activity);
            tapMenu(activity, MainActivity.PRODUCT_CATELOG_TAG);
            CatalogFragment catalog = waitForTop(activity, CatalogFragment.class);
            waitFor(() -> catalog.getCategories() != null);
            assertEquals(View.GONE, catalog.getProgressBar().getVisibility());
            assertEquals(View.VISIBLE, catalog.getEmptyView().getVisibility());

            activity.pushFragment(SearchResultFragment.newInstance("ring"));
            SearchResultFragment results = waitForTop(activity, SearchResultFragment.class);
            waitFor(() -> results.getProgressBar().getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, results.getEmptyView().getVisibility());

            tapMenu(activity, MainActivity.BLOG_TAG);
            BlogFragment blogs = waitForTop(activity, BlogFragment.class);
            waitFor(() -> blogs.getProgressBar().getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, blogs.getEmptyView().getVisibility());
        } finally {
            server.start();
        }
    }

    @Test
    public void storedProductsAreSortedLocallyAndPaged() throws Exception {
        MainActivity activity = startApp();
        goldRings(activity);
        server.stop();
        try {
            Service service = Service.getInstance(activity);
            // Each sort starts with an empty list; the shared handler collects both pages, 10 and
            // then 2.
            for (Sort sort : Sort.getSorts()) {
                final List<Product> pages = new ArrayList<Product>();
                Service.ResponseHandler handler = new Service.ResponseHandler(activity) {
                    @Override public void onGetProducts(List<Product> products) {
                        pages.addAll(products);
                    }
                };
                service.getProducts("11", sort, 0, 10, handler);
                waitFor(() -> pages.size() == 10);
                service.getProducts("11", sort, 10, 10, handler);
                waitFor(() -> pages.size() == 12);
                for (int i = 1; i < pages.size(); i++) {
                    // The message names the sort key and order, so a failure shows which sort
                    // broke.
                    assertTrue(sort.getSortKey() + sort.getOrder(), sort.getComparator().compare(pages.get(i - 1), pages.get(i)) <= 0);
                }
            }
        } finally {
            server.start();
        }
    }
}
