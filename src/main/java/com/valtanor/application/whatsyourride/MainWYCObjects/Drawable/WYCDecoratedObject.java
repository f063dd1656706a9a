/*
 * A drawable layer object that adds alpha fading, horizontal mirroring, a state machine with
 * listeners and a snapshot form for saving and restoring. draw fades the base drawing through an
 * offscreen layer, then lets the state transition draw on top. changeStateTo forwards to the
 * transition and then notifies each listener in the order it was added. The two state methods move
 * the resource id, type, alpha, transform, flip flag and resource name to and from one reused
 * snapshot object.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Database.FutureObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.ObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.ObjectStateTransition;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.OnStateListener;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TransformObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WYCDecoratedObject extends WYCDrawableObject implements Serializable {

    /**
     * Kept in the order they were added; a listener added twice is called twice.
     */
    private List<OnStateListener> _stateListeners = new ArrayList<>();
    private ObjectStateTransition _stateTransition;
    private boolean _dynamic = false;
    private boolean _isAlphaEnabled = true;
    private boolean _flipped = false;
    private Matrix _flipM = new Matrix();

    private WYCEditableLayerType _typeE;
    private WYCDrawableLayerType _typeD;

    int _resId;
    String _resName;

    public WYCDecoratedObject(
            Resources res, int resource, String resName,
            WYCEditableLayerType type, WYCDrawableLayerType typeD) {
        super(res, resource);
        _typeE = type;
        _typeD = typeD;
        _resId = resource;
        _resName = resName;
        _stateTransition = new ObjectStateTransition(this);
    }

    public WYCDecoratedObject(WYCEditableLayerType type, int w, int h, WYCDrawableLayerType typeD) {
        super(w, h);
        _typeD = typeD;
        _typeE = type;
        _stateTransition = new ObjectStateTransition(this);
    }

    public WYCDecoratedObject(String filePath, WYCEditableLayerType type, WYCDrawableLayerType typeD) {
        super(filePath);
        _typeD = typeD;
        _typeE = type;
        // No resource name is set here, so _resName stays null until a snapshot supplies one.
        _resId = 0;

        _stateTransition = new ObjectStateTransition(this);
    }

    /**
     * Nulls the transition, listener list, flip matrix and snapshot, so later draw, state or
     * snapshot calls throw NullPointerException.
     */
    @Override
    public void destroy() {
        super.destroy();
        _stateTransition.destroy();
        _stateTransition = null;
        _stateListeners.removeAll(_stateListeners);
        _stateListeners = null;
        _flipM = null;
        _wycdobjectstate.toState = null;
        _wycdobjectstate = null;
    }

    public void setAlphaEnabled(boolean enable) {
        _isAlphaEnabled = enable;
    }

    @Override
    public void draw(Canvas canvas) {
        // The same test guards the restore below, so every saved layer is restored exactly once.
        if (_isAlphaEnabled && _alpha < 255) {
            RectF rf = _transformObj.getBoundingRect();
            // matrix, clip, alpha layer and clip-to-layer save flags
            canvas.saveLayerAlpha(rf.left, rf.top, rf.right, rf.bottom, _alpha, 23);
        }

        super.draw(canvas);

        if (_isAlphaEnabled && _alpha < 255)
            canvas.restore();

        // Drawn after the restore, so the transition's drawing is not faded with the object.
        _stateTransition.draw(canvas);
    }


    public boolean isFlipped() {
        return _flipped;
    }

    public void setFlipped(boolean flipped) {
        if (_flipped != flipped) {
            _flipped = flipped;
            // Scale -1 on X mirrors horizontally, so flipping a mirrored image brings back the
            // first layout.
            _flipM.setScale(-1, 1);
            // The mirrored copy replaces _image, so the flip is in the pixels, not in the
            // transform.
            _image = Bitmap.createBitmap(_image, 0, 0, _image.getWidth(), _image.getHeight(), _flipM, false);
        }
    }


    public void setDynamic(boolean dynamic) {
        _dynamic = dynamic;
    }

    public boolean isDynamic() {
        return _dynamic;
    }


    public void addOnStateListener(OnStateListener listener) {
        _stateListeners.add(listener);
    }

    public void removeOnStateListeners() {
        _stateListeners.removeAll(_stateListeners);
    }

    public WYCEditableLayerType getWYCEditableType() {
        return _typeE;
    }

    public WYCDrawableLayerType getWYCDrawableType() {
        return _typeD;
    }

    @Override
    public TransformObject getTransform() {
        return super.getTransform();
    }

    public void changeStateTo(ObjectState objectState) {
        _stateTransition.changeStateTo(objectState);
        // Runs after the transition has switched, so getObjectState inside a callback returns the
        // new state.
        stateChanged();
    }

    public void stateChanged() {
        for (OnStateListener listener : _stateListeners)
            listener.onStateChanged(this);
    }

    public ObjectState getObjectState() {
        return _stateTransition.getState();
    }


    //Object's serialization state class helper

    WYCDecoratedObjectState _wycdobjectstate = new WYCDecoratedObjectState();

    /**
     * Fills and returns the same instance on every call, so an earlier result changes with later
     * calls.
     */
    public WYCDecoratedObjectState getWYCDecoratedObjectState() {
        _wycdobjectstate.resId = _resId;
        _wycdobjectstate.type = _typeE;
        _wycdobjectstate.alpha = _alpha;
        _wycdobjectstate.toState = _transformObj.getTransformObjectState();
        _wycdobjectstate.flipped = _flipped;
        // The resource name travels in the futureState map under Consts.ResourceSrring, not as a
        // field of its own.
        _wycdobjectstate.futureState.mapObjects.put(Consts.ResourceSrring, _resName) ;
        return _wycdobjectstate;
    }

    public void setWYCDecoratedObjectState(WYCDecoratedObjectState state) {
        _resId = state.resId;
        _typeE = state.type;
        _alpha = state.alpha;
        // A snapshot without futureState leaves the current name as it is.
        if (state.futureState != null)
            _resName = (String)state.futureState.mapObjects.get(Consts.ResourceSrring);
        _transformObj.setTransformObjectState(state.toState);
        // The bitmap is mirrored again only when the saved flag differs from the current one.
        setFlipped(state.flipped);
    }

    public static class WYCDecoratedObjectState implements Serializable {
        public int resId;
        public WYCEditableLayerType type;
        public int alpha;
        public TransformObject.TransformObjectState toState;
        public boolean flipped;
        public FutureObjectState futureState = new FutureObjectState();
    }

}
