/*
 * Draws the handles and outline inherited from EditedObjectState.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

public class ScaledObjectState extends EditedObjectState
{
    public ScaledObjectState()
    {
        super();
    }
}
