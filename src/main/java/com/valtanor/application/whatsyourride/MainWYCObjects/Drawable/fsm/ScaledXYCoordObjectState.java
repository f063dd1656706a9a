/*
 * Draws only the blue padded outline inherited from SelectedObjectState, without the handles that
 * the edit states add.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import android.graphics.Canvas;

public class ScaledXYCoordObjectState extends SelectedObjectState
{
    public ScaledXYCoordObjectState()
    {
        super();
    }

    @Override
    public void draw(ObjectStateTransition trans, Canvas canvas)
    {
        super.draw(trans,canvas);
    }
}
