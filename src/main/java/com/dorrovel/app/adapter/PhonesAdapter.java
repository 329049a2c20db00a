/*
 * Lists Phone entries as rows showing the number and provider. When a row is tapped, it opens the
 * phone dialer with that number filled in. The row position travels in the view tag from getView
 * to onClick, where it is used to pick the Phone back out of the list.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.Phone;

import java.util.List;

public class PhonesAdapter extends BaseAdapter implements View.OnClickListener {
    private Context _context;
    private List<Phone> _phones;

    public PhonesAdapter(Context context, List<Phone> phones) {
        _context = context;
        _phones = phones;
    }

    @Override
    public int getCount() {
        return _phones.size();
    }

    @Override
    public Object getItem(int position) {
        return _phones.get(position);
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
            output = layoutInflater.inflate(R.layout.phone, parent, false);
        } else {
            output = convertView;
        }

        Phone phone = _phones.get(position);
        TextView nTextView = (TextView)output.findViewById(R.id.number_text_view);
        nTextView.setText(phone.getNumber());
        TextView pTextView = (TextView)output.findViewById(R.id.provider_text_view);
        pTextView.setText(phone.getProvider());

        output.setTag(position);
        output.setOnClickListener(this);

        return output;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        Phone phone = _phones.get(index);
        // ACTION_DIAL only opens the dialer with the number ready. The user still places the call,
        // so no call permission is involved.
        Intent call = new Intent(Intent.ACTION_DIAL);
        // The number is appended to the tel: scheme unchanged, so any spaces or symbols it
        // contains go straight into the URI.
        call.setData(Uri.parse("tel:" + phone.getNumber()));
        _context.startActivity(call);
    }
}
