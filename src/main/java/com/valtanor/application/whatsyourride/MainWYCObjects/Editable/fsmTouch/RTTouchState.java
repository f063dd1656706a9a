/*
 * Corner state whose x,y pair sits at slots 2 and 3.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

public class RTTouchState extends SelectedTouchState {

    public RTTouchState(){
        _pIndex.set(2,3);
    }

}
