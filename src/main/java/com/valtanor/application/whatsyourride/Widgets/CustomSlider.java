package com.valtanor.application.whatsyourride.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The edit screen's sliding bottom panel: a drawer with a handle that opens and closes the
 * item board.
 */
public class CustomSlider extends SlidingDrawer
{
	/**
	 * These add nothing. A listener that implements them can be passed wherever SlidingDrawer's
	 * own listener types are expected.
	 */
	public interface OnDrawerOpenListener extends SlidingDrawer.OnDrawerOpenListener
	{
	}

	public interface OnDrawerCloseListener extends SlidingDrawer.OnDrawerCloseListener
	{
	}

	public CustomSlider(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
