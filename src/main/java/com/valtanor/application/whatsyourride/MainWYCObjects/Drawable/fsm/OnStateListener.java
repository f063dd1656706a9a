/*
 * A callback that receives the decorated object whose state changed.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;

public interface OnStateListener
{
    public void onStateChanged( WYCDecoratedObject w );
}
