/*
 * Couples a drawing matrix with a perspective warp and a set of touch handles. _parentMatrix holds
 * the base transform from setTransformMatrix, and every edit (perspective, scale, scaleXYCoord,
 * translate, rotate) records its change in the PerspectiveTransform or its TouchStateTransition.
 * It then resets _transformMatrix to the base and calls reapplyTransforms, which adds the
 * accumulated offset and the warp again. The final matrix is thus rebuilt from the base each time
 * instead of piling edits onto itself. getTouchUpdated moves the handles onto the warped shape's
 * bounding box, and snapshots save and restore offsets, both matrices and the perspective state.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.valtanor.application.whatsyourride.Database.FutureObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch.TouchStateTransition;

import java.io.Serializable;

/// <summary>
/// Определена матрицей трансформации, даёт возможность трансформирования 
/// за счёт взаимодействия с классом PerspectiveTransform
/// </summary>
public class TransformObject
{
	/**
	 * The same object PerspectiveTransform changes in place; setTransformMatrix and the edit
	 * methods copy into it with set() so that link stays intact.
	 */
	private Matrix _transformMatrix;
	private Matrix _parentMatrix;
	/// <summary>
	/// Необходимая трансформация для получения координат точек трансформации (отрисовка)
	/// </summary>
	private TouchTransform _touchTransform;
	/// <summary>
	/// Класс, выполняющий преобразоване текстуры в случае трансформации (сжатие, растяжение, сдвиг)
	/// </summary>
	private PerspectiveTransform _perspectiveTransform;

	/**
	 * Only reset to 1 or restored from a snapshot; the scale method does not change them.
	 */
	private float _scaleX;
	private float _scaleY;

	
    private float _dx, _dy;

	final TransformObjectState _toState;

	public TransformObject(int touchRectWidth, int touchRectHeight)
	{		
		_transformMatrix = new Matrix();
		_parentMatrix = new Matrix();
		
		_scaleX = 1;
		_scaleY = 1;
		
		_toState = new TransformObjectState();
		
		// The touch width and height become the perspective's width and height.
		_perspectiveTransform = new PerspectiveTransform( _transformMatrix, 0, 0, touchRectWidth, touchRectHeight );
		// The handles take their touch states from the perspective's own transition, so a picked
		// handle's state can be passed back to it.
		_touchTransform = new TouchTransform( _perspectiveTransform.getTouchStateTransition() );
	}
	//

	public void destroy()
	{
		_transformMatrix = null;
		_parentMatrix = null;
		// Destroyed before its reference is cleared so it can release its transition.
		_perspectiveTransform.destroy();
		_perspectiveTransform = null;
		_touchTransform = null;
	}
	
	public void setTransformMatrix(Matrix src)
	{
		// Copies the values into both matrices, so later changes to src have no effect here.
		_parentMatrix.set( src );
		_transformMatrix.set( src );
	}
	
	public void reapplyTransforms()
	{
		// Pre-translation applies the offset before the base matrix, in the object's own units:
		// with a base scale of 2, a _dx of 10 moves it 20 pixels. perspective() then reads the
		// translated matrix, so its rectangle includes the offset.
		_transformMatrix.preTranslate( _dx, _dy );
		_perspectiveTransform.perspective(); 
	}
	
	public PerspectiveTransform getPerspective() { return _perspectiveTransform; }
	public TouchTransform getTouchUpdated()
	{
		// Handles are placed on the destination shape's axis-aligned box, not on its exact
		// corners.
		_touchTransform.update( getBoundingRect() );
		return _touchTransform;
	}
	
	public Matrix getTransformMatrix() { return _transformMatrix; }

	/**
	 * Returns the unrotated rectangle.
	 */
	public RectF getBasicRect() { return _perspectiveTransform.getBasicRectRotated(); }

	public RectF getBoundingRect() { return _perspectiveTransform.getBoundingRect(); }

	public void perspective(float px, float py)
	{
	    _perspectiveTransform.moveX( px );
	    _perspectiveTransform.moveY( py );
	    
	    // Resetting to the base first keeps reapplyTransforms from compounding onto the previous
	    // result.
	    _transformMatrix.set( _parentMatrix );
	    reapplyTransforms();
	}
	
	public void scale( float scaleX, float scaleY )
	{
	    _perspectiveTransform.scaleX( scaleX );
	    _perspectiveTransform.scaleY( scaleY );
	    
	    _transformMatrix.set( _parentMatrix );
	    reapplyTransforms();
	}

	public void scaleXYCoord(float scaleX, float scaleY)
	{
		_perspectiveTransform.scaleXCoord(scaleX);
		_perspectiveTransform.scaleYCoord(scaleY);
		//
		_transformMatrix.set(_parentMatrix);
		reapplyTransforms();
	}

	
	public void translate( float dx, float dy )
	{
	    // Moves the destination shape and also adds to the offset that reapplyTransforms applies
	    // to the matrix.
	    _perspectiveTransform.translate( dx, dy );

	    _dx += dx;
	    _dy += dy;
	    
	    _transformMatrix.set( _parentMatrix );
	    reapplyTransforms(); 
	}
	//
	
	public void rotate( float degrees, float px, float py )
	{		
		TouchStateTransition tst = _perspectiveTransform.getTouchStateTransition();

		// When the centre handle is active, the gesture moves the object by px, py instead of
		// rotating it.
		if( tst.getState() == tst.CENTERXY_TOUCH )
		{			
		    _perspectiveTransform.moveX( px );
		    _perspectiveTransform.moveY( py );
		}
		else 
		{
			_perspectiveTransform.rotate(degrees); 
		}  
	    _transformMatrix.set( _parentMatrix );
	    reapplyTransforms();
	}
    
    public float getDX() { return _dx; }
    public float getDY() { return _dy; }
    
    /**
     * Setters take ints, so fractional offsets cannot be set through them.
     */
    public void setDX(int v) { _dx = v; }
    public void setDY(int v) { _dy = v; }

	public float getScaleX() { return _scaleX; }
	public float getScaleY() { return _scaleY; }
    
    public TransformObjectState getTransformObjectState()
    {
    	_toState.dx = _dx;
    	_toState.dy = _dy;
    	_toState.scaleX = _scaleX;
    	_toState.scaleY = _scaleY;
    	//
    	_transformMatrix.getValues( _toState.transformMatrixValues );
    	_parentMatrix.getValues( _toState.parentMatrixValues );
    	//
    	_toState.ptState = _perspectiveTransform.getPerspectiveTransformState();
    	//
    	return _toState;
    }
    
    public void setTransformObjectState(TransformObjectState toState)
    {
    	// A null state resets only scale and offset; both matrices and the perspective state keep
    	// their values.
    	if( toState != null )
    	{
	    	_dx = toState.dx;
	    	_dy = toState.dy;
	    	//
	    	_scaleX = toState.scaleX;
	    	_scaleY = toState.scaleY;
	    	//
	    	_transformMatrix.setValues( toState.transformMatrixValues );
	    	_parentMatrix.setValues( toState.parentMatrixValues );
	    	//
	    	_perspectiveTransform.setPerspectiveTransformState( toState.ptState );
    	}
    	else
    	{
    		_scaleX = _scaleY = 1f;
    		_dx = _dy = 0f;
    	}
    	
    }
	
    /**
     * Copies only the first eight entries; both arrays must hold at least eight.
     */
    public static void SetFloatArray8(float[] src, float[] dst)
    {
    	dst[ 0 ] = src[ 0 ];
    	dst[ 1 ] = src[ 1 ];
    	dst[ 2 ] = src[ 2 ];
    	dst[ 3 ] = src[ 3 ];
    	dst[ 4 ] = src[ 4 ];
    	dst[ 5 ] = src[ 5 ];
    	dst[ 6 ] = src[ 6 ];
    	dst[ 7 ] = src[ 7 ];
    }
    
	public static class TransformObjectState implements Serializable
	{
		public float dx;
		public float dy;
		//
		public float scaleX = 1f;
		public float scaleY = 1f;
		//
		public float[] transformMatrixValues;
		public float[] parentMatrixValues;
		//
		public PerspectiveTransform.PerspectiveTransformState ptState;
		//
		public TouchTransform.TouchTransformState ttState;
		//
		public FutureObjectState futureState;
		//
		public TransformObjectState()
		{
			// Nine entries each, the size Matrix.getValues and setValues use.
			transformMatrixValues = new float[ 9 ];
			parentMatrixValues = new float[ 9 ];
			//
			futureState = new FutureObjectState();
		}
	}
}
