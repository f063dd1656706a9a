/*
 * Treats scaling as moving its own offset, which getDValues adds to every corner.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

public class CenterXYTouchState extends SelectedTouchState{

    @Override
    public void scaleX(float fx) {
        moveX(fx);
    }

    @Override
    public void scaleY(float fy) {
        moveY(fy);
    }

}
