/*
 * Displays one product, looked up in local storage by the id held in the fragment's arguments, and
 * lets the user share its link, mark it as a favourite or open its images full size. newInstance
 * must be used so that getProductId finds the id; onResume then loads the product and fills the
 * views through setProduct. Each view is found lazily, once, through getView(), so these getters
 * work only after onCreateView. All image taps go to one click listener, which reads each view's
 * integer tag as the index passed to ImageViewActivity: 0 for the banner and 1 onward for the
 * extra images.
 */
package com.dorrovel.app.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrovel.app.R;
import com.dorrovel.app.activity.ImageViewActivity;
import com.dorrovel.app.entity.Favorite;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ProductDetailsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the id that getProductId reads back.
     */
    private final static String PRODUCT_ID_KEY = "product_id";
    private ImageView _bannerImageView = null;
    private TextView _brandTextView = null;
    private TextView _nameTextView = null;
    private TextView _productCodeTextView = null;
    private TextView _priceTextView = null;
    private TextView _specialTextView = null;
    private Product _product = null;
    private LinearLayout _imagesView = null;
    private TextView _breadcrumTextView = null;
    private RelativeLayout _breadcrumView = null;
    private WebView _webView = null;
    /**
     * One listener shared by the banner and every thumbnail. It tells them apart by view tag.
     */
    private View.OnClickListener _clickListener = null;

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them. The
     * product id travels in the arguments instead.
     */
    public ProductDetailsFragment() {
    }

    public static ProductDetailsFragment newInstance(String productId) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        // Capacity 1 because the id is the only entry.
        Bundle bundle = new Bundle(1);
        bundle.putString(PRODUCT_ID_KEY, productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Listeners are removed before super.onPause, so the buttons do nothing while the fragment
        // is paused.
        getFavoriteButton().setOnClickListener(null);
        getShareButton().setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. getProduct queries only on the first call and returns the cached
        // _product afterwards, and setProduct then refreshes all the views.
        setProduct(getProduct());

        // Hides the dialog shown by a share tap once the user returns from the chooser.
        if (getProgressDialog().isShowing())
            getProgressDialog().hide();

        getFavoriteButton().setOnClickListener(this);
        getShareButton().setOnClickListener(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        setBreadcrum(getBreadcrumText());
        getShareButton().setVisibility(View.VISIBLE);
        getFavoriteButton().setVisibility(View.VISIBLE);
    }

    @Override
    public String getText() {
        return getString(R.string.product_details);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_button:
                getProgressDialog().show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The subject is read from the button's tag stored under the R.string.app_name
                // key. If no tag was set there, the cast yields null and the subject extra is
                // null.
                intent.putExtra(Intent.EXTRA_SUBJECT, (String) view
                        .getTag(R.string.app_name));
                // Html.fromHtml turns the stored link into plain text, decoding entities such as
                // &amp;.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getProduct().href).toString());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getText(
                        R.string.share_via)));
                break;

            case R.id.fav_button:
                // A new Favorite is saved only when none exists for this product id, so repeated
                // taps add no duplicate rows. The toast is shown in both cases.
                Favorite fav = getFavorite();
                if (fav == null) {
                    Favorite f = new Favorite();
                    // Uses _product, which onResume's setProduct has assigned before it attaches
                    // this listener.
                    f.productId = _product.productId;
                    f.save();
                }
                Toast.makeText(getContext(), getString(R.string.add_to_favorite), Toast.LENGTH_LONG).show();
                break;
        }
    }

    public Product getProduct() {
        if (_product == null)
            _product = Product.findFirst("product_id = ?", getProductId());
        return _product;
    }

    public String getProductId() {
        // Needs the arguments set by newInstance. A fragment built without them has no arguments
        // to read.
        return getArguments().getString(PRODUCT_ID_KEY);
    }

    public Boolean isFavorite() {
        // Runs a fresh query on each call; nothing is cached.
        return getFavorite() != null;
    }

    public Favorite getFavorite() {
        return Favorite.findFirst("product_id = ?", getProductId());
    }

    public void setProduct(Product product) {
        _product = product;
        // "0.#" prints at most one decimal place with no grouping. For example, 12.0 gives "12"
        // and 12.5 gives "12.5".
        NumberFormat formatter = new DecimalFormat("0.#");
        if (product == null) {
            // A null product only triggers this toast; no view is filled.
            Toast.makeText(getContext(), "product null", Toast.LENGTH_LONG).show();
        } else {
            String currency = getContext().getString(R.string.currency);

            // A NaN or zero special price means no discount. The regular price view is hidden and
            // the special view shows the regular price, so price 20 with special 0 shows the
            // currency followed by "20".
            if (Double.isNaN(product.specialPrice) || product.specialPrice == 0.0) {
                getPriceTextView().setVisibility(View.GONE);
                getSpecialTextView().setText(currency + formatter.format(product.price));
            } else {
                // The regular price is struck through beside the special one.
                getPriceTextView().setPaintFlags(getPriceTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                getPriceTextView().setText(currency + formatter.format(product.price));
                getSpecialTextView().setText(currency + formatter.format(product.specialPrice));
            }
            // Loads the main image asynchronously into the banner, whose tag of 0 makes a tap open
            // the viewer at the first image.
            ImageLoader.getInstance().displayImage(product.image, getBannerImageView());
            getBannerImageView().setOnClickListener(getClickListener());
            getBrandTextView().setText(product.manufacturer);
            getProductCodeTextView().setText(product.model);
            getNameTextView().setText(Html.fromHtml(product.name));
            // Loads with a null base URL. The prepended styles keep images and divs within the
            // width and fix the paragraph font size at 14px.
            getWebView().loadDataWithBaseURL(null, "<style>img{display: inline; height: auto !important; max-width: 100% !important;}</style><style>div{max-width: 100% !important; padding:0 !important; margin:0 !important;}</style><style>html, body{height:100%;width:100%;padding:0;margin:0;}</style><style>p{font-size: 14px !important}</style>" + product.description, "text/html", "UTF-8", null);
            // The thumbnail strip is shown only when the images field is non-null. The first
            // getImagesView call also builds the thumbnails.
            if (product.images != null)
                getImagesView().setVisibility(View.VISIBLE);
        }
    }

    public void setBreadcrum(String text) {
        // text must be non-null. An empty string hides the whole breadcrumb bar.
        if (text.isEmpty()) {
            getBreadcrumView().setVisibility(View.GONE);
        } else {
            getBreadcrumView().setVisibility(View.VISIBLE);
            getBreadcrumTextView().setText(text);
        }
    }

    public View.OnClickListener getClickListener() {
        if (_clickListener == null)
            _clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent activity = new Intent(getContext(), ImageViewActivity.class);
                    // The tag is the Integer set by getBannerImageView (0) or getImagesView (i +
                    // 1), and it is unboxed to choose the starting image.
                    int index = (Integer) v.getTag();
                    activity.putExtra(ImageViewActivity.PRODUCT_ID_KEY, getProductId());
                    activity.putExtra(ImageViewActivity.INDEX_KEY, index);
                    startActivity(activity);
                }
            };
        return _clickListener;
    }

    public ImageView getBannerImageView() {
        if (_bannerImageView == null) {
            _bannerImageView = (ImageView) getView().findViewById(R.id.banner);
            // Tag 0 marks the banner as the first image index for the shared click listener.
            _bannerImageView.setTag(0);
        }
        return _bannerImageView;
    }

    public TextView getBrandTextView() {
        if (_brandTextView == null)
            _brandTextView = (TextView) getView().findViewById(R.id.brand);
        return _brandTextView;
    }

    public TextView getNameTextView() {
        if (_nameTextView == null)
            _nameTextView = (TextView) getView().findViewById(R.id.name);
        return _nameTextView;
    }

    public TextView getProductCodeTextView() {
        if (_productCodeTextView == null)
            _productCodeTextView = (TextView) getView().findViewById(R.id.product_code);
        return _productCodeTextView;
    }

    public TextView getPriceTextView() {
        if (_priceTextView == null)
            _priceTextView = (TextView) getView().findViewById(R.id.price);
        return _priceTextView;
    }

    public TextView getSpecialTextView() {
        if (_specialTextView == null)
            _specialTextView = (TextView) getView().findViewById(R.id.special);
        return _specialTextView;
    }

    public WebView getWebView() {
        if (_webView == null) {
            _webView = (WebView) getView().findViewById(R.id.webview);
            // These settings are applied only once, when the view is first looked up.
            _webView.getSettings().setLoadWithOverviewMode(true);
            _webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            _webView.getSettings().setDomStorageEnabled(true);
            _webView.getSettings().setDefaultFontSize(getIntDimension(R.dimen.product_details_desc_font_size));
        }
        return _webView;
    }

    public LinearLayout getImagesView() {
        if (_imagesView == null) {
            _imagesView = (LinearLayout) getView().findViewById(R.id.images);
            // Thumbnails are built only on the first call. Later calls return the filled layout
            // unchanged.
            String[] images = getProduct().getImagesLink();
            for (int i = 0; i < images.length; i++) {
                String image = images[i];
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.drawable.border);
                imageView.setPadding(2, 2, 2, 2);
                // Size, margin and padding are raw pixels: 100 by 100 with a 20 left margin and 2
                // padding on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                params.setMargins(20, 0, 0, 0);
                imageView.setLayoutParams(params);
                // getImagesView() here returns the _imagesView already assigned above, so no
                // thumbnails are rebuilt.
                getImagesView().addView(imageView);
                // Offset by one because the banner holds index 0. For example, the third link (i =
                // 2) gets tag 3.
                imageView.setTag(i + 1);
                imageView.setOnClickListener(getClickListener());
                ImageLoader.getInstance().displayImage(image, imageView);
            }

        }
        return _imagesView;
    }

    public TextView getBreadcrumTextView() {
        if (_breadcrumTextView == null)
            _breadcrumTextView = (TextView) getView().findViewById(R.id.breadcrum_text);
        return _breadcrumTextView;
    }

    public RelativeLayout getBreadcrumView() {
        if (_breadcrumView == null)
            _breadcrumView = (RelativeLayout) getView().findViewById(R.id.breadcrum);
        return _breadcrumView;
    }
}
