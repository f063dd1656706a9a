/*
 * Holds the zoom factor and pan centre that ZoomControl reads and clamps; each field is 0 until a
 * setter runs.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Zoom;

public class ZoomState {
	
	//PAN movement and zoom coefficients
    private float _zoom;
    private float _panX;
    private float _panY;
    
    public float getPanX() {
        return _panX;
    }

    public float getPanY() {
        return _panY;
    }

    public float getZoom() {
        return _zoom;
    }
    
    public float getZoomX(float aspectQuotient) {
        // The quotient touches only one axis: at 1 or above, X keeps the full zoom and Y gets zoom
        // divided by it, and below 1 the roles swap.
        return Math.min(_zoom, _zoom * aspectQuotient);
    }

    public float getZoomY(float aspectQuotient) {
        return Math.min(_zoom, _zoom / aspectQuotient);
    }

    public void setPanX(float panX) {
        if (panX != _panX) {
        	_panX = panX;
        }
    }

    public void setPanY(float panY) {
        if (panY != _panY) {
        	_panY = panY;
        }
    }

    public void setZoom(float zoom) {
        if (zoom != _zoom) {
        	_zoom = zoom;
        }
    }
}
