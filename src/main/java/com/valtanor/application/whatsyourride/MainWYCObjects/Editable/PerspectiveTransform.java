/*
 * Builds a perspective warp on top of a Matrix owned by the caller and changes that matrix in
 * place. perspective() reads the matrix, derives a rectangle from its translation and scale terms
 * and the stored width and height, rotates it by _angle, and sets the source shape to that
 * rectangle and the destination shape to the same rectangle with corner deltas from the
 * TouchStateTransition. It then solves a poly-to-poly matrix, pre-rotates it about the rectangle
 * centre and post-concatenates it onto the shared matrix. The scaling and moving methods only
 * forward to the TouchStateTransition, and their effect shows on the next perspective() call.
 * Snapshots gather both shapes, the transition state and the angle.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.valtanor.application.whatsyourride.Database.FutureObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch.TouchState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch.TouchStateTransition;

import java.io.Serializable;

public class PerspectiveTransform
{
    private PerspectiveData _srcPerspectiveData;

    /**
     * The caller's matrix, read and then post-concatenated by perspective(); the same object the
     * owner draws with.
     */
    private Matrix _matrixInstance;

    private PerspectiveData _destPerspectiveData;

    private TouchStateTransition _touchStateTransition;

    // ширина
    private int _width;
    // высота
    private int _height;
    // вращение объекта
    private float _angle;

    /**
     * Nine-entry scratch for Matrix.getValues, overwritten by perspective, getBasicRect and
     * getBasicRectRotated.
     */
    private float[] _tempMatrixValues;
    
    Matrix _tempMatrixPerspective;
    Matrix _tempMatrixBasicRect;

    private RectF _boundingRect;
    private RectF _basicRect;

    /**
     * Reused by each getPerspectiveTransformState call.
     */
    PerspectiveTransformState _ptState;
    
    /**
     * Only right and bottom are stored: they become _width and _height and the initial rectangles,
     * both at the origin.
     */
    public PerspectiveTransform(Matrix matrixInstance, int left, int top, int right, int bottom)
    {
        _srcPerspectiveData = new PerspectiveData();
        _destPerspectiveData = new PerspectiveData();
        // The transition gets this object so it can call back into it.
        _touchStateTransition = new TouchStateTransition( this );
        //
        _tempMatrixValues = new float[9];
        //
        _tempMatrixPerspective = new Matrix();
        _tempMatrixBasicRect = new Matrix();
        //
        _ptState = new PerspectiveTransformState();
        //
        _matrixInstance = matrixInstance;

        _width = right;
        _height = bottom;

        _boundingRect = new RectF(0, 0, right, bottom);
        _basicRect = new RectF(0, 0, right, bottom);
    }
	
    /**
     * After this call the fields are null, so the object must not be used again.
     */
    public void destroy()
    {
    	_srcPerspectiveData = null;
    	_destPerspectiveData = null;
    	_touchStateTransition.destroy();
    	_touchStateTransition = null;

    	_boundingRect = null;
    	_basicRect = null;
    	_tempMatrixValues = null;
    	_tempMatrixPerspective = null;

    	_matrixInstance = null;
    	_tempMatrixBasicRect = null;
    	
    	//
        _ptState = null;
    }

    public void perspective()
    {
        // Read before getBasicRect, which refills the same array from the same matrix, so setRect2
        // gets the scale terms of the matrix before this warp is added.
        _matrixInstance.getValues( _tempMatrixValues );
    	
        RectF rect = getBasicRect();

        _srcPerspectiveData.setRect(rect);
        _destPerspectiveData.setRect2(rect, _touchStateTransition, _tempMatrixValues );

        // Maps the four corners of the plain rectangle onto the four corners of the destination
        // shape.
        _tempMatrixPerspective.setPolyToPoly(_srcPerspectiveData.getValues(), 0, _destPerspectiveData.getValues(), 0, PerspectiveData.PointsCount);
        // Pre-rotation makes a point turn about the rectangle centre first and go through the
        // corner mapping second.
        _tempMatrixPerspective.preRotate( _angle, rect.centerX(), rect.centerY());

        // Post-concatenation applies the warp after the existing transform, in the same screen
        // space the rectangle was measured in.
        _matrixInstance.postConcat( _tempMatrixPerspective );
    }


    public PerspectiveData getDestData()
    {
        return _destPerspectiveData;
    }

    /**
     * Same as getBasicRect but without the rotation step. Values are truncated to whole numbers:
     * MTRANS_X 10.7, width 100 and MSCALE_X 1.5 give left 10 and right 160.
     */
    public RectF getBasicRectRotated()
    {
        _matrixInstance.getValues(_tempMatrixValues);

        _basicRect.top = (int)(_tempMatrixValues[Matrix.MTRANS_Y]);
        _basicRect.left = (int)(_tempMatrixValues[Matrix.MTRANS_X]);

        _basicRect.right = (int)(_basicRect.left + _width * _tempMatrixValues[Matrix.MSCALE_X]);
        _basicRect.bottom = (int)(_basicRect.top + _height * _tempMatrixValues[Matrix.MSCALE_Y]);

        return _basicRect;
    }

    /**
     * Uses only the translation and scale terms of the matrix, then maps the rectangle through a
     * rotation by _angle about its centre, so the result is the axis-aligned box of the rotated
     * rectangle. A 100 by 50 rectangle at the origin turned 90 degrees becomes left 25, top -25,
     * right 75, bottom 75.
     */
    public RectF getBasicRect()
    {
        _matrixInstance.getValues(_tempMatrixValues);

        _basicRect.top = (int)(_tempMatrixValues[Matrix.MTRANS_Y]);
        _basicRect.left = (int)(_tempMatrixValues[Matrix.MTRANS_X]);

        _basicRect.right = (int)(_basicRect.left + _width * _tempMatrixValues[Matrix.MSCALE_X]); //  *scale;
        _basicRect.bottom = (int)(_basicRect.top + _height * _tempMatrixValues[Matrix.MSCALE_Y]); // * scale;

        _tempMatrixBasicRect.setRotate( _angle, _basicRect.centerX(), _basicRect.centerY() );
        _tempMatrixBasicRect.mapRect( _basicRect );
        
        return _basicRect;
    }

    /**
     * Wraps by one full turn at most per call: 350 plus 20 gives 10, and the angle stays between
     * -360 and 360 as long as each step is smaller than a full turn.
     */
    public void rotate(double deg)
    { 
        _angle += deg;
        if (_angle >= 360f) _angle -= 360f;
        if (_angle <= -360f) _angle += 360f;
    }
    public RectF getBoundingRect()
    {
        // Copies the destination shape's bounding box, which PerspectiveData reuses, into this
        // object's own RectF.
        _boundingRect.set(_destPerspectiveData.getRect());
        return _boundingRect;
    }



    //
    // MANIPULATE DATA
    public void translate(float px, float py)
    {
        // Moves the destination shape directly instead of going through the touch transition.
        _destPerspectiveData.move( px, py );
    }
    public void setMatrix(Matrix matrix)
    {
    	// Maps the destination shape's corners through the given matrix in place.
    	_destPerspectiveData.setMatrix( matrix );
    }
    //
    public void scaleX(float scaleX)
    {
        // Recorded in the transition; the matrix changes only when perspective() runs next.
        _touchStateTransition.scaleX( scaleX );
    }
    public void scaleY(float scaleY)
    {
        _touchStateTransition.scaleY(scaleY);
    }

    public void scaleXCoord(float value)
    {
        _touchStateTransition.scaleXCoord(value);
    }
    public void scaleYCoord(float value)
    {
        _touchStateTransition.scaleYCoord(value);
    }
    public void moveX(float px)
    {
        _touchStateTransition.moveX(px);
    }
    public void moveY(float py)
    {
        _touchStateTransition.moveY(py);
    }

    //
    // TOUCH STATE ALTERATION
    public void changeStateTo(TouchState newState)
    {
        // The transition switches first, so stateChanged sees the new state already in place.
        _touchStateTransition.changeStateTo( newState );
        stateChanged( newState );
    }
    
    /**
     * Empty hook, called after every state change, for subclasses to override.
     */
    public void stateChanged( TouchState ts ) { }

    public TouchState getTouchState()
    {
        return _touchStateTransition.getState();
    }
    public TouchStateTransition getTouchStateTransition()
    {
        return _touchStateTransition;
    }
    
    //
    // STATE
    public PerspectiveTransformState getPerspectiveTransformState()
    {
    	// The snapshot holds the shared state objects of each part, so it is refreshed on each
    	// call rather than copied.
    	_ptState.srcState = _srcPerspectiveData.getPerspectiveDataState();
    	_ptState.valuesState = _destPerspectiveData.getPerspectiveDataState();
    	_ptState.tstState = _touchStateTransition.getTouchStateTransitionState();
    	_ptState.angle = _angle;
    	//
    	return _ptState;
    }
    public void setPerspectiveTransformState(PerspectiveTransformState ptState) 
    {
    	// Both shapes, the transition and the angle are restored; the shared matrix is not touched
    	// here.
    	_srcPerspectiveData.setPerspectiveDataState(ptState.srcState);
    	_destPerspectiveData.setPerspectiveDataState(ptState.valuesState);
    	_touchStateTransition.setTouchStateTransitionState(ptState.tstState);
    	_angle = ptState.angle;
    }

    /**
     * Fields other than futureState are package-private, so only this package fills and reads
     * them.
     */
    public static class PerspectiveTransformState implements Serializable
    {
    	float angle;
    	PerspectiveData.PerspectiveDataState srcState;
    	TouchStateTransition.TouchStateTransitionState tstState;
    	PerspectiveData.PerspectiveDataState valuesState;
    	//
    	public FutureObjectState futureState = new FutureObjectState();
    }
}
