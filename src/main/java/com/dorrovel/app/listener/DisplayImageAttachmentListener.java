/*
 * Loads an attachment image into one ImageView once a list of attachments is ready. Each
 * attachment with a non-null imageURL is handed to the shared ImageLoader, and every request
 * targets the view given to the constructor.
 */
package com.dorrovel.app.listener;

import android.content.Context;
import android.widget.ImageView;

import com.dorrovel.app.entity.Attachment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DisplayImageAttachmentListener {

	ImageView _imageView = null;
	Context _context = null;

	public DisplayImageAttachmentListener(ImageView imageView) {		
		_imageView = imageView;
		_context = imageView.getContext();
	}

	public void onAttachmentsReady(List<Attachment> attachments) {

		// The list must be non-null, because size() is called on it directly.
		if(attachments.size() == 0) {
			// no attachments were found
			return;
		}

		for (Attachment attachment : attachments) {

			if(attachment.imageURL != null) {

				ImageLoader.getInstance().displayImage(attachment.imageURL, _imageView);
			}
		}
	}
}
