/*
 * A selection state for editing: it draws the inherited padded outline, then five filled
 * light-blue circles as handles, at the four corners and the center of the touch-updated
 * transform.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TouchTransform;

public class EditedObjectState extends SelectedObjectState
{
    private final Paint _paint = new Paint();

    public EditedObjectState()
    {
        super();
        _paint.setColor(Color.rgb(199, 228, 248));
        _paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(ObjectStateTransition trans, Canvas canvas)
    {
        super.draw(trans,canvas);

        TouchTransform tt = trans.getTransform().getTouchUpdated();

        // All five handles use the left-top point's radius.
        float radius = tt.getLeftTop().getRadius();

        canvas.drawCircle(tt.getLeftTop().getX(), tt.getLeftTop().getY(), radius, _paint);
        canvas.drawCircle(tt.getRightTop().getX(), tt.getRightTop().getY(), radius, _paint);
        canvas.drawCircle(tt.getRightBottom().getX(), tt.getRightBottom().getY(), radius, _paint);
        canvas.drawCircle(tt.getLeftBottom().getX(), tt.getLeftBottom().getY(), radius, _paint);
        canvas.drawCircle(tt.getCenterXY().getX(), tt.getCenterXY().getY(), radius, _paint);
    }
}
