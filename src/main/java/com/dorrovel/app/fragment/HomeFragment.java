/*
 * Builds the home screen one section at a time from a chain of service calls. onViewCreated shows
 * the progress bar and asks for banners. Each ResponseHandler callback adds its section to the
 * content layout and requests the next, so the sections appear in this order: banners with
 * shop-now, featured products, latest blogs, then who-are-we and the map. Lazy getters build the
 * sections from the stored lists, so each list must be set before its getter first runs. A single
 * onClick sends product, blog and tagged-button clicks to other screens through MainActivity, and
 * the radio group and the view pager keep each other in step.
 */
package com.dorrovel.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrovel.app.R;
import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.adapter.BannersAdapter;
import com.dorrovel.app.entity.Banner;
import com.dorrovel.app.entity.News;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.net.Service;
import com.dorrovel.app.widget.BlogView;
import com.dorrovel.app.widget.ProductView;
import com.dorrovel.app.widget.SpotlightView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

public class HomeFragment
	extends BaseFragment
	implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener, GoogleMap.OnMapClickListener {

	/**
	 * Integer tags are put on the more buttons and the shop-now view so onClick can tell them
	 * apart.
	 */
	private final static int SHOW_ALL_BLOGS_TAG = 1,
	READ_MORE_TAG = 2,
	SHOP_NOW_TAG = 3;

	/**
	 * Shuffled in place on arrival, so the featured order changes on each load.
	 */
	private List<Product>
	_feathures = null;

	private List<Banner>
	_banners = null;

	private List<News>
	_latestBlogs = null;
	
	private String
	_whoAreWe = null;
	
	private FrameLayout
	_bannerView = null;

	private SpotlightView
	_latestBlogsView = null,
	_whoAreWeView = null,
	_findUsView = null,
	_feathuresView = null;

	private LinearLayout
	_contentView = null;

	private RelativeLayout
	_shopNowView = null;

	private ViewPager
	_viewPager = null;

	private RadioGroup
	_radioGroup = null;

	/**
	 * One handler serves every request in the chain; it is switched on in onStart and off in
	 * onStop.
	 */
	private Service.ResponseHandler
	_responseHandler = null;

	private ProgressBar
	_progressBar = null;

	private TextView
	_emptyView = null;

	private View.OnClickListener 
	_bannerClickListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)	{
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The progress bar stays up until the who-are-we answer, the last in the chain, arrives.
		getProgressBar().setVisibility(View.VISIBLE);
		getService().getBanners(getResponseHandler());
		getSearchButton().setVisibility(View.VISIBLE);
	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	public void onStart() {
		super.onStart();
		// The chain goes on with the answers that came while the fragment was stopped.
		getResponseHandler().setEnabled(true);
	}

	@Override
	public void onStop() {
		// Disabled before super.onStop, mirroring the enable in onStart.
		getResponseHandler().setEnabled(false);
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		setAppTitleResource(R.string.gold_one_computer);
		getSearchButton().setVisibility(View.VISIBLE);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// The About Us index is set before the stack changes, so that screen opens on the map
		// page.
		getMainActivity().setAboutUsIndex(AboutUsFragment.MAP);
		getMainActivity().setStackTag(MainActivity.ABOUT_US_TAG);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio button ids are their page indices 0 to n-1, set in getRadioButton, so checkedId
		// can be passed straight to the pager.
		getViewPager().setCurrentItem(checkedId);		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator on the swiped page.
		setRadioButtonChecked(position, true);
	}

	@Override
	public void onClick(View v) {
		// Product and blog views carry their entity as the tag. Every other view sent here must
		// carry one of the Integer tags, or the cast fails.
		if (v instanceof ProductView) {
			Product product = (Product) v.getTag();
			getMainActivity().pushFragment(ProductDetailsFragment.newInstance(product.productId));
		}
		else if (v instanceof BlogView) {
			News blog = (News) v.getTag();
			getMainActivity().pushFragment(BlogDetailsFragment.newInstance(blog.newsId));
		}
		else {
			int tag = (Integer) v.getTag();

			switch (tag) {
			case SHOW_ALL_BLOGS_TAG : // Show all blogs
				getMainActivity().setStackTag(MainActivity.BLOG_TAG);
				break;
			case READ_MORE_TAG : // Who are we read more
				getMainActivity().setAboutUsIndex(AboutUsFragment.OUR_PROFILES);
				getMainActivity().setStackTag(MainActivity.ABOUT_US_TAG);
				break;
			case SHOP_NOW_TAG : // Shop now product list
				getMainActivity().setStackTag(MainActivity.PRODUCT_CATELOG_TAG);
				break;
			}
		}
	}

	public void setBanners(List<Banner> banners) {
		_banners = banners;
		// Adds the banner before the shop-now view. _banners is set first because getRadioGroup
		// creates one button per banner.
		getContentView().addView(getBannerView());
		getContentView().addView(getShopNowView());
		getBannerView().addView(getRadioGroup());
		getViewPager().setAdapter(new BannersAdapter(getContext(), _banners, getBannerClickListener()));		
	}

	public void setFeathures(List<Product> products) {
		_feathures = products;
		// Collections.shuffle reorders the list passed in, not a copy.
		Collections.shuffle(_feathures);
		// _feathures must be set before this call, because the getter reads it only the first time
		// it builds the view.
		getContentView().addView(getFeathuresView());
	}

	public void setLatestBlogs(List<News> blogs) {
	    _latestBlogs = blogs;
		getContentView().addView(getLatestBlogsView());
	}
	
	public void setWhoAreWe(String text) {
		_whoAreWe = text;
		getContentView().addView(getWhoAreWeView());
		getContentView().addView(getFindUsView()); // Find us view will show after Who are view
	}
	
	/**
	 * Only these callbacks start the next request, so if one answer never arrives, the later
	 * sections are not added and the progress bar stays visible.
	 */
	public Service.ResponseHandler getResponseHandler() {
		if (_responseHandler == null) {
			_responseHandler = new Service.ResponseHandler(getContext()) {
				@Override
				public void onGetBanners(List<Banner> banners) {
					setBanners(banners);
					// Get feathure product
					getService().getFeaturedProducts(0, 10000, getResponseHandler());
				}
				
				@Override
				public void onGetWhoAreWe(String text) {
					setWhoAreWe(text);
					getProgressBar().setVisibility(View.GONE);
				}
				
				@Override
				public void onGetLatestBlogs(List<News> blogs) {
					setLatestBlogs(blogs);					
					// Get in the end who are we
					getService().getWhoAreWe(getResponseHandler());
				}
				
				@Override
				public void onGetFeathureProducts(List<Product> products) {
					setFeathures(products);					
					// Get latest blog
					getService().getLatestBlogs(getResponseHandler());
				}
			};
		}
		return _responseHandler;
	}

	public View.OnClickListener getBannerClickListener() {
		if (_bannerClickListener == null) {
			_bannerClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked view's Integer tag is used as an index into _banners.
					int tag = (Integer) v.getTag();
					Banner banner = _banners.get(tag);
					String link = banner.link;
					
					if (link != null && !link.isEmpty()) {	
						// Any link containing "search" becomes a search: the text after the last
						// "search=" is URL-decoded as keywords, so ".../?search=red%20shoes" gives
						// "red shoes". A link with "search" but no "search=" is decoded whole.
						if (link.contains("search")) {
							String[] parts = link.split("search=");
							String out = parts[parts.length - 1];
							String keywords = URLDecoder.decode(out);								
							getMainActivity().pushFragment(SearchResultFragment.newInstance(keywords));
						}
						else {
							// Other links are HTML-decoded (e.g. "&amp;" becomes "&"), shown as a
							// toast and opened with ACTION_VIEW.
							CharSequence text = Html.fromHtml(banner.link);
							Toast.makeText(getContext(), text , Toast.LENGTH_LONG).show();
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text.toString())));
						}
					}					
				}				
			};
		}
		return _bannerClickListener;
	}

	public RadioGroup getRadioGroup() {
		// Needs _banners to be set. The field is assigned before setRadioButtonChecked runs,
		// because that method calls this getter again and must get this same group back.
		if (_radioGroup == null) {
            _radioGroup = new RadioGroup(getContext());
            _radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            _radioGroup.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            _radioGroup.setPadding(20, 0, 0, 0);
            for (int i = 0; i < _banners.size(); i++) {
            	_radioGroup.addView(getRadioButton(i));
			}
            // The listener is attached before the first button is checked, so checking index 0
            // also moves the pager to page 0.
            _radioGroup.setOnCheckedChangeListener(this);
            setRadioButtonChecked(0, true);
		}
		return _radioGroup;
	}

	public LinearLayout getContentView() {
		if (_contentView == null) {	
			_contentView = (LinearLayout) getView().findViewById(R.id.content);
		}
		return _contentView;
	}	

	public FrameLayout getBannerView() {
		if (_bannerView == null) {
            _bannerView = (FrameLayout) getInflater().inflate(R.layout.banner, getContentView(), false);
            // The height is scaled by screen width over design width to keep the banner's
            // proportions. With a 320x160 design size on a 1080-pixel-wide screen, the ratio is
            // 3.375 and the height is 540 pixels.
            float dst_banner_width = getDimension(R.dimen.banner_width);
            float dst_banner_height = getDimension(R.dimen.banner_height);
            DisplayMetrics metrics = new DisplayMetrics();
            getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float ratio =  (float)metrics.widthPixels / dst_banner_width;
            float resized_height = ratio * dst_banner_height;
            // The width fills the parent; the float height is truncated to whole pixels.
            ViewGroup.LayoutParams viewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)resized_height);
            _bannerView.setLayoutParams(viewParam);
		}
		return _bannerView;
	}

	public SpotlightView getFeathuresView() {
		if (_feathuresView == null) {
			_feathuresView = new SpotlightView(getContext());
			_feathuresView.setColorResource(R.color.light_blue);
			_feathuresView.setIconResource(R.drawable.ic_feathure_product);	
			_feathuresView.setTitleResource(R.string.feathure_products);
			_feathuresView.setFooterResource(R.string.show_all);
			// The more button is hidden here, unlike in the blog section.
			_feathuresView.getMoreButton().setVisibility(View.GONE);
			
			for(Product product : _feathures) {
				ProductView view = new ProductView(getContext());
				view.setProduct(product);
				view.setSwipeEnabled(false);
				view.setOnClickListener(this);
				view.setTag(product);
				// Each view goes in at index 1, after the first child, so the list ends up
				// reversed: products A, B, C appear as C, B, A.
				_feathuresView.addView(view, 1);				
			}
		}
		return _feathuresView;
	}

	public SpotlightView getLatestBlogsView() {
		if (_latestBlogsView == null) {
			_latestBlogsView = new SpotlightView(getContext());
			_latestBlogsView.setColorResource(R.color.pink);
			_latestBlogsView.setIconResource(R.drawable.ic_latest_blog);		
			_latestBlogsView.setTitleResource(R.string.latest_blogs);
			_latestBlogsView.setFooterResource(R.string.show_all);
			// The more button leads to the full blog list through SHOW_ALL_BLOGS_TAG.
			_latestBlogsView.getMoreButton().setTag(SHOW_ALL_BLOGS_TAG);
			_latestBlogsView.getMoreButton().setOnClickListener(this);

			for(News blog : _latestBlogs) {
				BlogView view = new BlogView(getContext());
				view.setBlog(blog);
				view.setClockVisibility(View.GONE);
				view.setTag(blog);
				view.setOnClickListener(this);
				// Inserted at index 1 like the products, so blogs also appear in reverse list
				// order.
				_latestBlogsView.addView(view, 1);
			}
		}
		return _latestBlogsView;
	}
	
	public SpotlightView getWhoAreWeView() {
		if (_whoAreWeView == null) {
			_whoAreWeView = new SpotlightView(getContext());
			_whoAreWeView.setColorResource(R.color.orange);
			_whoAreWeView.setIconResource(R.drawable.ic_who_are_we);	
			_whoAreWeView.setTitleResource(R.string.who_are_we);	
			_whoAreWeView.setFooterResource(R.string.read_more);

			LinearLayout view = (LinearLayout) inflate(R.layout.information, _whoAreWeView, false);
			TextView textView = (TextView) view.findViewById(R.id.text_view);
			// The who-are-we text is rendered as HTML; _whoAreWe must be set before the first
			// call.
			textView.setText(Html.fromHtml(_whoAreWe));
			_whoAreWeView.addView(view, 1);
			_whoAreWeView.getMoreButton().setTag(READ_MORE_TAG);
			_whoAreWeView.getMoreButton().setOnClickListener(this);
		}
		return _whoAreWeView;
	}
	
	public LinearLayout getFindUsView() {
		if (_findUsView == null) {
			_findUsView = new SpotlightView(getContext());
			_findUsView.setColorResource(R.color.blue);
			_findUsView.setIconResource(R.drawable.ic_find_us);	
			_findUsView.setTitleResource(R.string.find_us_on_map);
			_findUsView.getMoreButton().setVisibility(View.GONE);
			
			 // The map fragment needs a container with an id in the view tree, so a layout with
			 // this fixed id is added before the transaction replaces into it.
			 int id = 1000;
			 LinearLayout linearLayout = new LinearLayout(getContext());
			 linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getIntDimension(R.dimen.google_map_height)));
			 linearLayout.setId(id);
			 _findUsView.addView(linearLayout);

			 GoogleMapFragment mapFragment = GoogleMapFragment.createFragment();
			 // The map may not exist yet, so GoogleMapFragment holds the listener until its view
			 // is created.
			 mapFragment.setOnMapClickListener(this);
			 getChildFragmentManager()
			 .beginTransaction()
			 .replace(id, mapFragment)
			 .commit();
		}
		return _findUsView;
	}
	
	public RelativeLayout getShopNowView() {
		if (_shopNowView == null) {
			_shopNowView = (RelativeLayout) inflate(R.layout.shop_now, getContentView(), false);
			// Clicks on the whole shop-now view go to onClick with SHOP_NOW_TAG.
			_shopNowView.setTag(SHOP_NOW_TAG);
			_shopNowView.setOnClickListener(this);
		}
		return _shopNowView;		
	}
	
	public ViewPager getViewPager() {
		if (_viewPager == null) {
			// Looked up inside the banner view, not the fragment root, because the banner layout
			// holds the pager.
			_viewPager = (ViewPager) getBannerView().findViewById(R.id.view_pager);
			_viewPager.addOnPageChangeListener(this);
		}
		return _viewPager;
	}	

	public ProgressBar getProgressBar() {
		if (_progressBar == null) {
			_progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
		}
		return _progressBar;
	}

	public TextView getEmptyView() {
		if (_emptyView == null) {
			_emptyView = (TextView) getView().findViewById(R.id.empty_view);
		}
		return _emptyView;
	}	
	
	private void setRadioButtonChecked(int index, Boolean value) {
		// An index with no matching button yields null and is ignored.
		RadioButton btn = (RadioButton) getRadioGroup().getChildAt(index);
		if (btn != null) {
			btn.setChecked(value);
		}
	}

	private RadioButton getRadioButton(int id) {
		RadioButton radio = new RadioButton(getContext());
		radio.setButtonDrawable(R.drawable.radio);
		radio.setLayoutParams(new ViewGroup.LayoutParams(getIntDimension(R.dimen.radio_button_space), ViewGroup.LayoutParams.WRAP_CONTENT));
		// The id equals the banner index, so onCheckedChanged can use it as a page number.
		radio.setId(id);
		return radio;
	}
}
