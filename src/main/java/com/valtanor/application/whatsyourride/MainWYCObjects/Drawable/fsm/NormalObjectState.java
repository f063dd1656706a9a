/*
 * The default state; it draws nothing around the object.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import android.graphics.Canvas;

public class NormalObjectState implements ObjectState
{
    @Override
    public void draw(ObjectStateTransition trans, Canvas canvas)
    {

    }
}
