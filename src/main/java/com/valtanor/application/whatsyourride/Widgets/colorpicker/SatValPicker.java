/*
 * Shows the held hue as a 16 by 16 grid of saturation and brightness. setColor takes all three HSV
 * parts of a colour. A touch sets saturation and brightness from the finger's position and keeps
 * the hue, then reports the colour to the listener as a Paint.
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
 * Saturation (left to right) and brightness (bottom to top) square of the current hue: a touch
 * picks the colour at the finger.
 */
public class SatValPicker extends View implements Picker
{
	private static final int STEPS = 16;

	private final Paint paint = new Paint();
	private OnColorChangedListener listener;
	private final float[] hsv = new float[] { 0f, 1f, 1f };

	public SatValPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setOnColorChangedListener(OnColorChangedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void setColor(int color)
	{
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float w = getWidth() / (float) STEPS, h = getHeight() / (float) STEPS;
		for (int i = 0; i < STEPS; i++)
		{
			for (int j = 0; j < STEPS; j++)
			{
				// Each cell takes the value at its centre: the cell at the top left has saturation
				// 0.5/16 and brightness 1 - 0.5/16.
				paint.setColor(Color.HSVToColor(new float[] { hsv[0], (i + 0.5f) / STEPS, 1f - (j + 0.5f) / STEPS }));
				canvas.drawRect(i * w, j * h, (i + 1) * w, (j + 1) * h, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// An unmeasured view would divide by zero, so the touch is consumed and ignored.
		if (getWidth() == 0 || getHeight() == 0)
			return true;

		hsv[1] = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
		// Brightness grows upward, 1 at the top and 0 at the bottom; both values are clamped to
		// 0..1.
		hsv[2] = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));

		if (listener != null)
		{
			Paint p = new Paint();
			p.setColor(Color.HSVToColor(hsv));
			listener.colorChanged(p);
		}
		return true;
	}
}
