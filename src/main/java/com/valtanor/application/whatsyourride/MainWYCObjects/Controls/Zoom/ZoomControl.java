/*
 * Tracks zoom and pan for a bitmap shown in a fixed-size view and turns them into a Matrix that
 * maps bitmap pixels to view pixels. The state holds a zoom factor and a pan centre given as
 * fractions of the bitmap; zoom and pan change it, clamp it with limitZoom and limitPan, rebuild
 * the matrix in updateTransformMatrix and then pass the matrix to the listener. The same Matrix
 * instance is reused for every update. resetZoomState changes only the state, so
 * updateTransformMatrix must run before the matrix reflects it.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Zoom;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ZoomControl {

	private static final float MAX_ZOOM = 16f;
	private static final float MIN_ZOOM = 0.5f;
	
	private final ZoomState _state = new ZoomState();
	private final Matrix _transformMatrix = new Matrix();	
	
	private AspectQuotient _aspectQuotient;
	OnZoomChangedListener _zoomChangedListener;
	
	private final RectF _rectSrcF = new RectF();
	private final RectF _rectDstF = new RectF();
	/**
	 * limitPan resets this to 1 below zoom 1 and to 0.5 otherwise, so a value from setPanKoeff
	 * lasts only until the next zoom or pan.
	 */
	float panKoeff = 0.5f;
	
	//Measured Width and Height of view
	private final int _viewWidth;
    private final int _viewHeight;
    
    //Original Width and Height of Bitmap
    private final int _bitmapWidth;
    private final int _bitmapHeight;
	
	public interface OnZoomChangedListener {

		void onZoomChanged(Matrix transform);

	}

	public ZoomControl(int measureWidth, int measureHeight, int bitmapWidth, int bitmapHeight) {
		_viewWidth = measureWidth;
		_viewHeight = measureHeight;
		_bitmapWidth = bitmapWidth;
		_bitmapHeight = bitmapHeight;
		
		_aspectQuotient = new AspectQuotient();
		_aspectQuotient.updateAspectQuotient(measureWidth, measureHeight, bitmapWidth, bitmapHeight);
		
	}

	public AspectQuotient getAspectQuotient() {
		return _aspectQuotient;
	}

	//Scape corelation between width and height to fit image in screen
	public float getOriginalZoom() {
		// Returns the larger of the two bitmap-to-view ratios; a 2000x1000 bitmap in a 1000x800
		// view gives max(2, 1.25) = 2.
		float wdiv = (float)_bitmapWidth / (float)_viewWidth;
		float hdiv = (float)_bitmapHeight / (float)_viewHeight;
		
		return ((wdiv > hdiv ? wdiv : hdiv));
	}
	
	//Scape corelation between width and height to fit image in screen
	public float getOriginalZoom(int imageWidth, int imageHeight) {
		float wdiv = (float)imageWidth / (float)_viewWidth;
		float hdiv = (float)imageHeight / (float)_viewHeight;
				
		return ((wdiv > hdiv ? wdiv : hdiv));		
	}
	
	
	public int getViewWidth()
	{
		return _viewWidth;
	}
	
	public int getViewHeight()
	{
		return _viewHeight;
	}
	
	public float getOriginalShiftXCoord()
	{
		// The difference is divided as ints before the cast, so odd differences round toward zero;
		// 1001 minus 1000 gives 0.
		return (float)((_bitmapWidth - _viewWidth)/2);
	}
	
	public float getOriginalShiftYCoord()
	{
		return (float)((_bitmapHeight - _viewHeight)/2);
	}
	
	public ZoomState getZoomState() {
		return _state;
	}

	/**
	 * x and y are the focus point as fractions of the view, and scale multiplies the current zoom
	 * before clamping.
	 */
	public void zoom(float scale, float x, float y) 
	{
		
		final float aspectQuotient = _aspectQuotient.get();
		float prevZoomX = _state.getZoomX(aspectQuotient);
		float prevZoomY = _state.getZoomY(aspectQuotient);
		
		_state.setZoom(_state.getZoom() * scale);
	    
		// Limit zoom level
		limitZoom();

		//Zoom Coefficients
		float newZoomX = _state.getZoomX(aspectQuotient);
		float newZoomY = _state.getZoomY(aspectQuotient);
		
		// Moves the pan toward the focus so that point stays in place on screen; with x 1 and zoom
		// going from 1 to 2, panX grows by 0.5 times 0.5, that is 0.25.
		_state.setPanX(_state.getPanX() + (x - 0.5f) * ((1/prevZoomX) - (1/newZoomX)));
		_state.setPanY(_state.getPanY() + (y - 0.5f) * ((1/prevZoomY) - (1/newZoomY)));
		limitPan();
        
        updateTransformMatrix();
        zoomChanged();
    }

	public void updateTransformMatrix()
	{
		/** 
		 * Image moves depending on Pan position and scaled on zoom level.
		 * y = 0.5 should be at the center of the image.
		 */
		
		float aspectQuotient = _aspectQuotient.get();
		
		//PAN coefficient
		final float panX = _state.getPanX();
		final float panY = _state.getPanY();
		
	    //Zoom coefficient
		final float zoomX = _state.getZoomX(aspectQuotient) * _viewWidth / _bitmapWidth;
		final float zoomY = _state.getZoomY(aspectQuotient) * _viewHeight / _bitmapHeight;
		
		//Fill source rectangle
		_rectSrcF.left = (int)((_bitmapWidth * panX) - (float)_viewWidth / (zoomX * 2f));
        _rectSrcF.top = (int)((_bitmapHeight * panY) - (float)_viewHeight / (zoomY * 2f));
        _rectSrcF.right = (int)(_rectSrcF.left + (float)_viewWidth / zoomX);
        _rectSrcF.bottom = (int)(_rectSrcF.top + (float)_viewHeight / zoomY);
             
        //Fill destination rectangle
        _rectDstF.left = 0;
        _rectDstF.top = 0;
        _rectDstF.right = _viewWidth;
        _rectDstF.bottom = _viewHeight; 

        //Adjust source and destination rectangles
        if (_rectSrcF.left < 0) {
        	_rectDstF.left += -_rectSrcF.left * zoomX;
        	 _rectSrcF.left = 0f;
        }

        // Tell source rectangle information if we are outside of borders
        if (_rectSrcF.right > _bitmapWidth) 
        {
        	_rectDstF.right -= (_rectSrcF.right - _bitmapWidth) * zoomX;
            _rectSrcF.right = _bitmapWidth;
        }
        
        if (_rectSrcF.top < 0f) { 
        	_rectDstF.top += -_rectSrcF.top * zoomY;
            _rectSrcF.top = 0f; 
        }
        
        if (_rectSrcF.bottom > _bitmapHeight) 
        {
            _rectDstF.bottom -= (_rectSrcF.bottom - _bitmapHeight) * zoomY;
            _rectSrcF.bottom = _bitmapHeight;
        }

        //Setup matrix as RectSrc to RectDst
        _transformMatrix.setRectToRect(_rectSrcF, _rectDstF, Matrix.ScaleToFit.START);
	}
	
	public Matrix getTransformMatrix() 
	{
        return _transformMatrix;
    }
    
    public void resetZoomState()
    {
        _state.setPanX(0.5f);
        _state.setPanY(0.5f);
        _state.setZoom(1f);
    }

    public void pan(float dx, float dy) 
    {
        float aspectQuotient = _aspectQuotient.get();
        _state.setPanX(_state.getPanX() + dx / _state.getZoomX(aspectQuotient));
        _state.setPanY(_state.getPanY() + dy / _state.getZoomY(aspectQuotient));
        limitPan();
        updateTransformMatrix();
        
        zoomChanged();
    }
    
    public float getMaxPanDeltaX(float zoom) 
    {
        // Zoom 2 with koeff 0.5 gives 0.375, so the pan stays within 0.125..0.875; any zoom at or
        // below koeff gives 0 and fixes the pan at 0.5.
        return Math.max(0, 0.5f * ((zoom - panKoeff) / zoom));
    }
    
    public float getMaxPanDeltaY(float zoom) 
    {
        return Math.max(0, 0.5f * ((zoom - panKoeff) / zoom));
    }
    
    public float getPanKoeff()
    {
    	return panKoeff;
    }
    
    public void setPanKoeff(float koef)
    {
    	panKoeff = koef; 
    }
    
    private void limitZoom() {
    	//Ogranicavamo Zoom
		if(_state.getZoom() < MIN_ZOOM)
			_state.setZoom(MIN_ZOOM);
		else if(_state.getZoom() > MAX_ZOOM)
			_state.setZoom(MAX_ZOOM);
	}
    
    private void limitPan() {
        final float aspectQuotient = _aspectQuotient.get();
        final float zoomX = _state.getZoomX(aspectQuotient);
        final float zoomY = _state.getZoomY(aspectQuotient);
        
        // Koeff 1 gives a zero range for every zoom up to 1, so a zoomed-out image stays centred.
        if(_state.getZoom() < 1)
        	panKoeff = 1;
        else
        	panKoeff = 0.5f;
        
        final float minX = 0.5f - getMaxPanDeltaX(zoomX);
        final float maxX = 0.5f + getMaxPanDeltaX(zoomX);
        final float minY = 0.5f - getMaxPanDeltaY(zoomY);
        final float maxY = 0.5f + getMaxPanDeltaY(zoomY);
 
        if (_state.getPanX() < minX)
            _state.setPanX(minX);
        if (_state.getPanX() > maxX)
            _state.setPanX(maxX);
        if (_state.getPanY() < minY)
            _state.setPanY(minY);
        if (_state.getPanY() > maxY)
            _state.setPanY(maxY);
    }
    
    /**
     * Zoom change listener related code
     */

    
    public void setZoomListener(OnZoomChangedListener listener) 
    {
    	_zoomChangedListener = listener;
    }
    
    private void zoomChanged() 
    {
        // Without a listener the change is silent.
        if(_zoomChangedListener != null) 
        {
        	_zoomChangedListener.onZoomChanged(getTransformMatrix());
        }
    }
}
