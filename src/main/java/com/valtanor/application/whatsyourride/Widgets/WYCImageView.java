/*
 * Image view that keeps the last resource id, bitmap, resource name and data object it was given,
 * and can dim itself with a grey filter.
 */
package com.valtanor.application.whatsyourride.Widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WYCImageView extends ImageView {
	
	boolean enabled = true;
	String _resourceName = "";
	
	int _resourceId;
	Bitmap _b;	
	Object _data;
	
	public WYCImageView(Context context) {
		super(context);
	}
	
	public WYCImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Recycles only a bitmap stored by the one-argument setImageBitmap; nulling _b makes a second
	 * call do nothing.
	 */
	public void destroy() {
		if(_b != null) {
			_b.recycle();
			_b = null;
		}
		_data = null;
	}
	
	public void enable(boolean enable) {
		this.enabled = enable;
		if(!this.enabled) {
			// Multiplying by grey 128 roughly halves each channel, so a red of 200 draws as about
			// 100; only the look changes, not click handling.
			this.setColorFilter(Color.argb(255, 128, 128, 128), PorterDuff.Mode.MULTIPLY); // R,G,B is the color you want to fill
		} else {
			this.setColorFilter(null); // clear color filter
		}
	}
	
	public boolean enabled() {
		return this.enabled;
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		_resourceId = resId;
	}
	
	public void setImageBitmap(Bitmap b, int resId) {
		// Goes straight to the superclass, so this bitmap is not kept in _b and getImageBitmap
		// does not return it.
		super.setImageBitmap(b);
		_resourceId = resId;
	}
	
	public void setImageResourceStr(String resource)
	{
		_resourceName = resource;
	}
	
	public String getImageResourceStr()
	{
		return _resourceName;
	}
	
	@Override
	public void setImageBitmap(Bitmap b) {		
		super.setImageBitmap(b);
		_b = b;
	}
	
	public void setWYCData(Object data) {
		this._data = data;
	}
	
	public Object getWYCData() {
		return this._data;
	}
	
	public Bitmap getImageBitmap() {
		return _b;
	}
	
	public int getImageResource() {
		return _resourceId;
	}
}
