package com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Zoom;

/**
 * The aspect ratio of the bitmap divided by that of the view it is drawn in.
 */
public class AspectQuotient
{
	private float aspectQuotient;

	public float get()
	{
		return aspectQuotient;
	}

	public void updateAspectQuotient(int viewWidth, int viewHeight, int bitmapWidth, int bitmapHeight)
	{
		// For example, a 400x300 bitmap in an 800x400 view gives 1.333 / 2 = 0.667. This is float
		// division, so a zero side gives infinity, zero or NaN, not an exception.
		aspectQuotient = ((float) bitmapWidth / bitmapHeight) / ((float) viewWidth / viewHeight);
	}
}
