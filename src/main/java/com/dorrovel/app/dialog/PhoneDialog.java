/*
 * Shows a fixed list of contact phone numbers, each with a provider label, in a list view inside a
 * title-less dialog with a transparent background. The constructor binds a PhonesAdapter to the
 * list view using the phone list, which is built on first access.
 */
package com.dorrovel.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.PhonesAdapter;
import com.dorrovel.app.entity.Phone;

import java.util.ArrayList;
import java.util.List;

public class PhoneDialog extends Dialog
{
    private List<Phone> _phones = null;
    private ListView _listView = null;

    public PhoneDialog(Context context)
    {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phone);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getListView().setAdapter(new PhonesAdapter(context, getPhones()));
    }

    public ListView getListView()
    {
        if (_listView == null) {
            _listView = (ListView) findViewById(R.id.list_view);
        }
        return _listView;
    }

    /**
     * Built once per dialog with four hard-coded entries; later calls return the same list object.
     */
    public List<Phone> getPhones()
    {
        if (_phones == null) {
            _phones = new ArrayList<Phone>();
            _phones.add(new Phone("+855 23 0000 001", "(Metfone)"));
            _phones.add(new Phone("+855 12 000 002", "(Cellcard)"));
            _phones.add(new Phone("+855 87 000 003", "(Smart)"));
            _phones.add(new Phone("+855 77 000 004", "(Cellcard)"));
        }
        return _phones;
    }
}
