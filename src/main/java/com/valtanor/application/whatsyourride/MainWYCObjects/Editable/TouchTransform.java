/*
 * Keeps eight touch handles for an editable object: four corners, a centre, and three edge
 * midpoints (left, bottom, right) that all carry NORMAL_TOUCH. update places them from either an
 * axis-aligned rectangle or a PerspectiveData shape, and selectPoint and isTouchPicked hit-test
 * against each handle's area grown by 20. Handles are scanned in array order, so where hit areas
 * overlap, as on a small object, the earlier handle wins. Snapshots store each handle's
 * coordinates for saving and restoring.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Editable;

import android.graphics.Rect;
import android.graphics.RectF;

import com.valtanor.application.whatsyourride.Database.FutureObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.fsmTouch.TouchStateTransition;

import java.io.Serializable;

/// <summary>
/// Интерфейс для взаимодействия с классом  PerspectiveTransform
/// </summary>
public class TouchTransform
{
	/// <summary>
	/// Массив точек получаемых при трансформации
	/// </summary>
	private final TouchPoint[] _points = new TouchPoint[8];
	//
	private TouchPoint _selectedPoint;
	//
	final TouchTransformState _ttState = new TouchTransformState();

	/// <summary>
	/// Конструктор
	/// </summary>
	public TouchTransform(TouchStateTransition touchStatesInfoHolder)
	{
		// Every handle has radius 8 and starts at the origin until update is called.
		_points[0] = new TouchPoint(0, 0, 8, touchStatesInfoHolder.LT_TOUCH);
		_points[1] = new TouchPoint(0, 0, 8, touchStatesInfoHolder.RT_TOUCH);
		_points[2] = new TouchPoint(0, 0, 8, touchStatesInfoHolder.RB_TOUCH);
		_points[3] = new TouchPoint(0, 0, 8, touchStatesInfoHolder.LB_TOUCH);
		_points[4] = new TouchPoint(0, 0, 8, touchStatesInfoHolder.CENTERXY_TOUCH);
		//
		_points[5] = new TouchPoint(0, 0, 8, touchStatesInfoHolder.NORMAL_TOUCH);
		// The three edge midpoints share one state, so touching any of them gives the same
		// behaviour.
		_points[6] = new TouchPoint(0, 0, 8, touchStatesInfoHolder.NORMAL_TOUCH);
		_points[7] = new TouchPoint(0, 0, 8, touchStatesInfoHolder.NORMAL_TOUCH);
	}


    /**
     * Runs the same scan as selectPoint but only reports a hit, leaving the selection unchanged.
     */
    public boolean isTouchPicked(int pickingX, int pickingY)
    {
        int i = 0;
        boolean isPicked = false;

        
        for (; i < _points.length; i++)
        {
            TouchPoint tp = _points[i];
            // Radius 8 plus 20 gives a hit square 56 pixels wide centred on the handle.
            Rect tpr = tp.getTouchRect(20);
            if (tpr.contains(pickingX, pickingY))
            {
            	isPicked = true;
            	break;
            }
        }

        return isPicked;


    }

    /**
     * Midpoints are placed on the left, bottom and right edges; there is no top midpoint.
     */
    public void update(RectF boundingRect)
    {
        _points[0].setX( boundingRect.left );
        _points[0].setY( boundingRect.top );
        _points[1].setX( boundingRect.right );
        _points[1].setY( boundingRect.top );
        _points[2].setX( boundingRect.right );
        _points[2].setY( boundingRect.bottom );
        _points[3].setX( boundingRect.left );
        _points[3].setY( boundingRect.bottom );
        _points[4].setX( boundingRect.centerX() );
        _points[4].setY( boundingRect.centerY() );
        //
        _points[5].setX( boundingRect.left );
        _points[5].setY( boundingRect.centerY() );
        //
        _points[6].setX( boundingRect.centerX() );
        _points[6].setY( boundingRect.bottom );
        //
        _points[7].setX( boundingRect.right );
        _points[7].setY( boundingRect.centerY() );
    }
    
    /**
     * The centre takes its x from the top edge (left-top and right-top x) and its y from the right
     * edge (right-top and right-bottom y), so on a skewed shape it is an estimate. With left-top
     * (0,0), right-top (100,10) and right-bottom (110,60), the centre is (50, 35).
     */
    public void update(PerspectiveData pData)
    {
        float[] values = pData.getValues();
        //
        _points[0].setX( values[ 0 ] );
        _points[0].setY( values[ 1 ] );
        _points[1].setX( values[ 2 ] );
        _points[1].setY( values[ 3 ] );
        _points[2].setX( values[ 4 ] );
        _points[2].setY( values[ 5 ] );
        _points[3].setX( values[ 6 ] );
        _points[3].setY( values[ 7 ] );
        _points[4].setX( values[ 0 ] + ((values[ 2 ] - values[ 0 ]) / 2f) );
        _points[4].setY( values[ 3 ] + ((values[ 5 ] - values[ 3 ]) / 2f) );

        // The left midpoint uses the left-top x, not an average with the left-bottom corner.
        _points[5].setX( values[ 0 ]  );
        _points[5].setY( values[ 3 ] + ((values[ 5 ] - values[ 3 ]) / 2f) );

        _points[6].setX( values[ 0 ] + ((values[ 2 ] - values[ 0 ]) / 2f) );
        _points[6].setY( values[ 5 ] );

        _points[7].setX( values[ 2 ] );
        _points[7].setY( values[ 3 ] + ((values[ 5 ] - values[ 3 ]) / 2f) );
    }

     public TouchPoint selectPoint(float x, float y)
     {
         // Cleared first, so a touch that hits no handle leaves nothing selected.
         _selectedPoint = null;
         

         for (int i = 0; i < _points.length; i++)
         {
             TouchPoint tp = _points[i];
             Rect tpr = tp.getTouchRect(20);
             // если содержим данную позицию
             if (tpr.contains((int)x, (int)y))
             {
                 _selectedPoint = tp;
                 break;
             }
         }
         return _selectedPoint;
     }
	
	public TouchPoint getSelectedPoint() { return _selectedPoint; }
	
	public void unselectPoint()
	{
		_selectedPoint = null;
	}

    public TouchPoint getLeftTop()
    {
        return _points[0];
    }
    public TouchPoint getRightTop()
    {
        return _points[1];
    }
    public TouchPoint getRightBottom()
    {
        return _points[2];
    }
    public TouchPoint getLeftBottom()
    {
        return _points[3];
    }
    public TouchPoint getCenterXY()
    {
        return _points[4];
    }
    
    public TouchTransformState getTouchTransformState()
    {
    	// Stores each handle's shared snapshot object, not a copy.
    	for( int i = 0; i < _points.length; i++ )
    		_ttState._tpStates[ i ] = _points[ i ].getTouchPointState();
    	
    	return _ttState;
    }
    
    public void setTouchTransformState( TouchTransformState ttState )
    {
    	// Every one of the eight slots in ttState must be filled, since each entry is read
    	// directly.
    	for( int i = 0; i < _points.length; i++ )		
    		_points[ i ].setTouchPointState( ttState._tpStates[ i ].x, ttState._tpStates[ i ].y );    		 

    }

	public static class TouchTransformState implements Serializable
	{
		TouchPoint.TouchPointState[] _tpStates;
		//
		public FutureObjectState futureState;
		//
		public TouchTransformState()
		{
			// Eight slots to match the eight handles; they stay null until getTouchTransformState
			// fills them.
			_tpStates = new TouchPoint.TouchPointState[ 8 ];
			futureState = new FutureObjectState();
		}
	}

    static float x = 0f;
    static float y = 0f;



}
