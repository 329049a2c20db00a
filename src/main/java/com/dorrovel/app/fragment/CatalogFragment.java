/*
 * Shows one level of the product category tree as a grid: the children of the parent id passed to
 * newInstance. onViewCreated asks the service for those categories, and the response fills the
 * grid and hides the progress bar. Tapping a category pushes another CatalogFragment for it when
 * it has subcategories, or a ProductFragment otherwise. The activity's fragment stack therefore
 * mirrors the path taken, and through getText it becomes the breadcrumb shown at the top.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.CatalogsAdapter;
import com.dorrovel.app.entity.Category;
import com.dorrovel.app.net.Service;

import java.util.List;

public class CatalogFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String PARENT_ID_KEY     = "parent_id";
    public static final String ROOT_CATEGORY_ID = "0";

    private GridView _gridView = null;
    private Service.ResponseHandler _responseHandler = null;
    private ProgressBar _progressBar = null;
    private RelativeLayout _breadcrumView = null;
    private TextView _emptyView = null;
    private TextView _breadcrumTextView = null;

    private List<Category> _categories = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getProgressBar().setVisibility(View.VISIBLE);
        getService().getCategories(getParentId(), getResponseHandler());
    }

    @Override public void onStart() {
        super.onStart();
        getResponseHandler().setEnabled(true);
    }

    @Override public void onStop() {
        getResponseHandler().setEnabled(false);
        super.onStop();
    }

    /**
     * Item clicks are handled only while the fragment is resumed, so a tap cannot push a screen
     * while this one is paused or in the background.
     */
    @Override public void onPause() {
        super.onPause();
        getGridView().setOnItemClickListener(null);
    }

    @Override public void onResume() {
        super.onResume();
        getGridView().setOnItemClickListener(this);
    }

    @Override public void onVisible() {
        super.onVisible();
        // When the parent id matches a stored category, the breadcrumb is built from the whole
        // stack; otherwise the fixed all-categories label is shown.
        if (getParentCategory() != null)
            setBreadcrum(getBreadcrumText());
        else
            setBreadcrum(getString(R.string.all_categories));

        setAppTitleResource(R.string.product_catalog);
    }

    @Override public String getText() {
        // Breadcrumb label: the stored parent category's name, or empty when none matches.
        return (getParentCategory() != null ? getParentCategory().name : super.getText());
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions come from the adapter built over this same list, and clicks are possible only
        // once a response has set it.
        Category category = getCategories().get(position);
        if(category.hasSub)
            getMainActivity().pushFragment(CatalogFragment.newInstance(category.categoryId));
        else
            getMainActivity().pushFragment(ProductFragment.newInstance(category.categoryId));
    }

    public static CatalogFragment newInstance(String parent_id) {
        CatalogFragment fragment = new CatalogFragment();

        Bundle args = new Bundle(1);
        args.putString(PARENT_ID_KEY, parent_id);
        fragment.setArguments(args);

        return fragment;
    }

    public void setBreadcrum(String text) {
        // An empty label hides the whole breadcrumb bar.
        if (text.isEmpty()) {
            getBreadcrumView().setVisibility(View.GONE);
        } else {
            getBreadcrumView().setVisibility(View.VISIBLE);
            getBreadcrumTextView().setText(text);
        }
    }

    public void setCategories(List<Category> categories) {
        _categories = categories;
        // The empty view is attached together with the data, so it can appear only after the first
        // response.
        getGridView().setAdapter(new CatalogsAdapter(getContext(), categories));
        getGridView().setEmptyView(getEmptyView());
    }

    public List<Category> getCategories() {
        return _categories;
    }

    public Category getParentCategory() {
        // Runs a database query on each call, so getText and onVisible may each trigger it more
        // than once.
        return Category.findFirst("category_id = ?", getParentId());
    }

    public String getParentId() {
        return getArguments().getString(PARENT_ID_KEY);
    }

    public Service.ResponseHandler getResponseHandler() {
        if (_responseHandler == null) {
            _responseHandler = new Service.ResponseHandler(this.getContext()) {
                // Runs each time a category list arrives: the grid gets a new adapter, then the
                // spinner is hidden.
                @Override public void onGetCategories(List<Category> categories) {
                    setCategories(categories);
                    getProgressBar().setVisibility(View.GONE);
                }
            };
        }

        return _responseHandler;
    }

    public GridView getGridView() {
        if (_gridView == null) {
            _gridView = (GridView) getView().findViewById(R.id.gridview);
            // Column width is half the screen minus twice the spacing, capped at the maximum. A
            // 1080 px screen with 8 px spacing gives 540 - 16 = 524, and a 400 px maximum lowers
            // it to 400.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int maxColumnWidth = (int) getDimension(R.dimen.catalog_item_max_width);
            // Each dimension is truncated to whole pixels before the doubling.
            int columnSpacing = 2 * (int) getDimension(R.dimen.catalog_horizontal_spacing);
            int columnWidth = displayMetrics.widthPixels / 2 - columnSpacing;

            if (columnWidth > maxColumnWidth)
                columnWidth = maxColumnWidth;

            _gridView.setColumnWidth(columnWidth);
        }

        return _gridView;
    }

    public ProgressBar getProgressBar() {
        if (_progressBar == null)
            _progressBar = (ProgressBar)getView().findViewById(R.id.progress_bar);
        return _progressBar;
    }

    public TextView getEmptyView() {
        if (_emptyView == null)
            _emptyView = (TextView)getView().findViewById(R.id.empty_view);
        return _emptyView;
    }

    public TextView getBreadcrumTextView() {
        if(_breadcrumTextView == null)
            _breadcrumTextView = (TextView) getView().findViewById(R.id.breadcrum_text);

        return _breadcrumTextView;
    }

    public RelativeLayout getBreadcrumView() {
        if (_breadcrumView == null)
            _breadcrumView = (RelativeLayout)getView().findViewById(R.id.breadcrum);
        return _breadcrumView;
    }

}
