/*
 * Shows one stored blog entry: its image through the shared image loader and its HTML body in a
 * WebView. The blog id comes from the argument bundle set by newInstance. onViewCreated looks up
 * the matching news row and renders it at once. Views are found lazily and cached, so rendering
 * must wait until the fragment's view exists.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.News;
import com.dorrovel.app.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BlogDetailsFragment extends BaseFragment {
    private static final String BLOG_ID_KEY = "blog_id";
    private ImageView _imageView = null;
    private TextView _textView   = null;
    private News _blog           = null;
    private WebView _webView     = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blog_details, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getBlog must find a stored row for the id, because setBlog reads fields of the blog it
        // is given.
        setBlog(getBlog());
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onVisible() {
        super.onVisible();
        setAppTitleResource(R.string.blog);
    }

    public static BlogDetailsFragment newInstance(String blog_id) {
        BlogDetailsFragment fragment = new BlogDetailsFragment();

        Bundle args = new Bundle(1);
        args.putString(BLOG_ID_KEY, blog_id);
        fragment.setArguments(args);

        return fragment;
    }

    public void setBlog(News blog) {
        _blog = blog;
        ImageLoader.getInstance().displayImage(blog.imageURL, getImageView());
        // Style rules are prepended so images and tables shrink to the view width and body text is
        // 12px. With a null base URL, relative links in the description are not resolved against
        // any site.
        getWebView().loadDataWithBaseURL(null,
                "<style>img{display: inline; height: auto !important; max-width: 100% !important;}</style>" +
                "<style>table, div{max-width: 100% !important; padding:0 !important; margin:0 !important;}</style>" +
                "<style>td, p, span, li {font-size:12px !important;}</style>" +
                "<style>html, body{height:100%;width:100%;padding:0;margin:0;}</style>" + blog.description,
                "text/html", "UTF-8", null);
    }

    public News getBlog() {
        // Cached after the first database lookup, so later calls reuse the same object.
        if (_blog == null)
            _blog = News.findFirst("news_id = ?", getBlogId());

        return _blog;
    }

    public String getBlogId() {
        return getArguments().getString(BLOG_ID_KEY);
    }

    public TextView getTextView() {
        if (_textView == null)
            _textView = (TextView) getView().findViewById(R.id.text_view);

        return _textView;
    }

    public WebView getWebView() {
        if (_webView == null) {
            _webView = (WebView) getView().findViewById(R.id.web_view);
            _webView.getSettings().setLoadWithOverviewMode(true);
            // The dimension resource is read in pixels and truncated to an int before it is used
            // as the default font size.
            _webView.getSettings().setDefaultFontSize(getIntDimension(R.dimen.blog_details_desc_font_size));

            // Single-column layout places the content in one column as wide as the view.
            _webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            _webView.getSettings().setDomStorageEnabled(true);
        }
        return _webView;
    }

    public ImageView getImageView() {
        if(_imageView == null)
            _imageView = (ImageView) getView().findViewById(R.id.image_view);

        return _imageView;
    }
}
