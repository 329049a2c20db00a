/*
 * Shows a paged list of products for the keywords passed in the arguments, fetching ten rows at a
 * time through the service and adding each page to one list that backs the adapter. onViewCreated
 * asks for the first page, and onScroll asks for the next one once the last row is on screen and
 * no request is open, which the _isLoading flag tracks. A new sort clears the list, disables and
 * discards the response handler, and starts again from offset 0 with a fresh handler. The handler
 * is enabled from onStart to onStop, and the listeners are attached from onResume to onPause.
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
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.entity.Sort;
import com.dorrovel.app.net.Service;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements AbsListView.OnScrollListener, ProductsAdapter.OnProductClickLister, View.OnClickListener, SortByDialog.OnSortClickListener{

    /**
     * Bundle key written by newInstance and read back by getKeywords.
     */
    private static final String KEYWORDS_KEY = "keywords";

    private ProgressBar _progressBar = null;
    private TextView _emptyView = null;

    /**
     * Handler passed with every request; onSortClick swaps it out so the next requests get a new
     * one.
     */
    private Service.ResponseHandler _responseHandler = null;
    private ListView _listView = null;
    private ImageButton _sortButton = null;
    private TextView _breadcrumTextView = null;
    private ProductsAdapter _productAdapter = null;
    /**
     * Single list shared with the adapter: the handler appends pages to it and onSortClick clears
     * it.
     */
    private List<Product> _products = null;
    /**
     * Starts true so onScroll can't fetch before the first page arrives; only a non-empty page
     * sets it to false.
     */
    private Boolean _isLoading = true;
    /**
     * Index into Sort.getSorts(), also handed to the sort dialog as the current choice.
     */
    private int _selectedSortIndex = 0;

    public SearchResultFragment(){

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // First page is offset 0 with a count of 10; its rows arrive later through the handler and
        // land in the list the adapter holds.
        getService().searchProducts(getKeywords(),getSort(),0, getVisibleRowCount(),getResponseHandler());
        getListView().setAdapter(getProductAdapter());
    }

    public void onStart(){
        super.onStart();
        getResponseHandler().setEnabled(true);
    }

    public void onStop(){
        super.onStop();
        // onStart enables the handler again.
        getResponseHandler().setEnabled(false);
    }

    public void onPause(){
        getListView().setOnScrollListener(null);
        getSortButton().setOnClickListener(null);
        getProductAdapter().setOnProductClickLister(null);
        super.onPause();
    }

    public void onResume(){
        super.onResume();
        getListView().setOnScrollListener(this);
        getSortButton().setOnClickListener(this);
        getProductAdapter().setOnProductClickLister(this);
    }

    public void onVisible() {
        super.onVisible();
        getSearchButton().setVisibility(View.VISIBLE);
        setAppTitleResource(R.string.search_results);
        setBreadcrum(getBreadcrumText());
    }

    public String getText(){
        return getKeywords();
    }

    /**
     * Keywords are kept in the arguments bundle rather than a field, and getKeywords reads them
     * from there.
     */
    public static SearchResultFragment newInstance(final String keywords){
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(KEYWORDS_KEY,keywords);
        fragment.setArguments(bundle);
        return fragment;
    }

    public Service.ResponseHandler getResponseHandler(){
        if (_responseHandler == null) {
            // One handler is created and reused for every page of one sort.
            _responseHandler = new Service.ResponseHandler(getContext()){
                public void onSearchProducts(List<Product> products){
                    // An empty page only sets the empty view, which ListView shows only while the
                    // adapter has no rows; it leaves _isLoading true, so scrolling requests no
                    // more pages.
                    getProgressBar().setVisibility(View.GONE);
                    if(products.isEmpty()){
                        getListView().setEmptyView(getEmptyView());
                    }
                    else {
                        getProducts().addAll(products);
                        getProductAdapter().notifyDataSetChanged();
                        _isLoading = false;
                        super.onSearchProducts(products);
                    }
                }
            };
        }
        return _responseHandler;
    }

    public void setBreadcrum(final String text){
        getBreadcrumTextView().setText(text);
    }

    /**
     * Only the sort button has this listener, so any click opens the sort dialog marked with the
     * current choice.
     */
    public void onClick(View v){
        (new SortByDialog(getContext(),_selectedSortIndex,this)).show();
    }

    public void onSortClick(int index){
        _isLoading = true;
        // Clearing the shared list and refreshing the adapter empties the screen before the new
        // order loads.
        getProducts().clear();
        ((ProductsAdapter)getListView().getAdapter()).notifyDataSetChanged();
        getProgressBar().setVisibility(View.VISIBLE);
        // Removing the empty view leaves only the progress bar on screen while the new sort loads.
        getListView().setEmptyView(null);
        this._selectedSortIndex = index;
        // The old handler is disabled before it is dropped, and getResponseHandler then builds a
        // new one for this sort's requests.
        getResponseHandler().setEnabled(false);
        _responseHandler = null;
        getService().searchProducts(getKeywords(),getSort(),0, getVisibleRowCount(), getResponseHandler());
    }

    public void onProductClick(int row){
        Product product = getProducts().get(row);
        getMainActivity().pushFragment(ProductDetailsFragment.newInstance(product.productId));
    }

    public void onDeleteProductClick(int rowId){

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Worked case: with 10 rows loaded, firstVisibleItem 2 and visibleItemCount 8 give 10, so
        // the next page is requested from offset 10; with firstVisibleItem 0 the sum is 8 and
        // nothing is fetched.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if((lastInScreen == totalItemCount) && !_isLoading){
            getService().searchProducts(getKeywords(),getSort(),totalItemCount, getVisibleRowCount(), getResponseHandler());
            // Setting the flag stops the repeated scroll callbacks from sending the same page
            // request again.
            _isLoading = true;
        }
    }

    public int getVisibleRowCount(){
        // Page size used for both the first request and each later one.
        return 10;
    }

    public Sort getSort(){
        return Sort.getSorts().get(_selectedSortIndex);
    }

    public List<Product> getProducts(){
        if(_products == null){
            _products = new ArrayList<>();
        }
        return _products;
    }

    public SearchResultFragment getScope(){
        return this;
    }

    public ListView getListView(){
        if(_listView == null){
            _listView = (ListView)getView().findViewById(R.id.list_view);
        }
        return _listView;
    }

    public String getKeywords(){
        return getArguments().getString(KEYWORDS_KEY);
    }

    public TextView getEmptyView(){
        if(_emptyView == null){
            _emptyView = (TextView)getView().findViewById(R.id.empty_view);
        }
        return _emptyView;
    }

    public ProgressBar getProgressBar(){
        if(_progressBar == null){
            _progressBar = (ProgressBar)getView().findViewById(R.id.progress_bar);
        }
        return _progressBar;
    }

    public ImageButton getSortButton(){
        if(_sortButton == null){
            _sortButton = (ImageButton)getView().findViewById(R.id.sort);
        }
        return _sortButton;
    }

    public ProductsAdapter getProductAdapter(){
        if(_productAdapter == null){
            _productAdapter = new ProductsAdapter(getContext(),getProducts(),this,false);
        }
        return _productAdapter;
    }

    public TextView getBreadcrumTextView(){
        if(_breadcrumTextView == null){
            _breadcrumTextView = (TextView)getView().findViewById(R.id.breadcrum_text);
        }
        return _breadcrumTextView;
    }
}
