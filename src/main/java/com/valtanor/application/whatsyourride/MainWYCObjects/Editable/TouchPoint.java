/*
 * A draggable handle for transforming an object: a point, a pick radius and the TouchState that a
 * touch on it selects. getTouchRect builds a square hit area around the point, grown by the amount
 * the caller passes in. The point can be set directly, mapped through a Matrix, or saved and
 * restored through a small serializable snapshot of its coordinates.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch.TouchState;

import java.io.Serializable;

/// <summary>
/// Точка трансформации
/// </summary>
public class TouchPoint
{
    private final PointF _point;
    private int _radius;

    /**
     * Reused by getTouchRect, so each call overwrites the previous result.
     */
    private final Rect _touchRect = new Rect();
    //
    private final TouchState _state;
    //
    final TouchPointState _tpState = new TouchPointState();

    /**
     * Coordinates go in as given; nothing is converted here.
     */
    public TouchPoint(float pointRelativeX, float pointRelativeY, int pointRadius, TouchState touchState)
    {
        _point = new PointF();
        _point.x = pointRelativeX;
        _point.y = pointRelativeY;
        //
        _radius = pointRadius;

        _state = touchState;
    }
    /// <summary>
    /// Получить прямоугольник касания
    /// </summary>
    /// <param name="inflate">
    /// Расширение прямоугольника
    /// </param>
    /// <returns></returns>
    public Rect getTouchRect(int inflate)
    {
        // The point is truncated before the offsets are added: point (100.6, 50) with radius 8 and
        // inflate 20 gives left 72, right 128, top 22, bottom 78.
        _touchRect.right = (int)_point.x + _radius + inflate;
        _touchRect.left = (int)_point.x - (_radius + inflate);

        _touchRect.top = (int)_point.y - (_radius + inflate);
        _touchRect.bottom = (int)_point.y + _radius + inflate;

        return _touchRect;
    }

    public TouchState getTouchState()
    {
        return this._state;
    }

    public void setX(float v)
    {
        _point.x = v;
    }
    public void setY(float v)
    {
        _point.y = v;
    }
    public float getX() {return _point.x;}
    public float getY() { return _point.y; }

    public void applyMatrix(Matrix is)
    {
        // A new two-entry array is made on each call so that mapPoints can transform the point.
        float[] values = new float[2];
        values[0] = _point.x;
        values[1] = _point.y;
        is.mapPoints(values);
        //
        _point.x = values[0];
        _point.y = values[1];
    }
    
    public float getRadius()
    {
    	return _radius;
    }
    
    public TouchPointState getTouchPointState()
    {
    	// Fills the one shared snapshot, so every call returns the same object with the latest
    	// coordinates.
    	_tpState.x = _point.x;
    	_tpState.y = _point.y;
    	//
    	return _tpState;
    }
    public void setTouchPointState(float x, float y)
    {
    	_point.x = x;
    	_point.y = y;
    }
    //
    public static class TouchPointState implements Serializable
    {
    	float x;
    	float y;
    }
}
