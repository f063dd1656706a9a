/*
 * A selection state that draws the same padded bounding outline as SelectedObjectState, but in
 * red.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import android.graphics.Canvas;
import android.graphics.Color;

public class DeletedObjectState extends SelectedObjectState
{
    public DeletedObjectState()
    {
        super();
        _brPaint.setColor(Color.RED);
    }

    @Override
    public void draw( ObjectStateTransition trans, Canvas canvas )
    {
        super.draw(trans, canvas);
    }
}
