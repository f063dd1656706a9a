/*
 * Holds the objects being edited on one layer type and routes touch gestures to them. selectObject
 * and pickObject set object states, and a state listener makes the newly picked object current.
 * moveStart, move, moveByDelta and moveEnd then dispatch to the objects control according to that
 * current object's state. Every edit is gated by isValidObjects, so nothing happens until
 * setParentEditableLayer has run and an object is current, and transforms are computed against the
 * parent layer's current object. prepareViewsMeasure must precede enableZoomContoller, and
 * enablePaintControl must precede gestures on a PAINT layer, which call the paint control
 * directly.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Layers;

import android.content.res.Resources;
import android.graphics.Matrix;

import com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Objects.WYRObjectsControl;
import com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Paint.WYRPaintControl;
import com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Zoom.ZoomControl;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecratedPaintObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.ObjectStateTransition;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.OnStateListener;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TransformObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Edytowalna warstwa.
 * Przechowuje liste obiektów na bierząco edytowanych.
 */
public class WYREditableLayer {

    /**
     * Stays null until enableZoomContoller runs; zoom and pan do nothing while it is null.
     */
    private ZoomControl _zoomControl;
    private WYRPaintControl _paintControl;
    /**
     * Reference layer whose current object the transforms are computed against; while it is null,
     * isValidObjects blocks every edit.
     */
    private WYREditableLayer _parentEditableLayer;
    public final List<WYCDecoratedObject> _objects = new ArrayList<WYCDecoratedObject>(); //< objects for edit.
    /**
     * Incremented by addObject, decremented by deleteObject and set to 0 by resetObjects.
     */
    public int objectsRefsCount = 0;
    /**
     * View size handed to the ZoomControl built in enableZoomContoller; it stays 0 until
     * prepareViewsMeasure sets it.
     */
    private int _measureWidth;
    private int _measureHeight;
    /**
     * Layers that named this one as parent; each receives the zoom matrix whenever this layer's
     * zoom changes.
     */
    private final List<WYREditableLayer> _childsLayers = new ArrayList<WYREditableLayer>(); //< child layers.
    private WYRObjectsControl _objectsControl = new WYRObjectsControl();
    private WYCEditableLayerType _layerType;

    /**
     * The object gestures act on; only the state listener set up in addObject assigns it, when an
     * object reports PICKED_OBJECT.
     */
    public WYCDecoratedObject _currentObject; //< current selected object.
    /**
     * Remembered by selectObject so the previous pick can be returned to NORMAL when another
     * object is selected.
     */
    private WYCDecoratedObject _pickedObject; //< current pickedup object.

    public WYREditableLayer(WYCEditableLayerType layerType)
    {
        _layerType=layerType;
    }

    /**
     * Free resources.
     */
    public void destroy()
    {
        // Only the paint control gets its own destroy call; the zoom and objects controls are
        // simply dropped.
        if (_zoomControl!=null){
            _zoomControl = null;
        }
        if (_paintControl!=null){
            _paintControl.destroy();
            _paintControl=null;
        }
        if (_objectsControl!=null){
            _objectsControl = null;
        }
    }
    /**
     * Parent Layer
     */
    public void setParentEditableLayer(WYREditableLayer layer)
    {
        // Links both ways, so the parent lists this layer as a child and passes zoom changes down
        // to it.
        _parentEditableLayer = layer;
        _parentEditableLayer.addChildLayer(this);
    }

    public void addChildLayer(WYREditableLayer layer)
    {
        _childsLayers.add(layer);
    }

    /**
     * Add new object to the scene.
     */
    public void addObject(WYCDecoratedObject obj, int x, int y)
    {
        _objects.add(obj);
        objectsRefsCount++;
        // On each PICKED transition the object moves to the end of the list and becomes current,
        // so the latest pick is always listed last.
        obj.addOnStateListener(new OnStateListener() {
            @Override
            public void onStateChanged(WYCDecoratedObject object) {
                if(object.getObjectState()== ObjectStateTransition.PICKED_OBJECT) {
                    _objects.remove(object);//Change object location in a table.
                    _objects.add(object);
                    _currentObject = object;
                }
            }
        });
        // Selecting right away makes a newly added object the one that later gestures act on.
        selectObject(obj);

        // With a parent, the new object is positioned at x,y relative to the parent layer's
        // current object.
        if(_parentEditableLayer!=null){
            _objectsControl.transformAdded(obj,_parentEditableLayer._currentObject,x,y);
        }
    }

    public ZoomControl getZoomControl() {
        return _zoomControl;
    }

    public void deleteObject(WYCDecoratedObject obj)
    {
        // Selection is cleared whichever object is removed, including the global last-selected
        // object.
        _currentObject = null;
        _pickedObject = null;
        ViewHelper.setLastSelectedObject(null);
        _objects.remove(obj);
        objectsRefsCount--;
    }


    public void resetObjects()
    {
        for(int i=0;i<_objects.size();i++)
        {
            // Listeners are detached but the objects are not destroyed here; the drawable layer's
            // removeAll, which the manager calls alongside, destroys them.
            _objects.get(i).removeOnStateListeners();
            _objects.set(i,null);
        }
        _currentObject = null;
        _pickedObject = null;
        _objects.removeAll(_objects);
        objectsRefsCount=0;
    }

    public void selectObject(WYCDecoratedObject object)
    {
        // The new object is picked before the old pick is demoted, so reselecting the same object
        // leaves it PICKED.
        object.changeStateTo(ObjectStateTransition.PICKED_OBJECT);
        if(_pickedObject!=null && _pickedObject !=object)
            _pickedObject.changeStateTo(ObjectStateTransition.NORMAL_OBJECT);

        //Workspace and PAINT can't be HOVER'ed
        if(_layerType==WYCEditableLayerType.WORKSPACE_IMAGE || _layerType==WYCEditableLayerType.PAINT)
            object.changeStateTo(ObjectStateTransition.NORMAL_OBJECT);

        // Records the object globally even when the workspace or paint rule above has just
        // returned it to NORMAL.
        ViewHelper.setLastSelectedObject(object);
        _pickedObject = object;
    }

    public WYCDecoratedObject selectObjects()
    {
        WYCDecoratedObject temp = null;
        for (WYCDecoratedObject obj: _objects) {
            obj.changeStateTo(ObjectStateTransition.SELECTED_OBJECT);
            temp = obj;
        }
        return temp;
    }

    public void unSelectObjects()
    {
        for (WYCDecoratedObject obj: _objects) {
            obj.changeStateTo(ObjectStateTransition.NORMAL_OBJECT);
        }
    }

    public TransformObject getSelectedTO() {
        // Needs a current object; there is no null check here.
        return _currentObject.getTransform();
    }

    /**
     * Apply the zoom matrix to all objects of the layer.
     */
    public void zoomAllObjects(Matrix matrix)
    {
        // Each object takes the shared zoom matrix and then reapplies its own transforms on top of
        // it.
        for (WYCDecoratedObject obj: _objects) {
            obj.getTransform().setTransformMatrix(matrix);
            obj.getTransform().reapplyTransforms();
        }
    }

    public void scaleObject(float fx, float fy) {
        if(isValidObjects()){
            _objectsControl.scale(fx,fy,_currentObject,_parentEditableLayer._currentObject);
        }
    }

    public void flipObjectH() {
        if(isValidObjects()){
            _objectsControl.flipObjectH(_currentObject);
        }
    }

    public WYCDecoratedObject pickObject(int x, int y) {
        unSelectObjects();
        // Every object is reset to NORMAL first, so a miss returns null with nothing selected,
        // while _currentObject keeps its previous value.
        WYCDecoratedObject _pickedObjectTemp = WYRObjectsControl.getPicked(x,y,_objects);
        if(_pickedObjectTemp != null)
            selectObject(_pickedObjectTemp);

        return _pickedObjectTemp;
    }

    public void editObject(float x, float y) {
        if(isValidObjects())
            _objectsControl.selectTouch(x,y, _currentObject);
    }

    public boolean isValidObjects() {
        return _parentEditableLayer!=null && _currentObject!=null;
    }

    public void moveStart(float startX, float startY)
    {
        if(isValidObjects()){
            // The object switches to MOVED only if the touch starts on it, so a drag that begins
            // elsewhere leaves it PICKED and move ignores it.
            if(_currentObject.getObjectState()== ObjectStateTransition.PICKED_OBJECT)
                if( _objectsControl.isPicked((int)startX,(int)startY, _currentObject))
                    _currentObject.changeStateTo(ObjectStateTransition.MOVED_OBJECT);

            if(_layerType==WYCEditableLayerType.PAINT){
                // A paint stroke starts whatever the object's state, and the cast requires the
                // current object on a PAINT layer to be a WYCDecratedPaintObject.
                _paintControl.paintStart((int)startX,(int)startY,(WYCDecratedPaintObject)_currentObject, _parentEditableLayer._currentObject);
            }
        }
    }

    public WYCDecoratedObject getCurrentObject() {
        return _currentObject;
    }

    public void moveByDelta(float deltax, float deltay){
        if(isValidObjects()){
            // Delta scaling applies only in SCALEDXYCOORD state; moveByDelta45 below is the same
            // gate using scaleXY45.
            if(_currentObject.getObjectState()== ObjectStateTransition.SCALEDXYCOORD_OBJECT){
                _objectsControl.scaleXYCoord(deltax,deltay,_currentObject, _parentEditableLayer._currentObject);
            }
        }
    }

    public void moveByDelta45(float deltax, float deltay){
        if(isValidObjects()){
            if(_currentObject.getObjectState()== ObjectStateTransition.SCALEDXYCOORD_OBJECT){
                _objectsControl.scaleXY45(deltax,deltay,_currentObject, _parentEditableLayer._currentObject);
            }
        }
    }

    public void rotateByAngle(float angle, float deltax, float deltay){
        if(isValidObjects()) {
            if (_currentObject.getObjectState() == ObjectStateTransition.ROTATED_OBJECT) {
                // The angle is applied directly here, whereas move derives rotation from the start
                // and new touch points.
                _currentObject.getTransform().rotate(angle,deltax,deltay);
            }
        }
    }

    public void move(float startX, float newX, float startY, float newY)
    {
        if(isValidObjects()){
            // Deltas are start minus new, so dragging from x=100 to x=130 gives deltaX = -30.
            float deltaX = startX - newX;
            float deltaY = startY - newY;

            // DELETED objects are translated too, just like MOVED ones.
            if(_currentObject.getObjectState() == ObjectStateTransition.MOVED_OBJECT || _currentObject.getObjectState() == ObjectStateTransition.DELETED_OBJECT){
                _objectsControl.translate(deltaX,deltaY,_currentObject, _parentEditableLayer._currentObject);
            }

            //Transformation to parent.
            if(_currentObject.getObjectState()== ObjectStateTransition.PERSPECTIVE_OBJECT){
                _objectsControl.perspective(deltaX,deltaY,_currentObject, _parentEditableLayer._currentObject);
            }

            if(_currentObject.getObjectState() == ObjectStateTransition.ROTATED_OBJECT){
                _objectsControl.rotate(startX,startY,newX,newY, _currentObject, _parentEditableLayer._currentObject);
            }

            if(_currentObject.getObjectState() == ObjectStateTransition.SCALED_OBJECT){
                _objectsControl.scale(deltaX,deltaY,_currentObject, _parentEditableLayer._currentObject);
            }

            // Paint strokes continue on every move over a PAINT layer, independent of the object's
            // state.
            if(_layerType==WYCEditableLayerType.PAINT){
                _paintControl.paintMove(startX,startY, _parentEditableLayer._currentObject);
            }
        }
    }

    public void moveEnd(){
        if(isValidObjects()) {
            // MOVED returns to PICKED, so the next drag needs a fresh hit test in moveStart.
            if (_currentObject.getObjectState() == ObjectStateTransition.MOVED_OBJECT) {
                _currentObject.changeStateTo(ObjectStateTransition.PICKED_OBJECT);
            }

            //Unselect touch
            if(_currentObject.getObjectState()== ObjectStateTransition.PERSPECTIVE_OBJECT
                    || _currentObject.getObjectState()== ObjectStateTransition.SCALED_OBJECT
                    || _currentObject.getObjectState()== ObjectStateTransition.SCALEDXYCOORD_OBJECT
                    || _currentObject.getObjectState() == ObjectStateTransition.ROTATED_OBJECT) {
                // Handle-driven states are released through the objects control instead of being
                // reset directly.
                _objectsControl.unselectTouch(_currentObject);
            }

            if(_layerType==WYCEditableLayerType.PAINT){
                _paintControl.paintEnd();
            }
        }
    }

    public void enableZoomContoller() {
        // Requires a current object and prior measures; the zoom is built from the view size and
        // the image size, and its reset matrix is applied to the current object.
        _zoomControl = new ZoomControl(_measureWidth,_measureHeight,_currentObject.getImageWidth(),_currentObject.getImageHeight());
        _zoomControl.resetZoomState();
        _zoomControl.updateTransformMatrix();
        getSelectedTO().setTransformMatrix(_zoomControl.getTransformMatrix());

        _zoomControl.setZoomListener(new ZoomControl.OnZoomChangedListener() {
            @Override
            public void onZoomChanged(Matrix matrix) {
                // On each zoom change the selected object takes the control's matrix, and every
                // child layer takes the listener's matrix.
                getSelectedTO().setTransformMatrix(_zoomControl.getTransformMatrix());
                for(WYREditableLayer layer:_childsLayers){
                    layer.zoomAllObjects(matrix);
                }
            }
        });
    }

    public void enablePaintControl(Resources res) {
        _paintControl = new WYRPaintControl(res);
    }

    public void zoom(float f, float x, float y) {
        if(_zoomControl!=null)
            _zoomControl.zoom(f,x,y);
    }


    public void pan(float dx, float dy) {
        if(_zoomControl!=null)
            _zoomControl.pan(dx,dy);
    }

    public void prepareViewsMeasure(int measureWidth, int measureHeight)
    {
        _measureWidth = measureWidth;
        _measureHeight = measureHeight;
    }
}
