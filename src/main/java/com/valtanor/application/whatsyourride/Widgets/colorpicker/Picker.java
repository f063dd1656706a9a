/*
 * Colour view contract: setColor sets the shown colour, and changes reach the listener as a Paint.
 */
package com.valtanor.application.whatsyourride.Widgets.colorpicker;

import android.graphics.Paint;

public interface Picker {

	public interface OnColorChangedListener {
		abstract void colorChanged(Paint paint);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener);

	public void setColor(int color);
}
