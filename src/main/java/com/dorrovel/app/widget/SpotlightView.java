/*
 * Titled box with a colored header, an icon and a footer "more" button. init() inflates the layout
 * and sets margins and padding. The setters change the header color, title, footer text and icon,
 * and each *Resource variant resolves an id and then calls the plain setter. Child views are
 * looked up once and cached.
 */
package com.dorrovel.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrovel.app.R;

public class SpotlightView extends LinearLayout {

	private LinearLayout _headerView = null;
	private android.widget.TextView _textView = null;
	private Button _moreButton = null;
	private ImageView _imageView = null;

	public SpotlightView(Context context) {
		super(context); 
		init();		
	}
	
	public SpotlightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {

		inflate(getContext(), R.layout.view_spotlight, this);

		// The box has side margins only, plus bottom padding, and its height is at least
		// body_height.
		int margin = (int)getResources().getDimension(R.dimen.box_margin);
		int padding = (int)getResources().getDimension(R.dimen.box_padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);

        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setMinimumHeight((int)getResources().getDimension(R.dimen.body_height));
        setPadding(0, 0, 0, padding);
        setLayoutParams(params);
	}
    
    /**
     * The header background must be a GradientDrawable, or this cast throws. mutate() gives this
     * view its own drawable state, so recoloring it does not change other views built from the
     * same resource. The footer button's text takes the same color.
     */
    public void setColor(int color) {
    	GradientDrawable drawable = (GradientDrawable)getHeaderView().getBackground().mutate();
		drawable.setColor(color);
		getMoreButton().setTextColor(color);
    }
    
    /**
     * Takes a color resource id, not a color value, and resolves it against the current context.
     */
    public void setColorResource(int color) {
    	setColor(ContextCompat.getColor(getContext(), color));
    }
    
    public void setTitle(String title) {
    	getTextView().setText(title);
    }
    
    /**
     * Takes a string resource id and passes the resolved text to setTitle.
     */
    public void setTitleResource(int title) {
    	setTitle(getResources().getString(title));
    }
    
    public void setFooter(String footer) {
    	getMoreButton().setText(footer);
    }
    
    public void setFooterResource(int footer) {
    	setFooter(getResources().getString(footer));
    }
    
    public void setIconResource(int icon) {
    	getImageView().setImageResource(icon);
    }

    /**
     * The getters skip findViewById after the first call and return the cached child.
     */
    public LinearLayout getHeaderView() {
    	
    	if(_headerView == null)
    		_headerView = (LinearLayout)findViewById(R.id.header);
    	
    	return _headerView;
    }
    
    public android.widget.TextView getTextView() {
    	
    	if(_textView == null)
    		_textView = (android.widget.TextView)findViewById(R.id.header_text_view);
    	
    	return _textView;
    }
    
    public Button getMoreButton() {
    	
    	if(_moreButton == null)
    		_moreButton = (Button)findViewById(R.id.more_button);
    	
    	return _moreButton;
    }
    
    public ImageView getImageView() {
    	
    	if(_imageView == null)
    		_imageView = (ImageView)findViewById(R.id.image_view);
    	
    	return _imageView;
    }
}
