/*
 * A view that draws a single decorated object, and only while that object reports itself dynamic.
 * addObject replaces any earlier object and remove clears it. Neither method invalidates the view,
 * so callers must trigger the redraw.
 */
package com.valtanor.application.whatsyourride.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;

public class WYCViewDynamicLayer extends View {

    WYCDecoratedObject _dynamicObject;

    public WYCViewDynamicLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addObject(WYCDecoratedObject o) {
        _dynamicObject = o;
    }

    public void remove() {
        _dynamicObject = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (_dynamicObject != null && _dynamicObject.isDynamic()) {
            _dynamicObject.draw(canvas);
        }
    }
}
