/*
 * Image-loading callback that hides a progress bar when a load ends, whether it succeeds or fails.
 * On failure it also puts a fallback drawable into the target view. Each loader call is meant to
 * get its own instance.
 */
package com.dorrovel.app.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorrovel.app.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class HideProgressBarListener extends SimpleImageLoadingListener {

	private ProgressBar _progressBar = null;

	public HideProgressBarListener(ProgressBar progressBar) {
		_progressBar = progressBar;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		// The bar is GONE rather than INVISIBLE, so its space is freed once the image is in.
		_progressBar.setVisibility(View.GONE);

		super.onLoadingComplete(imageUri, view, loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		// Next, the target view is cast to ImageView, so this listener only works with loads whose
		// view is an ImageView; any other view throws ClassCastException here.
		_progressBar.setVisibility(View.GONE);

		((ImageView)view).setImageResource(R.drawable.ic_category_no_image);

		super.onLoadingFailed(imageUri, view, failReason);
	}
}
