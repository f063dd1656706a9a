/*
 * A selection state that outlines the object. On each draw it takes the rectangle from the
 * transform's perspective destination data, grows it by 2 on every side and strokes it in blue
 * with a 2-pixel line. Subclasses change the color or add handles on top of this outline.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class SelectedObjectState implements ObjectState
{
    protected final Paint _brPaint = new Paint();
    protected final Paint _pdPaint = new Paint();
    protected RectF _boundingRect;

    public SelectedObjectState()
    {
        _brPaint.setColor(Color.rgb(55, 158, 227));
        _brPaint.setStyle(Paint.Style.STROKE);
        _brPaint.setStrokeWidth(2);

        _pdPaint.setColor(Color.rgb(55, 158, 227));
        _pdPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw( ObjectStateTransition trans, Canvas canvas )
    {
        // For example, left 10, top 20, right 110 and bottom 220 become 8, 18, 112 and 222. The
        // returned RectF is adjusted directly, not copied first.
        _boundingRect = trans.getTransform().getPerspective().getDestData().getRect();
        _boundingRect.left -= 2;
        _boundingRect.right+= 2;
        _boundingRect.top-=2;
        _boundingRect.bottom+=2;

        canvas.drawRect(_boundingRect, _brPaint);
    }
}
