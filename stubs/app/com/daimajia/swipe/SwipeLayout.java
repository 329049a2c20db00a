/*
 * Stand-in for the SwipeLayout library (com.daimajia.swipe), which no registry here serves. Only
 * what the app calls: when swiping is enabled, a horizontal swipe slides the surface (the last
 * child) aside to show the child behind it, and a swipe back closes it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private boolean _swipeEnabled = true;
    private float _downX;
    private boolean _dragging = false;
    private final int _touchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        _swipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    private void open() {
        View bottom = getChildAt(0);
        getSurface().setTranslationX(-(bottom != null ? bottom.getWidth() : 0));
    }

    private void close() {
        if (getChildCount() > 0) {
            getSurface().setTranslationX(0);
        }
    }

    private View getSurface() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!_swipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _downX = event.getX();
                _dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                _dragging = Math.abs(event.getX() - _downX) > _touchSlop;
                break;
        }
        return _dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!_swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The surface jumps open or closed only when the finger lifts; the library's
                // SwipeLayout moves the surface with the finger while dragging.
                if (event.getX() - _downX < -_touchSlop) {
                    open();
                } else if (event.getX() - _downX > _touchSlop) {
                    close();
                }
                _dragging = false;
                return true;
        }
        return true;
    }
}
