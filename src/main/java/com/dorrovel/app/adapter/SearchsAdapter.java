/*
 * Lists saved Search entries as rows showing their keywords and a delete button, styled as one
 * rounded group: the first row has a header background, the last a footer background, and the rest
 * plain white. The text and the button both carry the row position in their tag and share one
 * click handler. That handler tells them apart by view type and reports either a search or a
 * delete to an optional listener.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.Search;

import java.util.List;

public class SearchsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context _context;
    private List<Search> _searches;
    private OnSearchClickLister _listener;

    public SearchsAdapter(Context context, List<Search> searches, OnSearchClickLister listener) {
        _context = context;
        _searches = searches;
        _listener = listener;
    }

    @Override
    public int getCount() {
        return _searches.size();
    }

    @Override
    public Object getItem(int position) {
        return _searches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View output;

        if (convertView == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            output = layoutInflater.inflate(R.layout.search, parent, false);
        } else {
            output = convertView;
        }

        // With a single search, position 0 is both first and last; this check runs first, so that
        // row gets the header background.
        if (position == 0 ) {
            output.setBackgroundResource(R.drawable.header);
        } else if  (position == _searches.size() - 1) {
            output.setBackgroundResource(R.drawable.footer);
        } else {
            output.setBackgroundColor(Color.WHITE);
        }

        TextView textView = (TextView) output.findViewById(R.id.text_view);
        textView.setText(_searches.get(position).keywords);
        // The tag is reset on every bind, so a recycled row reports its current position.
        textView.setTag(position);
        textView.setOnClickListener(this);

        ImageView deleteButton = (ImageView) output.findViewById(R.id.delete_button);
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(this);

        return output;
    }

    @Override
    public void onClick(View v) {
        if (_listener != null) {
            int position = (Integer) v.getTag();
            // Only a TextView or an ImageView leads to a callback; a click from any other view
            // type does nothing.
            if (v instanceof TextView) {
                _listener.onSearchClick(position);
            } else if (v instanceof ImageView) {
                _listener.onDeleteSearchClick(position);
            }
        }
    }

    public void setOnSearchClickLister(OnSearchClickLister listener) {
        _listener = listener;
    }

    public interface OnSearchClickLister {
        void onDeleteSearchClick(int row);
        void onSearchClick(int row);
    }
}
