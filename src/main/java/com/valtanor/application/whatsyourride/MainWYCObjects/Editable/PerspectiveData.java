/*
 * Holds a four-corner shape as eight floats, stored as x and y pairs in the order left-top,
 * right-top, right-bottom, left-bottom, and edits it by moving corners, translating, scaling or
 * mapping through a Matrix. setRect2 rebuilds the shape from a rectangle and then offsets each
 * corner by deltas from a TouchStateTransition, scaled by the matrix scale terms, so
 * PerspectiveTransform can pass a source and a destination shape to setPolyToPoly. The
 * bounding-rectangle and edge accessors reuse one preallocated object each, so each call
 * overwrites what the previous call returned. Snapshots copy the eight values into a serializable
 * state object and back.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;

import com.valtanor.application.whatsyourride.Database.FutureObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch.TouchStateTransition;

import java.io.Serializable;

public class PerspectiveData
{
	/**
	 * Number of corner pairs in _values, passed as the point count to Matrix.setPolyToPoly.
	 */
	public static final int PointsCount = 4;

    /**
     * Index 2k is the x and 2k+1 the y of corner k, with corners in the order given above setRect.
     */
    private float[] _values = { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Shared output buffer for the get...Line methods; a caller that keeps one line while asking
     * for another sees it overwritten.
     */
    private final float[] tempLine = new float[4];

    private final RectF _boundingRect = new RectF();

    private final Matrix _tempMatrix = new Matrix();
    
	/**
	 * Reused by every getPerspectiveDataState call, so callers receive the same instance each
	 * time.
	 */
	final PerspectiveDataState _pdState = new PerspectiveDataState();

	public PerspectiveData()
	{
	}

    public float[] getValues()
    {
        // Returns the backing array itself, so writes by the caller change the shape and
        // setPolyToPoly reads it directly.
        return _values;
    }

    //
    // Leftop  Rightop   Rightbottom    Leftbottom
    //
    public void setRect(RectF src)
    {
        _values[0] = src.left;
        _values[1] = src.top;

        _values[2] = src.right;
        _values[3] = src.top;

        _values[4] = src.right;
        _values[5] = src.bottom;

        _values[6] = src.left;
        _values[7] = src.bottom;
    }

    /**
     * Corner indices come from each touch state's getPointIndex, and deltas are multiplied by the
     * matrix scale so offsets grow with zoom: a delta of 10 with MSCALE_X of 2 moves that x by 20
     * from the rectangle. The TouchStateTransition's delta array must hold at least eight entries,
     * and tempMatrixValues must be the nine values from Matrix.getValues.
     */
    public void setRect2(RectF src, TouchStateTransition stt, float[] tempMatrixValues)
    {
    	float[] values2 = stt.getDValues();

        // Each call starts from the plain rectangle, so corner deltas are absolute offsets from it
        // and do not pile up across calls.
        _values[0] = src.left;
        _values[1] = src.top;

        _values[2] = src.right;
        _values[3] = src.top;

        _values[4] = src.right;
        _values[5] = src.bottom;

        _values[6] = src.left;
        _values[7] = src.bottom;

        Point p = stt.LT_TOUCH.getPointIndex();
        _values[ p.x ] += values2[0] * tempMatrixValues[ Matrix.MSCALE_X ];
        _values[ p.y ] += values2[1] * tempMatrixValues[ Matrix.MSCALE_Y ];

        p = stt.RT_TOUCH.getPointIndex();
        _values[ p.x ] += values2[2] * tempMatrixValues[ Matrix.MSCALE_X ];
        _values[ p.y ] += values2[3] * tempMatrixValues[ Matrix.MSCALE_Y ];

        p = stt.RB_TOUCH.getPointIndex();
        _values[ p.x ] += values2[4] * tempMatrixValues[ Matrix.MSCALE_X ];
        _values[ p.y ] += values2[5] * tempMatrixValues[ Matrix.MSCALE_Y ];

        p = stt.LB_TOUCH.getPointIndex();
        _values[ p.x ] += values2[6] * tempMatrixValues[ Matrix.MSCALE_X ];
        _values[ p.y ] += values2[7] * tempMatrixValues[ Matrix.MSCALE_Y ];
    }

    public void moveLeftTop(float dx, float dy)
    {
        _values[0] += dx;
        _values[1] += dy;
    }
    public void moveRightTop(float dx, float dy)
    {
        _values[2] += dx;
        _values[3] += dy;
    }
    public void moveRightBottom(float dx, float dy)
    {
        _values[4] += dx;
        _values[5] += dy;
    }
    public void moveLeftBottom(float dx, float dy)
    {
        _values[6] += dx;
        _values[7] += dy;
    }
    public void move(float dx, float dy)
    {
        // Steps by two so each pass shifts one corner's x and y.
        for( int i = 0; i < 8; i+=2) {
            _values[i] += dx;
            _values[ i + 1 ] += dy;
        }
    }
    public void setMatrix(Matrix matrix)
    {
        // Maps all four corners in place, replacing the stored values with the transformed ones.
        matrix.mapPoints( _values );
    }
    /**
     * Scales about the origin, not about the shape's centre: corner (10, 20) with scale (2, 0.5)
     * becomes (20, 10).
     */
    public void scale(float scaleX, float scaleY)
    {
        _values[0] *= scaleX;
        _values[1] *= scaleY;
        _values[2] *= scaleX;
        _values[3] *= scaleY;
        _values[4] *= scaleX;
        _values[5] *= scaleY;
        _values[6] *= scaleX;
        _values[7] *= scaleY;
    }

    /**
     * Axis-aligned box around the four corners; for a rotated or skewed shape it is larger than
     * the shape. Corners (0,0), (100,10), (110,60), (5,50) give left 0, top 0, right 110, bottom
     * 60.
     */
    public RectF getRect()
    {
        _boundingRect.left = Math.min(Math.min(_values[0], _values[2]), Math.min(_values[4], _values[6]));
        _boundingRect.right = Math.max(Math.max(_values[0], _values[2]), Math.max(_values[4], _values[6]));

        _boundingRect.top = Math.min(Math.min(_values[1], _values[3]), Math.min(_values[5], _values[7]));
        _boundingRect.bottom = Math.max(Math.max(_values[1], _values[3]), Math.max(_values[5], _values[7]));

        return _boundingRect;
    }

    /**
     * Lines are x1, y1, x2, y2; the top line runs from left-top to right-top.
     */
    public float[] getTopLine()
    {
        tempLine[0] = _values[0];
        tempLine[1] = _values[1];
        tempLine[2] = _values[2];
        tempLine[3] = _values[3];

        return tempLine;
    }
    public float[] getRightLine()
    {
        tempLine[0] = _values[2];
        tempLine[1] = _values[3];
        tempLine[2] = _values[4];
        tempLine[3] = _values[5];

        return tempLine;
    }
    public float[] getBottomLine()
    {
        tempLine[0] = _values[4];
        tempLine[1] = _values[5];
        tempLine[2] = _values[6];
        tempLine[3] = _values[7];

        return tempLine;
    }
    /**
     * Runs from left-bottom back to left-top, so the four lines form a closed loop.
     */
    public float[] getLeftLine()
    {
        tempLine[0] = _values[6];
        tempLine[1] = _values[7];
        tempLine[2] = _values[0];
        tempLine[3] = _values[1];

        return tempLine;
    }

    /**
     * Runs from left-bottom to right-top.
     */
    public float[] getDiagonalLine()
    {
        tempLine[0] = _values[6];
        tempLine[1] = _values[7];
        tempLine[2] = _values[2];
        tempLine[3] = _values[3];

        return tempLine;
    }
	
    public PerspectiveDataState getPerspectiveDataState()
    {
    	// Copies exactly eight values into the shared snapshot.
    	TransformObject.SetFloatArray8( _values, _pdState._values );
    	
    	return _pdState;    	
    }
    
    public void setPerspectiveDataState(PerspectiveDataState pds)
    {    	
    	// Copies the values in, so the passed state object stays separate from this shape; its
    	// array must hold at least eight entries.
    	TransformObject.SetFloatArray8( pds._values, _values );
    }
    
    public static class PerspectiveDataState implements Serializable
    {
		public float[] _values;
		//
		public FutureObjectState futureState;
		//
		public PerspectiveDataState()
		{
			// Preallocated so getPerspectiveDataState can copy into it without allocating.
			_values = new float[ 8 ];
			futureState = new FutureObjectState();
		}
    	
    }
}
