/*
 * A drawing strategy that each object state implements, called with its transition.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import android.graphics.Canvas;

public interface ObjectState
{
    void draw(ObjectStateTransition trans, Canvas canvas);
}
