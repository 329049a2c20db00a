/*
 * Tests the product catalog: walking the category levels with their breadcrumbs, loading
 * categories while the user is away, paging and sorting a product list, opening a product's
 * details, and discarding a page that belongs to an outdated sort. openCategory, openGoldRings and
 * assertPricesAscending are reused by the offline tests.
 */
package com.dorrovel.app;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.dialog.SortByDialog;
import com.dorrovel.app.entity.Category;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.fragment.CatalogFragment;
import com.dorrovel.app.fragment.ProductDetailsFragment;
import com.dorrovel.app.fragment.ProductFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CatalogTest extends AppTestCase {

    /**
     * Clicks the grid item whose category name matches exactly; the click passes a null view, the
     * item's position and id 0.
     */
    static void openCategory(MainActivity activity, CatalogFragment catalog, String name) throws Exception {
        waitFor(() -> catalog.getCategories() != null);
        List<Category> categories = catalog.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).name.equals(name)) {
                catalog.getGridView().performItemClick(null, i, 0);
                return;
            }
        }
        // An unknown name fails the test with that name as the message.
        throw new AssertionError(name);
    }

    @Test
    public void levelsWithBreadcrumbLeadToAProductList() throws Exception {
        MainActivity activity = startApp();
        tapMenu(activity, MainActivity.PRODUCT_CATELOG_TAG);
        CatalogFragment root = waitForTop(activity, CatalogFragment.class);
        waitFor(() -> root.getCategories() != null);
        // The top level shows three categories and the root breadcrumb.
        assertEquals(3, root.getGridView().getAdapter().getCount());
        assertEquals("All Categories", root.getBreadcrumTextView().getText().toString());

        openCategory(activity, root, "Rings");
        CatalogFragment rings = waitForTop(activity, CatalogFragment.class);
        waitFor(() -> rings.getCategories() != null);
        assertEquals("Rings", rings.getBreadcrumTextView().getText().toString());
        assertEquals(2, rings.getGridView().getAdapter().getCount());

        openCategory(activity, rings, "Gold Rings");
        ProductFragment products = waitForTop(activity, ProductFragment.class);
        // The leaf category leads to a product list for category "11", with the whole path in its
        // breadcrumb.
        assertEquals("11", products.getCategoryId());
        assertEquals("Rings > Gold Rings", products.getBreadcrumTextView().getText().toString());
    }

    @Test
    public void categoriesAnsweredWhileAwayShowOnReturn() throws Exception {
        MainActivity activity = startApp();
        // The latch is taken before the menu tap, so the category request is held and can answer
        // only while the app is stopped.
        CountDownLatch held = holdRequests();
        tapMenu(activity, MainActivity.PRODUCT_CATELOG_TAG);
        CatalogFragment root = waitForTop(activity, CatalogFragment.class);
        leaveAndReturn(held);
        waitFor(() -> root.getCategories() != null);
        // The spinner must be hidden after the return even though the answer came while the app
        // was away.
        assertEquals(View.GONE, root.getProgressBar().getVisibility());
    }

    static ProductFragment openGoldRings(MainActivity activity) throws Exception {
        tapMenu(activity, MainActivity.PRODUCT_CATELOG_TAG);
        openCategory(activity, waitForTop(activity, CatalogFragment.class), "Rings");
        openCategory(activity, waitForTop(activity, CatalogFragment.class), "Gold Rings");
        ProductFragment fragment = waitForTop(activity, ProductFragment.class);
        // The first page holds ten products; callers expect it to be loaded.
        waitFor(() -> fragment.getProducts().size() == 10);
        return fragment;
    }

    @Test
    public void productListPagesSortsAndOpensDetails() throws Exception {
        MainActivity activity = startApp();
        ProductFragment fragment = openGoldRings(activity);

        ListView list = fragment.getListView();
        list.setSelection(9);
        // Scrolling to row 9 loads the rest: 10 plus 2 gives 12, and the default order must be by
        // price ascending.
        waitFor(() -> fragment.getProducts().size() == 12);
        assertPricesAscending(fragment.getProducts());

        fragment.getSortButton().performClick();
        SortByDialog dialog = (SortByDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.getRadioGroup();
        // Chooses the radio button whose tag is "3"; confirming it reloads the list from its first
        // page, ten products.
        group.check(group.findViewWithTag("3").getId());
        dialog.getOkButton().performClick();
        waitFor(() -> fragment.getProducts().size() == 10);
        assertEquals("Gold Ring Twist", fragment.getProducts().get(0).name);
        assertEquals("Gold Ring Classic", fragment.getProducts().get(9).name);

        Product first = fragment.getProducts().get(0);
        // The tap goes to the row's surface view, which is what opens the product details.
        tap(((com.dorrovel.app.widget.ProductView) list.getAdapter().getView(0, null, list)).getSurface());
        assertEquals(first.productId, waitForTop(activity, ProductDetailsFragment.class).getProductId());
    }

    /**
     * Checks each adjacent pair, so an empty list or a list of one always passes.
     */
    static void assertPricesAscending(List<Product> products) {
        for (int i = 1; i < products.size(); i++) {
            assertTrue(products.get(i - 1).price <= products.get(i).price);
        }
    }

    @Test
    public void productListPagesAfterTheUserComesBack() throws Exception {
        ProductFragment fragment = openGoldRings(startApp());
        leaveAndReturn(holdRequests());
        fragment.getListView().setSelection(9);
        waitFor(() -> fragment.getProducts().size() == 12);
    }

    @Test
    public void aPageOfTheOldSortNeverJoinsTheNewOne() throws Exception {
        MainActivity activity = startApp();
        ProductFragment fragment = openGoldRings(activity);
        CountDownLatch held = holdRequests();
        fragment.getListView().setSelection(9);
        settle(activity);
        fragment.onSortClick(3);
        held.countDown();
        waitFor(() -> fragment.getProducts().size() == 10);
        // Ten products with the new sort's first name show that the two products of the held page
        // were not appended, which would have made 12.
        assertEquals("Gold Ring Twist", fragment.getProducts().get(0).name);
    }
}
