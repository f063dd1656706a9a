/*
 * Corner state whose x,y pair sits at slots 4 and 5.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

public class RBTouchState extends SelectedTouchState{

    public RBTouchState(){
        _pIndex.set(4,5);
    }
}
