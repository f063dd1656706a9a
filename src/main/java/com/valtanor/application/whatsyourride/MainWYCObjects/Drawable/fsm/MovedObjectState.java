/*
 * Draws the same blue outline as SelectedObjectState, with nothing added.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import android.graphics.Canvas;

public class MovedObjectState extends SelectedObjectState
{
    @Override
    public void draw(ObjectStateTransition trans, Canvas canvas)
    {
        super.draw(trans, canvas);
    }
}
