/*
 * Default touch state. It stores links to its neighbor and opposite states, an x/y offset and a
 * point index, but ignores every move, scale and rotate request. TouchStateTransition uses it as
 * the idle state. It is also the base of the corner and center states, which override the movement
 * methods. The offset is read and written only through the perspective accessors.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

import android.graphics.Point;

public class NormalTouchState implements TouchState {

    public TouchState _neighborXState;
    public TouchState _neighborYState;
    public TouchState _oppositeState;
    /**
     * Offset of this state's point from its starting position; starts at zero and is changed by
     * subclasses or setters.
     */
    protected float _perspectiveX = 0.0f;
    protected float _perspectiveY = 0.0f;
    /**
     * Positions of this state's x and y inside the eight-float corner array; stays (0,0) unless a
     * subclass constructor sets it.
     */
    protected Point _pIndex = new Point();

    @Override
    public void setNeighborXState(TouchState neighborXState) {
        _neighborXState = neighborXState;
    }

    @Override
    public void setNeighborYState(TouchState neighborYState) {
        _neighborYState = neighborYState;
    }

    @Override
    public void setOppositeState(TouchState oppositeState) {
        _oppositeState = oppositeState;
    }

    @Override
    public void scaleXCoord(float fx) {
    }

    @Override
    public void scaleYCoord(float fy) {
    }

    @Override
    public void rotate(float deg) {
    }

    @Override
    public void moveTouch(TouchStateTransition transition) {
    }

    @Override
    public void moveX(float px) {
    }

    @Override
    public void moveY(float py) {
    }

    @Override
    public Point getPointIndex() {
        return _pIndex;
    }

    @Override
    public float getPerspectiveX() {
        return _perspectiveX;
    }

    @Override
    public float getPerspectiveY() {
        return _perspectiveY;
    }

    @Override
    public void setPerspectiveX(float px) {
        _perspectiveX = px;
    }

    @Override
    public void setPerspectiveY(float py) {
        _perspectiveY = py;
    }

    @Override
    public void scaleX(float fx) {
    }

    @Override
    public void scaleY(float fy) {
    }

}
