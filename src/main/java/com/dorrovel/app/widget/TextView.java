/*
 * Adds no behaviour; both constructors only pass through, and the second is the one that layout
 * inflation calls.
 */
package com.dorrovel.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own text view, declared by the layouts where the screens cast to this class.
 */
public class TextView extends android.widget.TextView {

	public TextView(Context context) {
		super(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
