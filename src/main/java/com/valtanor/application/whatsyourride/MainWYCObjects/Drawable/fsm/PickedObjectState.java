/*
 * Draws the blue outline inherited from SelectedObjectState, unchanged.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

public class PickedObjectState extends SelectedObjectState
{
    public PickedObjectState()
    {
        super();
    }
}
