/*
 * Lists News items as BlogView rows in a list and reuses a recycled row when the list offers one.
 * A tap on a row becomes an onBlogClick call with that row's position. The position travels
 * through the view's tag, which getView rewrites on every bind, so a recycled row reports its
 * current position rather than an old one.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.News;
import com.dorrovel.app.widget.BlogView;

import java.util.List;

public class BlogsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context _context;
    private OnBlogClickLister _listener;
    private List<News> _blogs;

    public BlogsAdapter(Context context,
                        List<News> blogs,
                        OnBlogClickLister listener) {
        _context = context;
        _blogs = blogs;
        _listener = listener;
    }

    @Override
    public int getCount() {
        return _blogs.size();
    }

    @Override
    public Object getItem(int position) {
        return _blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View output;

        if (convertView == null) {
            BlogView blogView = new BlogView(_context);

            blogView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            blogView.setBackgroundResource(R.drawable.round_corner_box);

            output = blogView;
        } else {
            output = convertView;
        }

        // The cast assumes any recycled view came from the branch above, so it is a BlogView.
        BlogView view = (BlogView)output;
        view.setBlog(_blogs.get(position));
        view.setTag(position);
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The listener is called with no null check, so the listener passed to the constructor
        // must not be null.
        int row = (Integer) v.getTag();
        _listener.onBlogClick(row);
    }

    public interface OnBlogClickLister {
        void onBlogClick(int row);
    }
}
