/*
 * Draws a vertical bar of hues from 0 at the top to 360 at the bottom. setColor moves the white
 * marker line to a colour's hue. A touch sets the hue from the finger's height and reports that
 * hue at full saturation and brightness to the listener as a Paint.
 */
package com.valtanor.application.whatsyourride.Widgets.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical hue bar: a touch picks the hue at the finger, in full saturation and brightness.
 */
public class HuePicker extends View implements Picker
{
	private final Paint paint = new Paint();
	private final Paint linePaint = new Paint();
	private OnColorChangedListener listener;
	private float hue;

	public HuePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(3);
	}

	@Override
	public void setOnColorChangedListener(OnColorChangedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void setColor(int color)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int h = getHeight();
		for (int y = 0; y < h; y++)
		{
			// One line per pixel row: row y of height h gets hue 360*y/h, so on a 360-pixel bar
			// row 90 is hue 90.
			paint.setColor(Color.HSVToColor(new float[] { 360f * y / h, 1f, 1f }));
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		float y = hue / 360f * h;
		canvas.drawLine(0, y, getWidth(), y, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The touch is clamped into the bar, so dragging past either end holds the first or last
		// row; an unmeasured view gives hue 0.
		float y = Math.max(0, Math.min(event.getY(), getHeight() - 1));
		hue = getHeight() > 0 ? 360f * y / getHeight() : 0;
		invalidate();

		if (listener != null)
		{
			Paint p = new Paint();
			p.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
			listener.colorChanged(p);
		}
		// Returning true keeps the view receiving the later move events of the same gesture.
		return true;
	}
}
