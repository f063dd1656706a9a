/*
 * Drives editing of a four-corner shape by holding one instance of each touch state and forwarding
 * move and scale calls to whichever state is current. The constructor wires the corner states to
 * each other as X neighbors, Y neighbors and opposites. Each corner keeps its own x/y offset, and
 * the center state keeps one shared offset. getDValues adds that shared offset to every corner and
 * flattens the result into eight floats in LT, RT, RB, LB order. rotate overwrites the corner
 * offsets, and the transition-state methods snapshot or restore them through a serializable
 * holder.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch;

import android.graphics.Matrix;
import android.graphics.Point;

import com.valtanor.application.whatsyourride.Database.FutureObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.PerspectiveData;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.PerspectiveTransform;

import java.io.Serializable;

public class TouchStateTransition {
    public final TouchState NORMAL_TOUCH = new NormalTouchState();
    public final TouchState LT_TOUCH = new LTTouchState();
    public final TouchState RT_TOUCH = new RTTouchState();
    public final TouchState RB_TOUCH = new RBTouchState();
    public final TouchState LB_TOUCH = new LBTouchState();
    public final TouchState CENTERXY_TOUCH = new CenterXYTouchState();
    /**
     * Reused output buffer for getDValues; the same array is returned on every call.
     */
    float[] values = new float[]{0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
    /**
     * Reused snapshot object filled by getTouchStateTransitionState.
     */
    TouchStateTransitionState _tstState = new TouchStateTransitionState();

    private PerspectiveTransform _perspectiveInstance;
    private TouchState _state;


    /**
     * Links only the four corners; NORMAL_TOUCH and CENTERXY_TOUCH keep null links, which is safe
     * only because neither calls through them.
     */
    public TouchStateTransition(PerspectiveTransform obj){
        _perspectiveInstance = obj;

        LT_TOUCH.setNeighborXState(LB_TOUCH);
        LT_TOUCH.setNeighborYState(RT_TOUCH);
        LT_TOUCH.setOppositeState(RB_TOUCH);

        RT_TOUCH.setNeighborXState(RB_TOUCH);
        RT_TOUCH.setNeighborYState(LT_TOUCH);
        RT_TOUCH.setOppositeState(LB_TOUCH);

        RB_TOUCH.setNeighborXState(RT_TOUCH);
        RB_TOUCH.setNeighborYState(LB_TOUCH);
        RB_TOUCH.setOppositeState(LT_TOUCH);

        LB_TOUCH.setNeighborXState(LT_TOUCH);
        LB_TOUCH.setNeighborYState(RB_TOUCH);
        LB_TOUCH.setOppositeState(RT_TOUCH);

        // Starts idle, so forwarded move and scale calls do nothing until changeStateTo selects
        // another state.
        _state = NORMAL_TOUCH;
    }


    /**
     * After this, getPerspectiveData and getTouchStateTransitionState throw NullPointerException,
     * since both dereference the cleared fields.
     */
    public void destroy(){
        _perspectiveInstance = null;
        _tstState = null;
    }

    /**
     * Adding the length keeps the result non-negative when i < s, as long as s - i does not exceed
     * the length; for example length 4, i=1, s=2 gives (4+1-2)%4 = 3.
     */
    public int calcIndex(int i, int s, int[] indexes){
        return (indexes.length + i - s) % indexes.length ;
    }

    /**
     * This and the following forwarders change nothing while the current state is NORMAL_TOUCH.
     */
    public void moveX(float px) {
        _state.moveX(px);
    }

    public void moveY(float py) {
        _state.moveY(py);
    }

    public void scaleX(float fx){
        _state.scaleX(fx);
    }

    public void scaleY(float fy){
        _state.scaleY(fy);
    }

    public void scaleXCoord(float fx) {
        _state.scaleXCoord(fx);
    }

    public void scaleYCoord(float fy) {
        _state.scaleYCoord(fy);
    }

    // Sets each corner's offset to its displacement under a rotation by deg around (cx, cy)
    public void rotate(float deg, float[] val, float cx, float cy) {
        // The copy is rotated while val keeps the old coordinates, so each corner's displacement
        // can be taken afterwards; val needs at least eight entries.
        float[] valT = val.clone();
        Matrix m = new Matrix();
        m.setRotate(deg,cx,cy);

        // mapPoints treats the array as x,y pairs; for 90 degrees around (0,0), the point (1,0)
        // becomes (0,1).
        m.mapPoints(valT);
        Point pi = LT_TOUCH.getPointIndex();
        // Subtracting the original gives the displacement, so (1,0) turning into (0,1) yields the
        // offset (-1,1); set replaces any earlier corner offset rather than adding to it.
        valT[pi.x] -= val[pi.x];
        valT[pi.y] -= val[pi.y];
        LT_TOUCH.setPerspectiveX(valT[pi.x]);
        LT_TOUCH.setPerspectiveY(valT[pi.y]);

        pi = RT_TOUCH.getPointIndex();
        valT[pi.x] -= val[pi.x];
        valT[pi.y] -= val[pi.y];
        RT_TOUCH.setPerspectiveX(valT[pi.x]);
        RT_TOUCH.setPerspectiveY(valT[pi.y]);

        pi = RB_TOUCH.getPointIndex();
        valT[pi.x] -= val[pi.x];
        valT[pi.y] -= val[pi.y];
        RB_TOUCH.setPerspectiveX(valT[pi.x]);
        RB_TOUCH.setPerspectiveY(valT[pi.y]);

        pi = LB_TOUCH.getPointIndex();
        valT[pi.x] -= val[pi.x];
        valT[pi.y] -= val[pi.y];
        LB_TOUCH.setPerspectiveX(valT[pi.x]);
        LB_TOUCH.setPerspectiveY(valT[pi.y]);
    }

    public float[] getDValues(){
        // Center offset is added to each corner; with an LT x offset of 3 and a center x of 2,
        // values[0] is 5.
        values[0] = LT_TOUCH.getPerspectiveX() + CENTERXY_TOUCH.getPerspectiveX();
        values[1] = LT_TOUCH.getPerspectiveY() + CENTERXY_TOUCH.getPerspectiveY();
        values[2] = RT_TOUCH.getPerspectiveX() + CENTERXY_TOUCH.getPerspectiveX();
        values[3] = RT_TOUCH.getPerspectiveY() + CENTERXY_TOUCH.getPerspectiveY();
        values[4] = RB_TOUCH.getPerspectiveX() + CENTERXY_TOUCH.getPerspectiveX();
        values[5] = RB_TOUCH.getPerspectiveY() + CENTERXY_TOUCH.getPerspectiveY();
        values[6] = LB_TOUCH.getPerspectiveX() + CENTERXY_TOUCH.getPerspectiveX();
        values[7] = LB_TOUCH.getPerspectiveY() + CENTERXY_TOUCH.getPerspectiveY();
        return values;
    }


    /**
     * Any TouchState is accepted; only this instance's constants carry the links set in the
     * constructor.
     */
    public void changeStateTo(TouchState state){
        _state = state;
    }
    public TouchState getState(){
        return _state;
    }
    public PerspectiveTransform getPerspectiveInst(){
        return _perspectiveInstance;
    }
    public PerspectiveData getPerspectiveData(){
        // Delegates to the perspective instance, so it must not be called after destroy.
        return _perspectiveInstance.getDestData();
    }

    public TouchStateTransitionState getTouchStateTransitionState(){
        // Only the corner offsets are captured: the center offset is left out, and the same object
        // is returned each time, so later calls overwrite earlier snapshots.
        _tstState.values[0] = LT_TOUCH.getPerspectiveX();
        _tstState.values[1] = LT_TOUCH.getPerspectiveY();
        _tstState.values[2] = RT_TOUCH.getPerspectiveX();
        _tstState.values[3] = RT_TOUCH.getPerspectiveY();
        _tstState.values[4] = RB_TOUCH.getPerspectiveX();
        _tstState.values[5] = RB_TOUCH.getPerspectiveY();
        _tstState.values[6] = LB_TOUCH.getPerspectiveX();
        _tstState.values[7] = LB_TOUCH.getPerspectiveY();

        return _tstState;
    }

    public void setTouchStateTransitionState(TouchStateTransitionState tstState){
        // Restores only the corners and leaves the center offset and current state unchanged;
        // tstState.values needs eight entries.
        LT_TOUCH.setPerspectiveX( tstState.values[0]);
        LT_TOUCH.setPerspectiveY(tstState.values[1]);
        RT_TOUCH.setPerspectiveX(tstState.values[2]);
        RT_TOUCH.setPerspectiveY(tstState.values[3]);
        RB_TOUCH.setPerspectiveX(tstState.values[4]);
        RB_TOUCH.setPerspectiveY(tstState.values[5]);
        LB_TOUCH.setPerspectiveX(tstState.values[6]);
        LB_TOUCH.setPerspectiveY(tstState.values[7]);
    }


    /**
     * Holds a snapshot for storage; serializing it also requires FutureObjectState to be
     * serializable.
     */
    public static class TouchStateTransitionState implements Serializable{
        public float[] values = new float[]{0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
        public FutureObjectState futureState = new FutureObjectState();
    }
}
