/*
 * Wraps the pager's intercept check so that an IllegalArgumentException from it counts as not
 * intercepting.
 */
package com.dorrovel.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for full-screen images: a touch that the pager cannot follow (a pointer index out of
 * range while a page is zoomed or swapped) is dropped instead of crashing the viewer.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event to the page instead of starting a swipe.
			return false;
		}
	}
}
