/*
 * Holds the current drawing state of one decorated object and passes draw calls on to it. It
 * starts in NORMAL_OBJECT, which draws nothing. changeStateTo switches to one of the shared state
 * instances. draw hands this transition to the state, so the state can read the object's transform
 * through getTransform.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm;

import android.graphics.Canvas;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TransformObject;

public class ObjectStateTransition
{
    /**
     * These are static, so every transition shares the same instances, including any fields they
     * set while drawing.
     */
    public static final ObjectState NORMAL_OBJECT = new NormalObjectState();
    public static final ObjectState PERSPECTIVE_OBJECT = new PerspectiveObjectState();
    public static final ObjectState SCALED_OBJECT = new ScaledObjectState();
    public static final ObjectState SCALEDXYCOORD_OBJECT = new ScaledXYCoordObjectState();
    public static final ObjectState SELECTED_OBJECT = new SelectedObjectState();
    public static final ObjectState PICKED_OBJECT = new PickedObjectState();
    public static final ObjectState MOVED_OBJECT = new MovedObjectState();
    public static final ObjectState DELETED_OBJECT = new DeletedObjectState();
    public static final ObjectState ROTATED_OBJECT = new RotatedObjectState();

    private ObjectState _state;
    private WYCDecoratedObject wyrInstance;

    /**
     * After this call, draw and getTransform throw NullPointerException.
     */
    public void destroy(){
        _state = null;
        wyrInstance = null;
    }

    public ObjectStateTransition(WYCDecoratedObject wyrInstance)
    {
        this.wyrInstance = wyrInstance;
        _state=NORMAL_OBJECT;
    }

    public void draw(Canvas canvas)
    {
       _state.draw(this, canvas);
    }

    /**
     * There is no check, so passing null makes the next draw throw.
     */
    public void changeStateTo(ObjectState state)
    {
        _state = state;
    }

    public ObjectState getState()
    {
        return _state;
    }

    public TransformObject getTransform()
    {
        return wyrInstance.getTransform();
    }

}
