/*
 * Lists one category's products in pages of ten, sorted by the option chosen in SortByDialog, and
 * opens a detail fragment when a row is tapped. The category id comes from newInstance's
 * arguments. onViewCreated requests the first page and attaches the adapter over the shared
 * products list, and onScroll requests later pages at an offset equal to the row count. Replies go
 * to a cached handler, enabled between onStart and onStop, which appends the rows and clears
 * _isLoading. Choosing a new sort empties the list, disables and drops the old handler, and starts
 * again from offset 0 with a new one.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.ProductsAdapter;
import com.dorrovel.app.dialog.SortByDialog;
import com.dorrovel.app.entity.Category;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.entity.Sort;
import com.dorrovel.app.net.Service;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseFragment implements AbsListView.OnScrollListener,
        ProductsAdapter.OnProductClickLister, View.OnClickListener, SortByDialog.OnSortClickListener {

    private static final String CATEGORY_ID_KEY = "category_id";
    private ProgressBar _progressBar = null;
    private TextView _textView = null;
    private TextView _emptyView = null;
    private TextView _breadcrumTextView = null;
    private Service.ResponseHandler _responseHandler = null;
    private ListView _listView = null;
    private ImageButton _sortButton = null;
    private ProductsAdapter _productAdapter = null;
    private List<Product> _products = null;
    /**
     * Starts true so scrolling requests nothing before the first reply. It is set true again
     * whenever a request goes out.
     */
    private Boolean _isLoading = true;
    /**
     * Index into Sort.getSorts(). It starts at the first entry and changes only in onSortClick.
     */
    private int _selectedSortIndex = 0;

    public ProductFragment() {
    }

    public static ProductFragment newInstance(String category_id) {
        ProductFragment fragment = new ProductFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(CATEGORY_ID_KEY, category_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getService().getProducts(getCategoryId(), getSort(), 0, getVisibleRowCount(), getResponseHandler());
        // The adapter is attached at once over the still-empty list, so replies only need to
        // notify it.
        getListView().setAdapter(getProductAdapter());
    }

    @Override
    public void onStart() {
        super.onStart();
        getResponseHandler().setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every request of the current sort is given this one cached handler.
        getResponseHandler().setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        getSortButton().setOnClickListener(null);
        getListView().setOnScrollListener(null);
        getProductAdapter().setOnProductClickLister(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getSortButton().setOnClickListener(this);
        getListView().setOnScrollListener(this);
        getProductAdapter().setOnProductClickLister(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        setBreadcrum(getBreadcrumText());
        getSearchButton().setVisibility(View.VISIBLE);
    }

    @Override
    public String getText() {
        // Title from the category row. getCategory returns whatever findFirst finds, possibly
        // null.
        return getCategory().name;
    }

    public int getVisibleRowCount() {
        return 10;
    }

    public void setBreadcrum(String text) {
        getBreadcrumTextView().setText(text);
    }

    public Category getCategory() {
        // Runs a new query on each call; nothing is cached.
        return Category.findFirst("category_id = ?", getCategoryId());
    }

    public Service.ResponseHandler getResponseHandler() {
        if (_responseHandler == null) {
            _responseHandler = new Service.ResponseHandler(getContext()) {

                @Override
                public void onGetProducts(List<Product> products) {
                    getProgressBar().setVisibility(View.GONE);
                    // On an empty page _isLoading stays true, so no further page is requested
                    // until the sort changes.
                    if (products.isEmpty()) {
                        getListView().setEmptyView(getEmptyView());
                    } else {
                        getProducts().addAll(products);
                        getProductAdapter().notifyDataSetChanged();
                        _isLoading = false;
                        super.onGetProducts(products);
                    }
                }
            };
        }
        return _responseHandler;
    }

    public Sort getSort() {
        // Read on every request, so each page after a sort change uses the new sort.
        return Sort.getSorts().get(_selectedSortIndex);
    }

    public List<Product> getProducts() {
        if (_products == null)
            _products = new ArrayList<Product>();
        return _products;
    }

    public TextView getTextView() {
        if (_textView == null)
            _textView = (TextView) getView().findViewById(R.id.text_view);
        return _textView;
    }

    public ListView getListView() {
        if (_listView == null)
            _listView = (ListView) getView().findViewById(R.id.list_view);
        return _listView;
    }

    public String getCategoryId() {
        return getArguments().getString(CATEGORY_ID_KEY);
    }

    public TextView getEmptyView() {
        if (_emptyView == null)
            _emptyView = (TextView) getView().findViewById(R.id.empty_view);
        return _emptyView;
    }

    public ProgressBar getProgressBar() {
        if (_progressBar == null)
            _progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        return _progressBar;
    }

    public ImageButton getSortButton() {
        if (_sortButton == null)
            _sortButton = (ImageButton) getView().findViewById(R.id.sort);
        return _sortButton;
    }

    public TextView getBreadcrumTextView() {
        if (_breadcrumTextView == null)
            _breadcrumTextView = (TextView) getView().findViewById(R.id.breadcrum_text);
        return _breadcrumTextView;
    }

    public ProductsAdapter getProductAdapter() {
        if (_productAdapter == null)
            _productAdapter = new ProductsAdapter(getContext(), getProducts(), this, false);
        return _productAdapter;
    }

    @Override
    public void onSortClick(int index) {
        // Set first, so paging stays blocked while the list is reset and the first page of the new
        // sort is pending.
        _isLoading = true;
        getProducts().clear();
        ProductsAdapter adapter = (ProductsAdapter) getListView().getAdapter();
        adapter.notifyDataSetChanged();
        getProgressBar().setVisibility(View.VISIBLE);
        // Removes the empty view so it does not show beside the progress bar during the reload.
        getListView().setEmptyView(null);
        _selectedSortIndex = index;
        // Pages of the previous sort still on their way go to its handler, which stays disabled.
        getResponseHandler().setEnabled(false);
        // Clearing the field makes the next getResponseHandler call build a new handler for the
        // new sort's requests.
        _responseHandler = null;
        getService().getProducts(getCategoryId(), getSort(), 0, getVisibleRowCount(), getResponseHandler());
    }

    @Override
    public void onClick(View view) {
        (new SortByDialog(getContext(), _selectedSortIndex, this)).show();
    }

    @Override
    public void onProductClick(int row) {
        Product product = getProducts().get(row);
        // row indexes the list that backs the adapter, and the details fragment receives only the
        // product id.
        getMainActivity().pushFragment(ProductDetailsFragment.newInstance(product.productId));
    }

    @Override
    public void onDeleteProductClick(int row) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: rows 10 to 19 visible out of 20 gives 10 + 10 == 20, so the next page is
        // requested from offset 20 for 10 rows.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (lastInScreen == totalItemCount && !_isLoading) {
            getService().getProducts(getCategoryId(), getSort(), totalItemCount, getVisibleRowCount(), getResponseHandler());
            _isLoading = true;
        }
    }
}
