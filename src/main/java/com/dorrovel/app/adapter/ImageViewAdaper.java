/*
 * Feeds a pager with one image view per link, each created when the pager asks for its page and
 * loaded through the shared ImageLoader. The view itself is the page's key object, which is why
 * isViewFromObject compares by identity and destroyItem can remove the object directly.
 */
package com.dorrovel.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One full-screen page per image link.
 */
public class ImageViewAdaper extends PagerAdapter {
    /**
     * Not copied; its length is the page count, so a null array fails as soon as the pager asks
     * for the count.
     */
    private String[] _links;

    public ImageViewAdaper(String[] links) {
        _links = links;
    }

    @Override
    public int getCount() {
        return _links.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(_links[position], imageView);
        // The pager only records the returned object, so the view must be attached to the
        // container here.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
