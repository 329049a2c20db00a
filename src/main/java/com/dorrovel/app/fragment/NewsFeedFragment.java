/*
 * Shows a paged list of feed posts fetched through the shared Service, loading ten more each time
 * the list is scrolled to its end. onViewCreated requests the first page, and onScroll requests
 * later ones at an offset equal to the current row count; the _isLoading flag allows only one
 * request at a time. Replies arrive in one cached response handler, which appends them to the feed
 * list behind the adapter and is enabled only between onStart and onStop. Listeners are attached
 * in onResume and detached in onPause, and tapping a post or the page button opens it in another
 * activity.
 */
package com.dorrovel.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.NewsFeedsAdapter;
import com.dorrovel.app.entity.Feed;
import com.dorrovel.app.net.Service;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener, NewsFeedsAdapter.OnNewsFeedClickLister {

	/**
	 * Created lazily and reused for every page request, so the single enable and disable pair in
	 * onStart and onStop covers all of them.
	 */
	private Service.ResponseHandler _responseHandler = null;
	private ListView _listView = null;
	/**
	 * True while a page request is outstanding. Only a non-empty reply clears it, so an empty page
	 * leaves paging stopped.
	 */
	private Boolean _isLoading = false;
	private ProgressBar _progressBar = null;
	private TextView _emptyView = null;
	/**
	 * The same list instance is handed to the adapter in getNewsFeedAdapter, so appending to it
	 * and notifying the adapter is enough to show new rows.
	 */
	private List<Feed> _feeds = null;
	private NewsFeedsAdapter _newsFeedAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_feed, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first page starts at offset 0. The progress bar stays up until the first response
		// hides it. Paging waits for it: onResume's setOnScrollListener calls onScroll at once.
		_isLoading = true;
		getService().getNewsFeed(0, getVisibleRowCount(), getResponseHandler());
		getProgressBar().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getResponseHandler().setEnabled(true);
	}
	
	@Override
	public void onStop() {
		getResponseHandler().setEnabled(false);
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Detaching while paused stops scroll-triggered requests and clicks until onResume
		// attaches them again.
		getListView().setOnScrollListener(null);
		getFacebookButton().setOnClickListener(null);
		getNewsFeedAdapter().setOnNewsFeedClickLister(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The dialog shown by a click is still up when the user comes back from the opened view,
		// so it is hidden here.
		if(getProgressDialog().isShowing())
			getProgressDialog().hide();
		
		getListView().setOnScrollListener(this);
		getFacebookButton().setOnClickListener(this);
		getNewsFeedAdapter().setOnNewsFeedClickLister(this);
	}
	
	@Override
	public void onVisible() {
		super.onVisible();
		getFacebookButton().setVisibility(View.VISIBLE);
		setAppTitleResource(R.string.news_feed);
	}
	
	public List<Feed> getFeeds() {
		if(_feeds == null)
			_feeds = new ArrayList<Feed>();
		
		return _feeds;
	}
	
	/**
	 * Page size for every request. Offsets are row counts, so the second page starts at offset 10.
	 */
	public int getVisibleRowCount() {
		return 10;
	}

	@Override
	public void onClick(View v) {
		getProgressDialog().show();
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + getString(R.string.fb_page_id)));
			startActivity(intent);
		} catch(Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + getString(R.string.fb_page_id))));
		}
	}

	@Override
	public void onNewsFeedClick(int row) {
		// row indexes _feeds directly, which matches the adapter's positions because the adapter
		// was built over this same list.
		Feed feed = getFeeds().get(row);
		
		getProgressDialog().show();
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://post/" + feed.feedId));
			startActivity(intent);
		} catch(Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + feed.feedId)));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible row 5 with 5 rows visible and 10 in total gives 10 == 10, so the
		// next page is requested from offset 10 for 10 rows.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		
		if((lastInScreen == totalItemCount) && ! _isLoading) {
			getService().getNewsFeed(totalItemCount, getVisibleRowCount(), getResponseHandler());
			_isLoading = true;
		}
	}
	
	public Service.ResponseHandler getResponseHandler() {
		if(_responseHandler == null) {
			_responseHandler = new Service.ResponseHandler(getContext()) {

				@Override
				public void onGetNewsFeed(List<Feed> feeds) {
					// Hidden on every reply, including the first, because onViewCreated showed the
					// bar.
					getProgressBar().setVisibility(View.GONE);
					if(feeds.isEmpty()) {
						// The list shows the empty view only while its adapter has no rows, so an
						// empty later page leaves the loaded rows in place.
						getListView().setEmptyView(getEmptyView());
					} else {
						// Stores the time of the first page's first item, the newest post.
						if(getFeeds().isEmpty()) {
							getSharedPreferenceWrapper().setLastUpdateFeedsDate(feeds.get(0).createdTime);
							getSharedPreferenceWrapper().commit();
						}
						
						// Null on the first page because onViewCreated sets no adapter. The
						// adapter is attached once here, and later pages only notify it.
						NewsFeedsAdapter adapter = (NewsFeedsAdapter) getListView().getAdapter();
						getFeeds().addAll(feeds);
						
						if(adapter == null)
							getListView().setAdapter(getNewsFeedAdapter());
						else
							adapter.notifyDataSetChanged();
						
						_isLoading = false;
						super.onGetNewsFeed(feeds);
					}
				}
			};
		}
		
		return _responseHandler;
	}

	/**
	 * Looked up once from the inflated layout. getView() must already be non-null, so this works
	 * only after onCreateView.
	 */
	public ListView getListView() {
		if(_listView == null)
			_listView = (ListView) getView().findViewById(R.id.list_view);
		
		return _listView;
	}
	
	public ProgressBar getProgressBar() {
		if(_progressBar == null)
			_progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
		
		return _progressBar;
	}
	
	public TextView getEmptyView() {
		if(_emptyView == null)
			_emptyView = (TextView) getView().findViewById(R.id.empty_view);
		
		return _emptyView;
	}
	
	public NewsFeedsAdapter getNewsFeedAdapter() {
		if(_newsFeedAdapter == null)
			_newsFeedAdapter = new NewsFeedsAdapter(getContext(), getFeeds(), this);
		
		return _newsFeedAdapter;
	}

}
