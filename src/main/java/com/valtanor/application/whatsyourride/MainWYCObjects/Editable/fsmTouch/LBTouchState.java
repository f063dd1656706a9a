/*
 * Corner state whose x,y pair sits at slots 6 and 7.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

public class LBTouchState extends SelectedTouchState {

    public LBTouchState(){
        _pIndex.set(6,7);
    }
}
