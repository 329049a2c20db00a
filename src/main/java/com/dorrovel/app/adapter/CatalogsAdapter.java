/*
 * Binds a list of categories to grid cells, reusing a recycled cell when the grid offers one and
 * otherwise inflating catalog_item. Each cell gets the category's name, then either a fixed
 * placeholder picture or an asynchronous load through the shared ImageLoader. The loader's
 * listener is handed the cell's own progress bar, which ties each load to the cell it was started
 * for.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.Category;
import com.dorrovel.app.listener.HideProgressBarListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cells of categories: the category's image, with a progress bar while it loads and the
 * no-image picture when it has none or fails, and its name.
 */
public class CatalogsAdapter extends BaseAdapter {
    private Context _context;
    /**
     * Not copied: getCount, getItem and getView read this list directly, so it must not be null,
     * and changes to it show in the grid only after a redraw.
     */
    private List<Category> _categories;

    public CatalogsAdapter(Context context, List<Category> categories) {
        _context = context;
        _categories = categories;
    }

    @Override
    public int getCount() {
        return _categories.size();
    }

    @Override
    public Object getItem(int position) {
        return _categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; callers must go by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still shows the previous category, so both branches below must set the
        // progress bar's visibility as well as the image.
        View output = convertView;

        if (output == null) {
            output = LayoutInflater.from(_context).inflate(R.layout.catalog_item, parent, false);
        }

        Category category = _categories.get(position);

        TextView textView = (TextView) output.findViewById(R.id.text_view);
        textView.setText(category.name);

        ImageView imageView = (ImageView) output.findViewById(R.id.image_view);
        ProgressBar progressBar = (ProgressBar) output.findViewById(R.id.progress_bar);
        // Null and empty links are treated alike: nothing will load, so the progress bar is hidden
        // at once instead of waiting for a listener.
        if (category.imageURL == null || category.imageURL.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ic_category_no_image);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(category.imageURL, imageView, new HideProgressBarListener(progressBar));
        }

        return output;
    }
}
