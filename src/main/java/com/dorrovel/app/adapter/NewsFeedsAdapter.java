/*
 * Shows Feed entries as rows inflated from a layout. Each row has the app name as title, the feed
 * message, a relative age such as "3 hours ago", the page picture as icon, and an attachment image
 * requested through the Service singleton. Rows are recycled, so every bind rewrites all fields
 * and clears the attachment image before asking for the new one. A tap reports the row position,
 * read from the view tag, to an optional listener that can be set in the constructor or later.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.Feed;
import com.dorrovel.app.listener.DisplayImageAttachmentListener;
import com.dorrovel.app.net.Service;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsFeedsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context _context;
    private List<Feed> _feeds;
    private OnNewsFeedClickLister _listener;

    public NewsFeedsAdapter(Context context, List<Feed> feeds, OnNewsFeedClickLister listener) {
        _context = context;
        _feeds = feeds;
        _listener = listener;
    }

    @Override
    public int getCount() {
        return _feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return _feeds.get(position);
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
            output = layoutInflater.inflate(R.layout.feed, parent, false);
        } else {
            output = convertView;
        }

        Feed feed = _feeds.get(position);

        TextView titleTextView = (TextView)output.findViewById(R.id.title_text_view);
        titleTextView.setText(_context.getString(R.string.app_name));

        TextView textView = (TextView) output.findViewById(R.id.text_view);
        textView.setText(feed.message);

        TextView timeTextView = (TextView)output.findViewById(R.id.time_text_view);
        timeTextView.setText(formatDate(feed.createdTime));

        ImageView iconImageView = (ImageView)output.findViewById(R.id.icon);
        ImageLoader.getInstance().displayImage(getService().getPagePictureURL(), iconImageView);

        ImageView imageView = (ImageView)output.findViewById(R.id.image_view);
        // Clears the image left over from a recycled row, so it does not stay visible until the
        // attachment listener sets this feed's image.
        imageView.setImageDrawable(null);

        getService().getAttachments(feed.feedId, new DisplayImageAttachmentListener(imageView));

        // Set tag
        output.setTag(position);

        output.setOnClickListener(this);

        return output;
    }

    @Override
    public void onClick(View v) {
        if (_listener != null) {
            int row = (Integer) v.getTag();
            _listener.onNewsFeedClick(row);
        }
    }

    private Service getService() {
        return Service.getInstance(_context);
    }

    /**
     * Turns a timestamp in the yyyy-MM-dd'T'HH:mm:ssZ form into the largest whole unit that fits:
     * seconds, minutes, hours or days. For example, 5400 seconds gives 5400/60 = 90, so minutes;
     * 5400/3600 = 1, so hours; and 5400/86400 = 0, so not days. The result is "1 hour ago".
     */
    private String formatDate(String string) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        ParsePosition pos = new ParsePosition(0);
        long then = formatter.parse(string, pos).getTime();
        long now = new Date().getTime();

        // This is the elapsed time in whole seconds. A timestamp later than now gives a negative
        // value, which fails every "> 0" test and stays in seconds.
        long duration = (now - then) / 1000;
        long value = duration;
        String suffix = "second";

        if (duration / 60 > 0) {
            value = duration / 60;
            suffix = "minute";

            if (duration / (60 * 60) > 0) {
                value = duration / (60 * 60);
                suffix = "hour";

                if (duration / (60 * 60 * 24) > 0) {
                    suffix = "day";
                    value = duration / (60 * 60 * 24);
                }
            }
        }

        String text = value + " " + suffix;

        // The plural case
        if (value > 1) {
            // Only values above one take the "s", so a value of 0 or 1 reads as, for example, "0
            // second ago" or "1 minute ago".
            text += "s";
        }

        // The suffix
        text += " ago";

        return text;
    }

    public void setOnNewsFeedClickLister(OnNewsFeedClickLister listener) {
        _listener = listener;
    }

    public interface OnNewsFeedClickLister {
        void onNewsFeedClick(int row);
    }
}
