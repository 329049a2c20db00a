/*
 * Drives a navigation menu in which one row is drawn as selected, with a white background, gray
 * title and pressed icon, while the other rows are dark with white titles and normal icons.
 * getView styles each row from _selectedIndex. onTouch shows a pressed look on down and restores
 * the row on cancel. On up it records the new selection, calls notifyDataSetChanged so getView
 * restyles the rows, then forwards the choice to the item-click listener.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.MenuItem;

import java.util.ArrayList;

public class MenuItemsAdapter extends BaseAdapter implements View.OnTouchListener {
    private Context _context;
    private AdapterView.OnItemClickListener _listener;
    private ArrayList<MenuItem> _menuItems;
    private View _selectedView;
    private int _selectedIndex;

    public MenuItemsAdapter(Context context,
                            ArrayList<MenuItem> navItems,
                            AdapterView.OnItemClickListener listener,
                            int selectedIndex) {
        _context = context;
        _menuItems = navItems;
        _listener = listener;
        _selectedIndex = selectedIndex;
        _selectedView = null;
    }

    @Override
    public int getCount() {
        return _menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return _menuItems.get(position);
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
            output = layoutInflater.inflate(R.layout.menu_item, parent, false);
        } else {
            output = convertView;
        }

        MenuItem item = _menuItems.get(position);

        TextView titleTextView = (TextView)output.findViewById(R.id.title);
        titleTextView.setText(item.getTitle());

        ImageView imageView = (ImageView)output.findViewById(R.id.image_view);
        imageView.setImageResource(item.getIcon());

        TextView badge = (TextView)output.findViewById(R.id.badge);
        badge.setText(item.getBadge() + "");

        // Change the badge color
        GradientDrawable bgShape = (GradientDrawable) badge.getBackground().mutate();
        // The background was mutated just above, so this colour applies to this badge's own copy
        // of the drawable rather than to state shared with other badges.
        bgShape.setColor(_context.getResources().getColor(R.color.yellow));
        // A count of zero hides the badge entirely; any other value, negative ones included, is
        // shown as a number.
        if (item.getBadge() == 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
        }

        // Set tag
        output.setTag(position);

        // Change the row color
        output.setOnTouchListener(this);

        // Both branches run on every bind, because a recycled row may still carry the other state.
        if (_selectedIndex == position) {
            // The row is selected, change the row color
            output.setBackgroundResource(R.color.white);
            titleTextView.setTextColor(ContextCompat.getColor(_context, R.color.gray));
            imageView.setImageResource(item.getIconPress());
        } else {
            // The row is just listed, remove the row color and the icons.
            output.setBackgroundResource(R.color.dark_gray);
            titleTextView.setTextColor(ContextCompat.getColor(_context, R.color.white));
            imageView.setImageResource(item.getIcon());
        }

        return output;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int position = (Integer) view.getTag();
        MenuItem item = _menuItems.get(position);
        ImageView imageView = (ImageView)view.findViewById(R.id.image_view);
        TextView titleTextView = (TextView)view.findViewById(R.id.title);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Set the color
            view.setBackgroundResource(R.color.white);
            titleTextView.setTextColor(ContextCompat.getColor(_context, R.color.gray));
            imageView.setImageResource(item.getIconPress());
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundResource(R.color.dark_gray);
            titleTextView.setTextColor(ContextCompat.getColor(_context, R.color.white));
            imageView.setImageResource(item.getIcon());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the touched row becomes the selection. An earlier selected row has its
            // background darkened here and is restyled by the getView pass that
            // notifyDataSetChanged triggers.
            if (_selectedView != null) {
                // set the previous row's color white -> dark
                _selectedView.setBackgroundResource(R.color.dark_gray);
                titleTextView.setTextColor(ContextCompat.getColor(_context, R.color.white));
                imageView.setImageResource(item.getIcon());
            }

            // set the current row -> white
            view.setBackgroundResource(R.color.white);
            titleTextView.setTextColor(ContextCompat.getColor(_context, R.color.gray));
            imageView.setImageResource(item.getIconPress());

            // Set the current row as selected view
            _selectedView = view;
            // The index must be updated before notifyDataSetChanged, so that getView draws this
            // position as selected and every other row as unselected.
            _selectedIndex = position;
            notifyDataSetChanged();

            // The listener gets a null parent and the row view's id instead of an item id, so the
            // position argument is the value it can use.
            _listener.onItemClick(null, view, position, view.getId());
        }

        // Returning true consumes every event, moves included, so this row keeps receiving the
        // gesture until up or cancel.
        return true;
    }

    /**
     * This only changes the stored index. Rows already on screen keep their look until getView
     * runs again, for example after notifyDataSetChanged.
     */
    public void setSelectedTag(int tag) {
        _selectedIndex = tag;
    }
}
