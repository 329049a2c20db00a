/*
 * Builds one page per Banner for a view pager, entirely in code. Each page is a full-size
 * RelativeLayout that holds the banner image with a centred progress bar on top, and Universal
 * Image Loader fetches the image by URL. The page view is itself the key object the pager tracks:
 * instantiateItem returns it, isViewFromObject compares by identity, and destroyItem removes it
 * from the container. Taps go to the listener given at construction, which can read the position
 * from the view's tag.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrovel.app.entity.Banner;
import com.dorrovel.app.listener.HideProgressBarListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannersAdapter extends PagerAdapter {
    private Context _context;
    private List<Banner> _banners;
    private View.OnClickListener _listener;

    public BannersAdapter(Context context, List<Banner> banners, View.OnClickListener listener) {
        _context = context;
        _banners = banners;
        _listener = listener;
    }

    @Override
    public int getCount() {
        return _banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progressBar = new ProgressBar(_context);
        progressBar.setLayoutParams(progressLayoutParams);

        ImageView imageView = new ImageView(_context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout view = new RelativeLayout(_context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        view.addView(imageView);
        // The bar is added after the image so it is drawn above it while the image loads. The load
        // listener below is handed this same bar.
        view.addView(progressBar);

        Banner banner = _banners.get(position);
        ImageLoader.getInstance().displayImage(
                banner.imageURL,
                imageView,
                new HideProgressBarListener(progressBar));

        // The tag carries the banner position, so the one shared click listener can tell which
        // banner was tapped.
        view.setTag(position);
        view.setOnClickListener(_listener);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
