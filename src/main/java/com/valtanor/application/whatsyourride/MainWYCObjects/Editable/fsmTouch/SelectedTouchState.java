/*
 * Active state that adds move deltas to its offset. Scaling also moves the neighbor sharing that
 * axis, and the Coord variants push the opposite side by the negated delta.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

public class SelectedTouchState extends NormalTouchState {

    TouchStateTransition _transition;

    @Override
    public void moveTouch(TouchStateTransition transition){
        _transition = transition;
    }

    @Override
    public void moveX(float px) {
        _perspectiveX +=px;
    }

    @Override
    public void moveY(float py) {
        _perspectiveY +=py;
    }

    @Override
    public void scaleX(float fx) {
        moveX(fx);
        // Needs setNeighborXState called first, or this line throws NullPointerException.
        _neighborXState.moveX(fx);
    }

    @Override
    public void scaleY(float fy) {
        moveY(fy);
        _neighborYState.moveY(fy);
    }

    @Override
    public void scaleXCoord(float fx) {
        scaleX(fx);
        // For LT with fx=5, LT and LB move +5, while RB and RT move -5.
        _oppositeState.scaleX(-fx);
    }

    @Override
    public void scaleYCoord(float fy) {
        scaleY(fy);
        _oppositeState.scaleY(-fy);
    }

    @Override
    public void rotate(float deg) {
    }

}
