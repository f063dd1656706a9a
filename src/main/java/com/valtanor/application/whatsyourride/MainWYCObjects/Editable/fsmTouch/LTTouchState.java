/*
 * Corner state whose x,y pair sits at slots 0 and 1.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

public class LTTouchState extends SelectedTouchState {


    public LTTouchState(){
        _pIndex.set(0,1);
    }

}
