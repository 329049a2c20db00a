/*
 * Product row with an image, a name and prices, wrapped in a swipe layout. When a special price is
 * set, setProduct() shows the old price struck through, the special price and a percent-off rate.
 * Otherwise only the regular price is shown. Child views, including the swipe surface and the
 * delete button, are found once by id and cached for callers to use.
 */
package com.dorrovel.app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.daimajia.swipe.SwipeLayout;
import com.dorrovel.app.R;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.listener.HideProgressBarListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ProductView extends LinearLayout {

	private ImageView _imageView = null;
	private android.widget.TextView _textView = null;
	private android.widget.TextView _priceTextView = null;
	private android.widget.TextView _specialTextView = null;
	private android.widget.TextView _rateTextView = null;
	private ProgressBar _progressBar = null;
	private SwipeLayout _swipe = null;
	private LinearLayout _surface = null;
	private Button _deleteButton = null;

	public ProductView(Context context) {
		super(context);
		init();
	}

	public ProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		inflate(getContext(), R.layout.view_product, this);

		int height = (int)getResources().getDimension(R.dimen.body_height);

		setBackgroundResource(R.color.white);
		setMinimumHeight(height);

		// set margin bottom
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		// The row height is fixed to body_height and not wrap-content, so the content must fit
		// within that height.
		params.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.body_margin_bottom));
		setLayoutParams(params);
	}    

	/**
	 * Lets callers turn swiping off for rows where the hidden buttons should not be reachable.
	 */
	public void setSwipeEnabled(Boolean enabled) {
		getSwipe().setSwipeEnabled(enabled);
	}

	/**
	 * The strike-through flag is OR'd onto the price view each call, so the old price always shows
	 * struck through. It is harmless to repeat, and it has no visible effect while that view is
	 * invisible.
	 */
	public void setProduct(Product product) {

		String currency = getContext().getString(R.string.currency);
		// "0.#" keeps at most one decimal place. For example, 20.0 prints as "20", 19.5 as "19.5",
		// and 19.99 rounds to "20".
		NumberFormat df = new DecimalFormat("0.#");

		// A special price counts only when it is neither NaN nor zero, so zero means no discount.
		if(!Double.isNaN(product.specialPrice) && product.specialPrice != 0) {

			// set price
			int rate = (int) ((product.price - product.specialPrice) * (100.0 / product.price));
			getPriceTextView().setText(currency + df.format(product.price));
			getSpecialTextView().setText(currency + df.format(product.specialPrice));
			getRateTextView().setText(rate + getContext().getString(R.string.rate));      
			getPriceTextView().setVisibility(View.VISIBLE);
			getRateTextView().setVisibility(View.VISIBLE);
		}
		else {

			// hide price & rate
			getSpecialTextView().setText(currency + df.format(product.price));
			// INVISIBLE keeps the space of the hidden views, so the row layout does not shift
			// between discounted and regular products.
			getPriceTextView().setVisibility(View.INVISIBLE);
			getRateTextView().setVisibility(View.INVISIBLE);
		}

		// set title
		getTextView().setText(Html.fromHtml(product.name));

		// set paint flags to the price
		getPriceTextView().setPaintFlags(getPriceTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// load image
		ImageLoader.getInstance().displayImage(product.image, getImageView(), new HideProgressBarListener(getProgressBar()));
	}

	public ImageView getImageView() {

		if(_imageView == null) {

			_imageView = (ImageView)findViewById(R.id.image_view);
		}

		return _imageView;
	}

	public android.widget.TextView getTextView() {

		if(_textView == null) {

			_textView = (android.widget.TextView)findViewById(R.id.text_view);
		}

		return _textView;
	}

	public android.widget.TextView getPriceTextView() {

		if(_priceTextView == null) {

			_priceTextView = (android.widget.TextView)findViewById(R.id.price_text_view);
		}

		return _priceTextView;
	}

	public android.widget.TextView getSpecialTextView() {

		if(_specialTextView == null) {

			_specialTextView = (android.widget.TextView)findViewById(R.id.special_text_view);
		}

		return _specialTextView;
	}

	public android.widget.TextView getRateTextView() {

		if(_rateTextView == null) {

			_rateTextView = (android.widget.TextView)findViewById(R.id.rate_text_view);
		}

		return _rateTextView;
	}

	public ProgressBar getProgressBar() {

		if(_progressBar == null) {

			_progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		}

		return _progressBar;
	}

	public SwipeLayout getSwipe() {

		if(_swipe == null) {

			_swipe = (SwipeLayout)this.findViewById(R.id.swipe);
		}

		return _swipe;
	}

	public LinearLayout getSurface() {

		if(_surface == null) {

			_surface = (LinearLayout)this.findViewById(R.id.surface);
		}

		return _surface;
	}

	public Button getDeleteButton() {

		if(_deleteButton == null) {

			_deleteButton = (Button)this.findViewById(R.id.delete);
		}

		return _deleteButton;
	}
}
