/*
 * Horizontal scroll view that can stop intercepting touches, and that records whether its scroll
 * position moved since the last scrollBy.
 */
package com.valtanor.application.whatsyourride.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class OnOffScrollView extends HorizontalScrollView {
	
	private boolean on = true;
	
	private boolean isScrollChanged = false;
	
	public OnOffScrollView(Context context) {
		super(context);
	}

	public OnOffScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnOffScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isScrollChanged() {
		return isScrollChanged;
	}
	
	@Override
	public void scrollBy(int x, int y) {
		// Cleared first so that afterwards the flag is true only if a scroll actually moved the
		// view; a call that moves nothing leaves it false.
		isScrollChanged = false;
		super.scrollBy(x, y);
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        isScrollChanged = true;
    }

	public void enable() {
		on = true;
	}

	public void disable() {
		on = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, returns false without asking the superclass, so touches go on to the
		// children.
		return on && super.onInterceptTouchEvent(ev);
	}

}
