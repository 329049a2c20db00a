/*
 * Shows a message and a title in a custom layout, in a window with no system title bar and a
 * transparent background. The two text views are looked up in the layout on first use and then
 * cached. The nested Builder collects a context, a message and a title, and applies them to a new
 * dialog when build is called.
 */
package com.dorrovel.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dorrovel.app.R;
import com.dorrovel.app.widget.TextView;

public class AlertDialog extends Dialog
{
    private TextView _messageTextView = null;
    private TextView _titleTextView = null;

    public AlertDialog(Context context)
    {
        super(context);

        // Window features must be requested before setContentView, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setMessage(String msg)
    {
        getMessageTextView().setText(msg);
    }

    public void setTitle(String title)
    {
        getTitleTextView().setText(title);
    }

    public TextView getMessageTextView()
    {
        // The content view is set in the constructor, so this lookup runs against that layout.
        if (_messageTextView == null) {
            _messageTextView = (TextView) findViewById(R.id.message);
        }
        return _messageTextView;
    }

    public TextView getTitleTextView()
    {
        if (_titleTextView == null) {
            _titleTextView = (TextView) findViewById(R.id.title);
        }
        return _titleTextView;
    }

    public static class Builder
    {
        private Context _context;
        private String _message;
        private String _title;

        public Builder(Context context)
        {
            _context = context;
        }

        public Builder setMessage(String message)
        {
            _message = message;
            return this;
        }

        public Builder setTitle(String title)
        {
            _title = title;
            return this;
        }

        /**
         * Each call creates a new dialog; message and title are the values last set, or null if
         * never set.
         */
        public AlertDialog build()
        {
            AlertDialog alertDialog = new AlertDialog(_context);
            alertDialog.setMessage(_message);
            alertDialog.setTitle(_title);
            return alertDialog;
        }
    }
}
