/*
 * Sorts touch events into gesture modes. The static entry points forward to one implementation,
 * picked when the class loads. Below API level 5, which has no multi-pointer events, it always
 * reports NORMAL and zero spacing; newer levels track two pointers. getBaseMode tells a two-finger
 * hold from a pinch or a drag. getAdvGestureMode turns two-finger moves into rotation angles or
 * x/y scale deltas, as allowed by _advMenuMode. Both keep pointer positions and modes in shared
 * static fields, so each result depends on earlier events, starting from ACTION_POINTER_DOWN.
 */
package com.valtanor.application.whatsyourride.Views;

import android.os.Build;
import android.view.MotionEvent;

import com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Objects.WYRMath;

public class GestureDetector
	{
		public static enum AdvGestureMode 
		{			
			NORMAL,
			SCALE_XY,
			ROTATE
		};
		public static enum BaseGestureMode
		{
			NORMAL,
			ZOOM,
			TRANSLATE,
			TWO_FINGER
		}
		/**
		 * The modes persist between events and are reset only by a lift or cancel, so callers
		 * always read the mode of the gesture in progress.
		 */
		public static BaseGestureMode _baseMode = BaseGestureMode.NORMAL;
		public static AdvGestureMode _advMode = AdvGestureMode.NORMAL;
		/**
		 * This is set from outside to choose which advanced gesture two-finger moves may start.
		 * While it is NORMAL, no rotation or scaling starts.
		 */
		public static AdvGestureMode _advMenuMode = AdvGestureMode.NORMAL;
		
		/**
		 * These hold the distance and positions captured at ACTION_POINTER_DOWN and the positions
		 * from the latest two-finger move. getBaseMode and getAdvGestureMode both write them.
		 */
		static float oldDist=0;
	    static float x1=0,y1=0;
	    static float x2=0,y2=0;
    	static float lastx1=0,lasty1=0;
    	static float lastx2=0,lasty2=0;
		
	    static versionedGesture _gesture;
	    
    	static {
    		_gesture = getVersionedGesture();
    	}
	    
	    public static versionedGesture getVersionedGesture(){
	    	// Build.VERSION.SDK is the API level as a string.
	    	if (Integer.parseInt(Build.VERSION.SDK) < 5)
	    			return (versionedGesture)new CupCakeVersion();
	    		return (versionedGesture)new EclairVersion();
	    }
	    	
	    public static BaseGestureMode getBaseMode(MotionEvent event){
	    	return _gesture.getBaseMode(event);
	    }
	    
	    public static AdvGestureData getAdvGestureMode(MotionEvent event){
	    	return _gesture.getAdvGestureMode(event);
	    }	    
	    
	    public static float spacing(MotionEvent event){
	    	return _gesture.spacing(event);
	    }    
	    
	    
	    public static class AdvGestureData{
			public AdvGestureMode mode;
			public float deltaDistX = 0;
			public float deltaDistY = 0;
			public float angle = 0;
	    }
	    
		public static interface versionedGesture{
			public BaseGestureMode getBaseMode(MotionEvent event);
			public AdvGestureData getAdvGestureMode(MotionEvent event);
			public float spacing(MotionEvent event);
		}
		
		/**
		 * This returns the signed offset from p1 to p2; for example, spacingPoint(80, 100) is 20.
		 */
		public static float spacingPoint(float p1, float p2){
			return p2 - p1;
		}
		
		public static class CupCakeVersion implements versionedGesture{
			/**
			 * The same data object is returned on every call.
			 */
			AdvGestureData data = new AdvGestureData();
			
			public BaseGestureMode getBaseMode(MotionEvent event){
				return BaseGestureMode.NORMAL;
			}
			public AdvGestureData getAdvGestureMode(MotionEvent event){
				data.mode = AdvGestureMode.NORMAL;
				return data;
			}
			public float spacing(MotionEvent event){
				return 0;
			}
		}
		public static class EclairVersion implements versionedGesture{
			@Override
			public float spacing(MotionEvent event) {
				// This is the Euclidean distance between pointers 0 and 1, so the event must carry
				// at least two pointers.
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return (float) Math.sqrt(x * x + y * y);
			}

			@Override
			public BaseGestureMode getBaseMode(MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_DOWN:
						// The second finger's arrival records the reference distance and positions
						// that later moves are compared with.
						oldDist = spacing(event);
						x1 = event.getX(0);
						x2 = event.getX(1);
						y1 = event.getY(0);
						y2 = event.getY(1);
						break;
		
					case MotionEvent.ACTION_MOVE:
						if (event.getPointerCount() == 2) {
							// Two fingers on the screen count as TWO_FINGER unless this move
							// passes the pinch or drag threshold.
							_baseMode = BaseGestureMode.TWO_FINGER;
							float newDist = spacing(event);
							lastx1 = event.getX(0);
							lasty1 = event.getY(0);
							lastx2 = event.getX(1);
							lasty2 = event.getY(1);								
							// A change of more than 45 px in finger distance since pointer down is
							// a zoom; for example, 200 px apart becoming 250 px. The drag test is
							// then skipped.
							if (Math.abs(newDist - oldDist) > 45f) {
								_baseMode = BaseGestureMode.ZOOM;
								break;
							}
							// Both fingers must have moved more than 15 px the same way on one
							// axis since pointer down. spacingPoint(lasty1, y1) is start minus
							// current, so a finger going from y 100 to 80 gives 20. One finger
							// moving alone, or fingers spreading, stays TWO_FINGER.
							if (spacingPoint(lasty1,y1) > 15 && 
								spacingPoint(lasty2,y2) > 15 ||
								spacingPoint(lasty1,y1) < -15 && 
								spacingPoint(lasty2,y2) < -15 ||
								spacingPoint(lastx1,x1) > 15 && 
								spacingPoint(lastx2,x2) > 15 ||
								spacingPoint(lastx1,x1) < -15 && 
								spacingPoint(lastx2,x2) < -15
								) {
									_baseMode=BaseGestureMode.TRANSLATE;
								}
							}
		                break;
		
					// Any lift or cancel ends the gesture. Other actions, such as the first
					// ACTION_DOWN, keep the previous mode.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_CANCEL:
						_baseMode = BaseGestureMode.NORMAL;					
						break;
				}				
				return _baseMode;
			}

			/**
			 * These fields track the gesture for getAdvGestureMode. Each vector stores a start and
			 * an end point as x, y, x, y.
			 */
			float anglev1Old,anglev1;
			float anglev2Old,anglev2;
			float lastXDistNew,lastYDistNew,lastXDistOld,lastYDistOld;			
			float centerX,centerY;			
			
			int ye = 0, yn = 0, xe = 0, xn = 0;
			
			float[] v1Old = new float[4];
			float[] v2Old = new float[4];
			
			float[] v1New = new float[4];
			float[] v2New = new float[4];
			/**
			 * One instance is reused for every result, so each call overwrites what earlier
			 * callers were given.
			 */
			AdvGestureData _advData = new AdvGestureData();
			
			@Override
			public AdvGestureData getAdvGestureMode(MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN: 
					oldDist = spacing(event);
					x1 = event.getX(0);
					x2 = event.getX(1);
					y1 = event.getY(0);
					y2 = event.getY(1);
					ye = 0; yn = 0; xe = 0; xn = 0;

					lastXDistOld = spacingPoint(x1, x2);
					lastYDistOld = spacingPoint(y1, y2);

					// This is the midpoint of the fingers; for example, x1 100 and x2 300 give 100
					// - (-200)/2 = 200. It stays fixed for the gesture, so rotation is measured
					// about where the fingers landed.
					centerX = x1-(x1-x2)/2;
					centerY = y1-(y1-y2)/2;
					
					// The old vectors run from the centre to each finger at pointer down and are
					// not updated on moves, so the angles below are cumulative since then.
					v1Old[0] = centerX;
					v1Old[1] = centerY;
					v1Old[2] = x1;
					v1Old[3] = y1;
					
					v2Old[0] = centerX;
					v2Old[1] = centerY;
					v2Old[2] = x2;
					v2Old[3] = y2;
					
					break;

			    case MotionEvent.ACTION_UP:
			    case MotionEvent.ACTION_POINTER_UP:
			    case MotionEvent.ACTION_CANCEL:
			    		_advMode = AdvGestureMode.NORMAL;
						// Tracking is cleared so the next gesture starts without stale positions
						// or angles.
						lastXDistNew = lastYDistNew = 0;
						lastXDistOld = lastYDistOld = 0;
						lastx1 = lastx2 = 0;
						lasty1 = lasty2 = 0;
						anglev1Old = 0.0f; anglev2Old = 0.0f;
				        break;

			    case MotionEvent.ACTION_MOVE:	
			            if (event.getPointerCount() == 2) {	                
			            	lastXDistNew = spacingPoint(event.getX(0), event.getX(1));
			            	lastYDistNew = spacingPoint(event.getY(0), event.getY(1));
	
							v1New[0] = centerX;
							v1New[1] = centerY;
							v1New[2] = event.getX(0);
							v1New[3] = event.getY(0);
				
							v2New[0] = centerX;
							v2New[1] = centerY;
							v2New[2] = event.getX(1);
							v2New[3] = event.getY(1);							

							anglev1 = (float)WYRMath.AngleBetween2V(v1Old, v1New);
							anglev2 = (float)WYRMath.AngleBetween2V(v2Old, v2New);
							
			            	// Outputs are zeroed on each move, so a mode not in effect reports no
			            	// change.
			            	_advData.deltaDistX = 0;
			            	_advData.deltaDistY = 0;
			            	_advData.angle = 0;
			            	
			            	// The first two-finger move under the rotate menu mode switches to
			            	// ROTATE and reports an angle on that same move.
			            	if  (_advMenuMode == AdvGestureMode.ROTATE &&
			            		 _advMode == AdvGestureMode.NORMAL)			                    		
			            	{
			            		_advMode = AdvGestureMode.ROTATE;
			            	}
			            	
			            	if  ((_advMenuMode == AdvGestureMode.ROTATE) &&
			            		 (_advMode == AdvGestureMode.ROTATE))
			            	{
			            		// The per-move rotation is finger 0's previous cumulative angle
			            		// minus its current one. A NaN result is reported as 0.
			            		_advData.angle = anglev1Old - anglev1;			            		
			            		if (Double.isNaN(_advData.angle)) {
			            			_advData.angle = 0;
			            		}
			            	}			            		

			            	if  ((_advMenuMode == AdvGestureMode.SCALE_XY) &&
			                    (_advMode == AdvGestureMode.SCALE_XY))
			            	{
			            		float deltaXDist = 0;
			            		float deltaYDist = 0;
			            		float deltaXDistLeft = 0;
			            		float deltaXDistRight = 0;

			            		float deltaYDistTop = 0;
			            		float deltaYDistBottom = 0;
			            		
			            		// The x delta's sign does not depend on which pointer is leftmost.
			            		// Fingers at 100 and 300 moving to 90 and 310 give left 10, right
			            		// -10 and delta -20. The same spread with pointer 0 on the right
			            		// also gives -20. Equal x values leave it at 0.
			            		if (event.getX(0) < event.getX(1))
			            		{			            			
			            			deltaXDistLeft = lastx1 - event.getX(0);								
			            			deltaXDistRight = lastx2 - event.getX(1);
			            			deltaXDist = deltaXDistRight - deltaXDistLeft;
			            			_advData.deltaDistX = deltaXDist;
			            		}
			            		if (event.getX(0) > event.getX(1))
			                    {
			                    	deltaXDistLeft = lastx1 - event.getX(0);
			            			deltaXDistRight = lastx2 - event.getX(1);
			            			deltaXDist = deltaXDistLeft - deltaXDistRight;
			            			_advData.deltaDistX = deltaXDist;
			            		}
			            		
			            		// The same rule applies to y, with pointer order taken from the y
			            		// values.
			            		if (event.getY(0) < event.getY(1))
			            		{			            			
			            			deltaYDistTop = lasty1 - event.getY(0);								
			            			deltaYDistBottom = lasty2 - event.getY(1);
			            			deltaYDist = deltaYDistBottom - deltaYDistTop;
			            			_advData.deltaDistY = deltaYDist;
			            		}
			            		if (event.getY(0) > event.getY(1))
			                    {
			            			deltaYDistTop = lasty1 - event.getY(0);
			            			deltaYDistBottom = lasty2 - event.getY(1);
			            			deltaYDist = deltaYDistTop - deltaYDistBottom;
			                        _advData.deltaDistY = deltaYDist;			                        
			              		}   
			            	} 

			            	// Scaling switches on only after the delta step, so the first move
			            	// reports zero deltas and just records positions for later moves to
			            	// subtract from.
			            	if  ((_advMenuMode == AdvGestureMode.SCALE_XY) &&
			            		(_advMode == AdvGestureMode.NORMAL))
			            		_advMode = AdvGestureMode.SCALE_XY;

			            	
			            	// These become the previous positions and angles for the next move.
			            	lastx1 = event.getX(0);
			            	lastx2 = event.getX(1);
			            	lasty1 = event.getY(0);
			            	lasty2 = event.getY(1);
			            	anglev1Old = anglev1;
			            	anglev2Old = anglev2;
	
		                }
				        break;
			    }
				_advData.mode = _advMode;
				return _advData;
			}
		}
	}
