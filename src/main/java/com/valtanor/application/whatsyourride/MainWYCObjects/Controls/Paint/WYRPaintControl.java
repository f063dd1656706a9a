/*
 * Builds a brush stroke from a touch sequence: paintStart, then any number of paintMove calls,
 * then paintEnd, since the later calls rely on the path, paint object and last points that
 * paintStart stores. Each point is offset by the brush shift and added to two paths, the paint
 * object's own path in screen coordinates and a second path mapped into the parent's frame.
 * paintEnd hands that second path to the paint object with a width rescaled to the same frame.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Paint;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecratedPaintObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TransformObject;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

public class WYRPaintControl {

	private float _x;
	private float _y;
	private float _x2;
	private float _y2;
	private float[] _values = new float[9];
	private Path _path2;
	
	private WYCDecratedPaintObject _paintObject;
	private Path _path;
	
	private int brushWidth = 20;
	
	//Shift of paint brush so that we can see it properly
	int brushShiftX;
	int brushShiftY;
	
	public WYRPaintControl(Resources res)
	{
		super();
		
		_path2 = new Path();
		brushShiftX = ViewHelper.PxlsToDensity(30, res);
		brushShiftY = ViewHelper.PxlsToDensity(45, res);
	}
	
	public void destroy()
	{
		_paintObject = null;
		_values = null;
		_path = null;
		_path2 = null;
	}
	
	public void paintStart(int startX, int startY, WYCDecratedPaintObject src, WYCDecoratedObject parent)
	{
		int shiftedX = startX - brushShiftX;
		int shiftedY = startY - brushShiftY;
		TransformObject tObjectSrc = src.getTransform();
		TransformObject tObjectParent = parent.getTransform();
		
		Matrix _tempMatrix = tObjectParent.getTransformMatrix();
		_tempMatrix.getValues(_values);
		
		RectF rectParent = tObjectParent.getBasicRect();
		
		// Maps the screen point into the parent's unscaled frame; shiftedX 130, rect left 30 and
		// scale 2 give 50.
		float curx = (shiftedX - rectParent.left) / _values[Matrix.MSCALE_X];
		float cury = (shiftedY - rectParent.top) / _values[Matrix.MSCALE_Y];
		
		_tempMatrix = tObjectSrc.getTransformMatrix();
		// Leaves the source's scale in _values; paintMove replaces it with the parent's, and
		// paintEnd reads whichever was loaded last.
		_tempMatrix.getValues(_values);
		
		src.setWidth(brushWidth);
		_paintObject = src;
		
		_path = src.getPath();
		_path.reset();
		// The path was just reset, so this empties the parent-frame path too and both strokes
		// start alike.
		_path2.set(_path);
		
		//Start both the screen path and the parent-relative path
		_path.moveTo(shiftedX, shiftedY);
		_path2.moveTo(curx, cury);
		
		_paintObject.setBrushX(shiftedX);
		_paintObject.setBrushY(shiftedY);
		
		_x = shiftedX;
		_y = shiftedY;
		_x2 = curx;
		_y2 = cury;
	}
	
	public void paintMove(float startX, float startY, WYCDecoratedObject parent)
	{
		float moveX = (startX - brushShiftX);
		float moveY = (startY - brushShiftY);
		
		// The previous point is the control and the midpoint is the end, so the stroke runs
		// smoothly through midpoints; from 0 to 10 the curve ends at 5.
		_path.quadTo(_x, _y, (_x + moveX)/2f, (_y + moveY)/2f);
		_x = moveX;
		_y = moveY;
		
		TransformObject tObjectParent = parent.getTransform();
		Matrix _tempMatrix = tObjectParent.getTransformMatrix();
		_tempMatrix.getValues(_values);
		
		RectF rectParent = tObjectParent.getBasicRect();
		float curx = (moveX - rectParent.left) / _values[Matrix.MSCALE_X];
		float cury = (moveY - rectParent.top) / _values[Matrix.MSCALE_Y];
		
		_path2.quadTo(_x2, _y2, (_x2 + curx)/2f, (_y2 + cury)/2f);
		_x2 = curx;
		_y2 = cury;
		
		_paintObject.setBrushX((int)(_x + moveX) / 2);
        _paintObject.setBrushY((int)(_y + moveY) / 2);
	}
	
	public void paintEnd()
	{
		// Extends both paths to the last point, which quadTo reached only as a control point.
		_path.lineTo(_x, _y);
		_path2.lineTo(_x2, _y2);
		// Divides the brush width by the mean of the two scales; scales of 2 and 2 turn 20 into
		// 10.
		_paintObject.setWidth(((float)brushWidth / _values[Matrix.MSCALE_X] + 
				              (float)brushWidth / _values[Matrix.MSCALE_Y]) / 2f);
		_paintObject.updatePath(_path2);
	}
}
