/*
 * Collects a name, email, optional phone and message, marks each field with a tick or cross as the
 * user types, and emails the text through BackgroundGMail when the send button is pressed.
 * onViewCreated attaches one GenericTextWatcher to each field, and isValid applies the same rules
 * again on send. The mail helper reports back through onSendMailCompleted or onSendMailFail, and
 * both clear the form. The view getters look their widgets up lazily from getView(), so they work
 * only once the view exists.
 */
package com.dorrovel.app.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrovel.app.R;
import com.dorrovel.app.util.BackgroundGMail;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener, BackgroundGMail.SendMailListener  {
	
	/**
	 * A phone number must be longer than this to count, so 8 digits fail and 9 pass; an empty
	 * phone is also accepted.
	 */
	private final int MIN_PHONE_LENGTH = 8;
	
	private Button 
		_sendButton = null;
		 
	private EditText 
		_nameEditText = null,
		_emailEditText = null,
		_phoneEditText = null,
		_messageEditText = null;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	getSendButton().setOnClickListener(this);
    	getNameEditText().addTextChangedListener(new GenericTextWatcher(getNameEditText()));
    	getPhoneEditText().addTextChangedListener(new GenericTextWatcher(getPhoneEditText()));
    	getMessageEditText().addTextChangedListener(new GenericTextWatcher(getMessageEditText()));
    	getEmailEditText().addTextChangedListener(new GenericTextWatcher(getEmailEditText()));
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onVisible() {
    	super.onVisible();
	   	setAppTitleResource(R.string.feedback);	   	
    }

	@Override
	public void onClick(View view) {
		if (isValid()) {			
			// The sender account, password and recipient all come from string resources, and the
			// fragment itself listens for the outcome.
			BackgroundGMail bm = new BackgroundGMail(getContext(), this);
			bm.setGmailUserName(getString(R.string.feedback_from_email));
			bm.setGmailPassword(getString(R.string.feedback_from_password));
			bm.setMailTo(getString(R.string.feedback_to_email));
			bm.setFormSubject("Client's Feedback");
			bm.setFormBody(getMessageBody());
			bm.send();
		}
	}
	
	private Boolean isValid() {
		// Setting each field's text to itself fires its watcher, so the tick or cross icons are
		// redrawn before the check; the phone field is not refreshed this way.
		getEmailEditText().setText(getEmailEditText().getText());
		getNameEditText().setText(getNameEditText().getText());
		getMessageEditText().setText(getMessageEditText().getText());
		if (isValidEmail(getEmailEditText().getText()) &&
			getNameEditText().getText().length() > 0 &&
			(getPhoneEditText().getText().length() > MIN_PHONE_LENGTH || 
			getPhoneEditText().getText().length() == 0) &&
			getMessageEditText().getText().length() > 0)
			return true;
		else
			return false;
	}
	
	@Override
	public void onSendMailCompleted() {
		// Clearing fires the watchers, so name, email and message show a cross and the phone icon
		// is removed.
		clear();
		getMainActivity().pushFragment(new FeedbackResultFragment());
	}
	
	@Override
	public void onSendMailFail() {
		clear();
	}

	public Button getSendButton() {
		if (_sendButton == null) {
			// The background is mutated before it is recoloured so the change stays on this
			// button's drawable; it must be a GradientDrawable or the cast fails.
			_sendButton = (Button) getView().findViewById(R.id.send);
			((GradientDrawable) _sendButton.getBackground().mutate()).setColor(getColor(R.color.yellow));
		}
		return _sendButton;
	}	
	
	public EditText getNameEditText() {
		if (_nameEditText == null)
			_nameEditText = (EditText) getView().findViewById(R.id.name_edit_text);
		return _nameEditText;
	}
	
	public EditText getEmailEditText() {
		if (_emailEditText == null)
			_emailEditText = (EditText) getView().findViewById(R.id.email_edit_text);
		return _emailEditText;
	}
	
	public EditText getPhoneEditText() {
		if (_phoneEditText == null)
			_phoneEditText = (EditText) getView().findViewById(R.id.phone_text);
		return _phoneEditText;
	}
	
	public EditText getMessageEditText() {
		if (_messageEditText == null)
			_messageEditText = (EditText) getView().findViewById(R.id.message_text);
		return _messageEditText;
	}
	
	private void clear() {
		getEmailEditText().setText("");
		getNameEditText().setText("");
		getMessageEditText().setText("");
		getPhoneEditText().setText("");
	}
	
	private static boolean isValidEmail(CharSequence target) {
	    // Empty or null text fails before the platform email pattern is tried.
	    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	private String getMessageBody() {
		// Builds a plain-text body with one labelled line per field, using the text exactly as
		// typed.
		return 	"Name: " + getNameEditText().getText() + "\n" +
				"Email Address: " + getEmailEditText().getText() + "\n" +
				"Phone Number:  " + getPhoneEditText().getText() + "\n" +
				"Text: " + getMessageEditText().getText();
	}
	
	private class GenericTextWatcher implements TextWatcher {
		private EditText _editText;
		
		private GenericTextWatcher(EditText editText) {
			_editText = editText;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The watched field's id picks the rule; an id outside these four cases leaves the
			// field untouched.
			int id = _editText.getId();
			int imageId = R.drawable.ic_tick;
			
			switch (id) {
			case R.id.name_edit_text:
				imageId = (s.length() > 0) ? R.drawable.ic_tick : R.drawable.ic_cross;
				_editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
				break;
				
			case R.id.email_edit_text:
				imageId = (isValidEmail(s)) ? R.drawable.ic_tick : R.drawable.ic_cross;
				_editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
				break;
				
			case R.id.message_text:
				imageId = (s.length() > 0) ? R.drawable.ic_tick : R.drawable.ic_cross;
				// The message field shows its state in a separate ImageView found through its
				// parent, not as a compound drawable.
				ImageView imageView = (ImageView) ((View) _editText.getParent()).findViewById(R.id.msg_image);
				imageView.setImageResource(imageId);				
				break;
				
			case R.id.phone_text:
				imageId = (s.length() > MIN_PHONE_LENGTH) ? R.drawable.ic_tick : R.drawable.ic_cross;
				// An empty phone gets resource 0, which removes the icon instead of showing a
				// cross.
				imageId = (s.length() == 0) ? 0 : imageId;
				_editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
				break;
			}
		}		
	}
}
