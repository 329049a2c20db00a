/*
 * Passes the context to the base downloader and overrides nothing, so every source is read exactly
 * as the base class reads it.
 */
package com.dorrovel.app.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader: images come over HTTP from the shop's server, and from files,
 * content, assets and drawables as the base downloader reads them.
 */
public class DefaultImageDownloader extends BaseImageDownloader {

	public DefaultImageDownloader(Context context) {
		super(context);
	}
}
