/*
 * Shows at most one object above the main view: the last one given to addObject. It draws that
 * object only while the object reports itself dynamic, and draws nothing after remove.
 */
package com.valtanor.application.whatsyourride.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;

public class WYRViewDynamicLayer extends View
{
	WYCDecoratedObject _dynamicObject;

	public WYRViewDynamicLayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void addObject(WYCDecoratedObject o)
	{
		_dynamicObject = o;
	}

	public void remove()
	{
		_dynamicObject = null;
	};

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (_dynamicObject != null && _dynamicObject.isDynamic())
			_dynamicObject.draw(canvas);
	}
}
