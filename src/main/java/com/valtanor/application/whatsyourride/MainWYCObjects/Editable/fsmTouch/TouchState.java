/*
 * Contract for one state of the touch machine. It covers neighbor and opposite links, move, scale
 * and rotate deltas, and an x/y offset with its index in the corner array.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

import android.graphics.Point;

public interface TouchState {
    void setNeighborXState(TouchState ns);
    void setNeighborYState(TouchState ns);
    void setOppositeState(TouchState ts);
    void moveTouch(TouchStateTransition inst);// this is useful for storing the transitionState
    void moveX(float px);
    void moveY(float py);
    void scaleX(float fx);
    void scaleY(float fy);
    void rotate(float deg);

    void scaleXCoord(float fx);
    void scaleYCoord(float fy);

    Point getPointIndex();
    float getPerspectiveX();
    float getPerspectiveY();
    void setPerspectiveX(float px);
    void setPerspectiveY(float py);
}
