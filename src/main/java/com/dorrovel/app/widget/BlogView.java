/*
 * Fixed-layout card that shows one blog entry: an image with a loading spinner, a title, plain
 * body text and a formatted date. init() inflates the layout into this view and sets its size and
 * margins. setBlog() fills the child views, which the getters look up once and then cache.
 */
package com.dorrovel.app.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.News;
import com.dorrovel.app.listener.HideProgressBarListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;

public class BlogView extends RelativeLayout {

	private ImageView _imageView = null;
	private ImageView _clockImageView = null;
	private TextView _textView = null;
	private TextView _titleTextView = null;
	private TextView _clockTextView = null;
	private ProgressBar _progressBar = null;

	public BlogView(Context context) {
		super(context);
		init();
	}

	public BlogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		// Attaches the inflated children directly to this view, so the findViewById calls in the
		// getters can find them.
		inflate(getContext(), R.layout.view_blog, this);

		int height = (int)getResources().getDimension(R.dimen.body_height);
		int margin = (int)getResources().getDimension(R.dimen.body_margin_bottom);
		// LinearLayout params are set, so this view expects to be placed inside a LinearLayout for
		// the bottom margin to apply.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, margin);

		setMinimumHeight(height);
		setLayoutParams(params);
		setBackgroundResource(R.color.white);
	}

	/**
	 * The title keeps HTML formatting through Html.fromHtml. The description is stripped to plain
	 * text by Jsoup. Image loading is asynchronous, and a new HideProgressBarListener hides the
	 * spinner when loading ends.
	 */
	public void setBlog(News blog) {

		// load image
		ImageLoader.getInstance().displayImage(
				blog.imageURL, getImageView(), new HideProgressBarListener(getProgressBar()));

		// load title
		getTitleTextView().setText(Html.fromHtml(blog.title));

		// load text
		getTextView().setText(Jsoup.parse(blog.description).text());

		// set time
		getClockTextView().setText(getDateString(blog.dateAdded));
	}	

	/**
	 * Shows or hides the clock icon and its text together, so the two always match.
	 */
	public void setClockVisibility(int visibility) {		
		getClockImageView().setVisibility(visibility);
		getClockTextView().setVisibility(visibility);
	}

	/**
	 * Each getter runs findViewById only on its first call and returns the cached child after
	 * that.
	 */
	public ImageView getImageView() {

		if(_imageView == null) {

			_imageView = (ImageView)findViewById(R.id.image_view);
		}

		return _imageView;
	}

	public TextView getTextView() {

		if(_textView == null) {

			_textView = (TextView)findViewById(R.id.text_view);
		}

		return _textView;
	}

	public TextView getTitleTextView() {

		if(_titleTextView == null) {

			_titleTextView = (TextView)findViewById(R.id.title_text_view);
		}

		return _titleTextView;
	}

	public ProgressBar getProgressBar() {

		if(_progressBar == null) {

			_progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		}

		return _progressBar;
	}

	public ImageView getClockImageView() {

		if(_clockImageView == null) {

			_clockImageView = (ImageView)findViewById(R.id.clock_image_view);
		}

		return _clockImageView;
	}

	public TextView getClockTextView() {

		if(_clockTextView == null) {

			_clockTextView = (TextView)findViewById(R.id.clock_text_view);
		}

		return _clockTextView;
	}

	/**
	 * Turns a stored timestamp into a day with an English ordinal suffix plus the month name and
	 * year. If the text does not parse, it returns an empty string.
	 */
	private String getDateString(String sdate) {

		String date = "";		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date parsedDate = null;

		try {
			parsedDate = sdf.parse(sdate);
		} 
		catch (Exception e) {
			return date;
		}

		// days 11 to 13 always take "th"
		switch(parsedDate.getDate() / 10 == 1 ? 0 : parsedDate.getDate() % 10) {

		// The switch takes the day's last digit, except that days 10 to 19 map to 0. For example,
		// day 22 gives 22/10 = 2 and 22%10 = 2, so it ends in "nd", while day 12 gives 12/10 = 1,
		// which maps to 0 and falls to "th".
		case 1: 
			// st
			date = new SimpleDateFormat("d'st' MMMM yyyy").format(parsedDate);
			break;
		case 2:
			// nd
			date = new SimpleDateFormat("d'nd' MMMM yyyy").format(parsedDate);
			break;
		case 3:
			// rd
			date = new SimpleDateFormat("d'rd' MMMM yyyy").format(parsedDate);
			break;
		default:
			// th
			date = new SimpleDateFormat("d'th' MMMM yyyy").format(parsedDate);
		}

		return date;
	}
}
