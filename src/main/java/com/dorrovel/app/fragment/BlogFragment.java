/*
 * Lists blog news in pages of ten rows and loads the next page when the list is scrolled to its
 * end. The first page is requested in onViewCreated. Each response is appended to one shared list
 * that the adapter also reads, and _isLoading blocks new requests while one is in flight. The
 * response handler is enabled only between onStart and onStop, and a row click opens the matching
 * entry in a details screen.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.BlogsAdapter;
import com.dorrovel.app.entity.News;
import com.dorrovel.app.net.Service;
import com.dorrovel.app.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BlogFragment extends BaseFragment implements BlogsAdapter.OnBlogClickLister, AbsListView.OnScrollListener {
    private Service.ResponseHandler _responseHandler = null;
    private ListView _listView = null;
    private ProgressBar _progressBar = null;
    private TextView _emptyView = null;
    /**
     * True while a page request is outstanding; onScroll sends no request while it is set.
     */
    private Boolean _isLoading = false;
    private List<News> _blogs = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging waits for the first page: setOnScrollListener calls onScroll at once.
        _isLoading = true;
        getListView().setOnScrollListener(this);
        getService().getNewsBlogs(0, getVisibleRowCount(), getResponseHandler());
        getProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        getResponseHandler().setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        getResponseHandler().setEnabled(false);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        setAppTitleResource(R.string.blog);
    }

    @Override
    public void onBlogClick(int row) {
        // Row positions index the same list the adapter shows, so they line up directly.
        News blog = getBlogs().get(row);
        getMainActivity().pushFragment(BlogDetailsFragment.newInstance(blog.newsId));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requests the next page only when the last row is on screen. With first 3, visible 7 and
        // total 10, lastInScreen is 10, equal to the total, so rows from offset 10 are asked for.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if((lastInScreen == totalItemCount) && !(_isLoading)) {
            getService().getNewsBlogs(lastInScreen, getVisibleRowCount(), getResponseHandler());
            _isLoading = true;
        }
    }

    public int getVisibleRowCount() {
        return 10;
    }

    public List<News> getBlogs() {
        if (_blogs == null)
            _blogs = new ArrayList<News>();

        return _blogs;
    }

    /**
     * Lets the anonymous handler pass this fragment as the click listener, since inside the
     * handler "this" is the handler itself.
     */
    public BlogFragment getScope() {
        return this;
    }

    public Service.ResponseHandler getResponseHandler() {
        if (_responseHandler == null) {
            _responseHandler = new Service.ResponseHandler(this.getContext()) {
                @Override
                public void onGetNewsBlogs(List<News> blogs) {
                    getProgressBar().setVisibility(View.GONE);

                    // An empty page shows the empty view and leaves _isLoading set, so no further
                    // pages are requested.
                    if(blogs.isEmpty())
                        getListView().setEmptyView(getEmptyView());
                    else {
                        // The first page's first item, the newest, gives the last blog update date.
                        if (getBlogs().isEmpty()) {
                            getSharedPreferenceWrapper().setLastUpdateBlogsDate(blogs.get(0).dateAdded);
                            getSharedPreferenceWrapper().commit();
                        }

                        BlogsAdapter adapter = (BlogsAdapter) getListView().getAdapter();
                        // Rows are appended before the adapter is created or refreshed, since the
                        // adapter reads this list.
                        getBlogs().addAll(blogs);

                        if(adapter == null)
                            getListView().setAdapter(new BlogsAdapter(BlogFragment.this.getContext(), getBlogs(), getScope()));
                        else
                            adapter.notifyDataSetChanged();

                        // Cleared only after the rows are added, so the next onScroll sees the new
                        // total.
                        _isLoading = false;

                        super.onGetNewsBlogs(blogs);
                    }
                }
            };
        }

        return _responseHandler;
    }

    public ListView getListView() {
        if(_listView == null) {
            _listView =  (ListView) getView().findViewById(R.id.list_view);
        }
        return _listView;
    }

    public ProgressBar getProgressBar() {
        if(_progressBar == null) {
            _progressBar = (ProgressBar)getView().findViewById(R.id.progress_bar);
        }
        return _progressBar;
    }

    public TextView getEmptyView() {
        if(_emptyView == null) {
            _emptyView = (TextView)getView().findViewById(R.id.empty_view);
        }
        return _emptyView;
    }
}
