/*
 * Tests of the search screen and its results list. Searches entered by button or by the keyboard's
 * search action are stored as Search rows and listed in the order made. A listed search reruns
 * without adding a row and is deleted from its list row. Results load in pages of 10, scrolling to
 * the last row loads the rest, and a new sort reloads from the first page.
 */
package com.dorrovel.app;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.dialog.SortByDialog;
import com.dorrovel.app.entity.Search;
import com.dorrovel.app.fragment.HomeFragment;
import com.dorrovel.app.fragment.ProductDetailsFragment;
import com.dorrovel.app.fragment.SearchFragment;
import com.dorrovel.app.fragment.SearchResultFragment;
import com.dorrovel.app.widget.ProductView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestCase {

    private SearchFragment openSearch(MainActivity activity) throws Exception {
        activity.getSearchButton().performClick();
        return waitForTop(activity, SearchFragment.class);
    }

    static SearchResultFragment openResults(MainActivity activity) throws Exception {
        activity.pushFragment(SearchResultFragment.newInstance("ring"));
        SearchResultFragment results = waitForTop(activity, SearchResultFragment.class);
        // The first page holds 10 products; waiting for exactly 10 keeps callers from acting while
        // it is still loading.
        waitFor(() -> results.getProducts().size() == 10);
        return results;
    }

    @Test
    public void searchesAreSavedRunAgainAndDeleted() throws Exception {
        MainActivity activity = startApp();
        SearchFragment search = openSearch(activity);
        assertEquals(View.VISIBLE, search.getSearchButton().getVisibility());
        search.getSearchButton().performClick();
        // With an empty field the button starts no search, so the search screen stays on top.
        assertEquals(search, top(activity));

        search.getSearchEditText().setText("pendant");
        search.getSearchButton().performClick();
        assertEquals("pendant", waitForTop(activity, SearchResultFragment.class).getKeywords());
        activity.getSearchButton().performClick();
        search = waitForTop(activity, SearchFragment.class);
        search.getSearchEditText().setText("chain");
        search.getSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("chain", waitForTop(activity, SearchResultFragment.class).getKeywords());
        assertEquals(2, Search.listAll(Search.class).size());

        search = openSearch(activity);
        assertEquals(2, search.getListView().getAdapter().getCount());
        // Entry 0 is pendant, the first search made; rerunning it leaves the count at 2.
        search.onSearchClick(0);
        assertEquals("pendant", waitForTop(activity, SearchResultFragment.class).getKeywords());
        assertEquals(2, Search.listAll(Search.class).size());

        search = openSearch(activity);
        android.widget.ListView list = search.getListView();
        // Row 1 is chain, and its delete button removes both the list row and the stored search.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("pendant", Search.listAll(Search.class).get(0).keywords);

        search.getBackButton().performClick();
        waitForTop(activity, HomeFragment.class);
        search = openSearch(activity);
        search.getMenuButton().performClick();
        settle(activity);
        assertTrue(activity.getDrawer().isDrawerOpen(android.view.Gravity.START));
    }

    @Test
    public void resultsPageSortAndOpenDetails() throws Exception {
        MainActivity activity = startApp();
        SearchResultFragment results = openResults(activity);
        assertEquals("ring", results.getBreadcrumTextView().getText().toString());
        // Selecting row 9, the last of the first page, loads the next page: 17 products in all,
        // still in ascending price order.
        results.getListView().setSelection(9);
        waitFor(() -> results.getProducts().size() == 17);
        CatalogTest.assertPricesAscending(results.getProducts());

        results.getSortButton().performClick();
        SortByDialog dialog = (SortByDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.getRadioGroup();
        group.check(group.findViewWithTag("2").getId());
        dialog.getOkButton().performClick();
        // Choosing the sort tagged 2 reloads from the first page, so the count drops back to 10
        // with a new first product.
        waitFor(() -> results.getProducts().size() == 10);
        assertEquals("Gold Ring Band", results.getProducts().get(0).name);

        ProductView row = (ProductView) results.getListView().getAdapter().getView(3, null, results.getListView());
        tap(row.getImageView());
        assertEquals(results.getProducts().get(3).productId, waitForTop(activity, ProductDetailsFragment.class).getProductId());
    }

    @Test
    public void resultsPageAfterTheUserComesBack() throws Exception {
        MainActivity activity = startApp();
        SearchResultFragment results = openResults(activity);
        // After leaveAndReturn with holdRequests, scrolling to the last row must still load the
        // second page.
        leaveAndReturn(holdRequests());
        results.getListView().setSelection(9);
        waitFor(() -> results.getProducts().size() == 17);
    }
}
