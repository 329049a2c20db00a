/*
 * Lets the user pick one sort option from radio buttons and reports the choice through a listener.
 * Each radio button carries a string tag holding its index, and the constructor checks the one
 * whose tag matches the given index. The OK and Cancel buttons get integer tags 0 and 1 when first
 * fetched. One onClick handles both buttons, calls the listener only for OK and dismisses the
 * dialog either way.
 */
package com.dorrovel.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrovel.app.R;

public class SortByDialog extends Dialog implements View.OnClickListener
{
    private final int OK_TAG = 0;
    private final int CANCEL_TAG = 1;

    private RadioGroup _radioGroup = null;
    private Button _okButton = null;
    private Button _cancelButton = null;
    private OnSortClickListener _listener;

    public SortByDialog(Context context, int selectedTag, OnSortClickListener listener)
    {
        super(context);

        _listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sort_by);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // selectedTag must match a radio button tag in the layout; for example, 2 becomes the
        // string "2" and the id of that view is checked.
        getRadioGroup().check(getRadioGroup().findViewWithTag(selectedTag + "").getId());
        getOkButton().setOnClickListener(this);
        getCancelButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The checked button's string tag is parsed before the OK/Cancel test, so a radio button
        // must be checked even when Cancel is pressed; the constructor checks one.
        int id = getRadioGroup().getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) getRadioGroup().findViewById(id);
        int index = Integer.parseInt((String) rb.getTag());
        int tag = (Integer) v.getTag();
        switch (tag) {
            case OK_TAG:
                _listener.onSortClick(index);
                break;
            case CANCEL_TAG:
                break;
            default:
                break;
        }
        dismiss();
    }

    public RadioGroup getRadioGroup()
    {
        if (_radioGroup == null) {
            _radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        }
        return _radioGroup;
    }

    public Button getOkButton()
    {
        if (_okButton == null) {
            _okButton = (Button) findViewById(R.id.ok_button);
            _okButton.setTag(OK_TAG);
        }
        return _okButton;
    }

    public Button getCancelButton()
    {
        if (_cancelButton == null) {
            _cancelButton = (Button) findViewById(R.id.cancel_button);
            _cancelButton.setTag(CANCEL_TAG);
        }
        return _cancelButton;
    }

    public static interface OnSortClickListener
    {
        public void onSortClick(int index);
    }
}
