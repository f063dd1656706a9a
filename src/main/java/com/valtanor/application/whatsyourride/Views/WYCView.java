/*
 * Builds an editable picture as a custom Android view from stacked layers: a workspace background
 * image, a paint overlay, decoration objects and a frame. The constructor registers drawable and
 * editable layers with a layer manager. When the manager's prepared callback reports the view
 * size, the workspace image and the paint object are built and any pending memento is restored.
 * getMementoState snapshots the current objects into one reused state object. setWYCData or
 * setMementoState, then initMemento, recreate them. getScreenshot renders the layers offscreen at
 * unzoomed scale, cropped to the frame when one exists.
 */
package com.valtanor.application.whatsyourride.Views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Display;
import android.view.View;

import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Application.Help.LeaksManager;
import com.valtanor.application.whatsyourride.Database.FutureObjectState;
import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Zoom.ZoomControl;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject.WYCDecoratedObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecratedPaintObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecratedPaintObject.WYCDecoratedPaintObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Factory.WYRObjectFactory;
import com.valtanor.application.whatsyourride.MainWYCObjects.Layers.WYRDrawableLayer;
import com.valtanor.application.whatsyourride.MainWYCObjects.Layers.WYRLayerManager;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.fsm.WYCViewState;
import com.valtanor.application.whatsyourride.Views.fsm.WYCViewStateTransition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WYCView extends View
{
	/**
	 * Source kinds passed to reinitWorkspace. Only SOURCE_TEMPLATE is told apart there; any other
	 * value marks the view as changed.
	 */
	public static int SOURCE_TEMPLATE = 0;
	public static int SOURCE_CAMERA = 1;
	public static int SOURCE_FILE = 2;
	
	public boolean templateChanged = false;
	private int _sourceType = 0;
	public String _pictureFilePath = null;
	
	private String _screenshotPath = null;
	
	//identifier of WYC
	private int _id = 0;
	
	boolean viewChanged = false;
	
	//szerokosc i wysokosc mojej wyc
	int _width,_height;
	
	//layer managers
    private WYRLayerManager _layerManager;
    
    //obiekt mozliwy do modyfikacji w runtime
    private WYCDecratedPaintObject _paintObject;
    
    /**
     * Overlay views are looked up in the activity only when simpleView is false and stay null
     * otherwise. In that case toggleDynamicDDObject and toggleDynamicPaintObject must not be
     * called with enable set.
     */
    WYRViewDynamicLayer _dynamicLayerDD;
    WYRViewDynamicLayer _dynamicLayerPaint;

    public Bitmap image;
    Canvas _canvas;
    
    /**
     * Reused snapshot returned by getMementoState. Each call clears and refills this same
     * instance, so a reference obtained earlier changes with it.
     */
    WYCViewMementoState _state = new WYCViewMementoState();
    WYCDataObject wycdata;
    int[] _paintPixels;
    /**
     * Pending state waiting to be applied. initMemento consumes it and sets it back to null, so it
     * is restored once.
     */
    WYCViewMementoState _mementoState;
    
	/**
	 * Serializable snapshot of the decoration objects, the frame object, the paint object's state,
	 * the id and the picture path.
	 */
	public static class WYCViewMementoState implements Serializable
	{
		public int _id;
		public String _pictureFilePath;
		public List<WYCDecoratedObjectState> _wycDObjectStates = new ArrayList<WYCDecoratedObjectState>();
		public List<WYCDecoratedObjectState> _frameObjectState = new ArrayList<WYCDecoratedObjectState>();
		public WYCDecoratedPaintObjectState _wycDObjectPaintState;
		
		public FutureObjectState futureState = new FutureObjectState();
	};
    
    private Display _display;
    public int _pictureId;

    public String _pictureIdStr;
    
    private ItemBoardView _ibView;
    
    //czy widok jest przygotowany
    private boolean _isViewPrepared;
    
    private WYCViewStateTransition _stateTransition;
	
	/**
	 * The prepared listener is registered before the layers are added. Every editable layer except
	 * WORKSPACE_IMAGE is parented to WORKSPACE_IMAGE, which starts as the active layer.
	 */
	public WYCView(Activity context, ItemBoardView ibView,boolean simpleView, String pictureName, String filePath, TutorialManager tm)
	{
		super(context);
	
		_display = ViewHelper.getDisplay(context);
		
		_pictureId = ViewHelper.getResIdByName(pictureName);
		_pictureIdStr = pictureName;
		
		_pictureFilePath = filePath;
		
		_ibView = ibView;
		
		_isViewPrepared = false;
		
		//stworz automat
		_stateTransition = new WYCViewStateTransition(this,context,getResources(),simpleView, tm);
		
		LeaksManager.getThis().monitorObject(_stateTransition);
		
		if (!simpleView)
		{
			_dynamicLayerDD = (WYRViewDynamicLayer)context.findViewById(R.id.wycdynamiclayerdd);
			_dynamicLayerPaint = (WYRViewDynamicLayer)context.findViewById(R.id.wycdynamiclayerpaint);
		}
		
		//pobierz obiekt managera
		_layerManager = new WYRLayerManager(this);
		
		LeaksManager.getThis().monitorObject(_layerManager);
		
		//jak juz view jest przygotowane
		_layerManager.setOnViewPreparedListener(new WYRLayerManager.OnViewPreparedListener() {
			
			@Override
			public void OnViewPrepared(int prepwidth, int prepheight)
			{
				_width = prepwidth;
				_height = prepheight;
				
				initMainObjects(prepwidth,prepheight,_pictureId,_pictureFilePath);
				
				_isViewPrepared = true;
			}
		});
		
		//dodaj warstwy
		_layerManager.addDrawableLayer(WYCDrawableLayerType.WORKSPACE);
		_layerManager.addDrawableLayer(WYCDrawableLayerType.PAINT);
		_layerManager.addDrawableLayer(WYCDrawableLayerType.WYC_OBJECTS);
        _layerManager.addDrawableLayer(WYCDrawableLayerType.FRAME);
        
        _layerManager.addEditableLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
        _layerManager.addEditableLayer(WYCEditableLayerType.PAINT);
        _layerManager.addEditableLayer(WYCEditableLayerType.FRAMES);
        _layerManager.addEditableLayer(WYCEditableLayerType.RIMS);
        _layerManager.addEditableLayer(WYCEditableLayerType.DECALS);
        _layerManager.addEditableLayer(WYCEditableLayerType.OTHER);
        
        _layerManager.setParentEditableLayer(WYCEditableLayerType.PAINT,WYCEditableLayerType.WORKSPACE_IMAGE);
        _layerManager.setParentEditableLayer(WYCEditableLayerType.FRAMES,WYCEditableLayerType.WORKSPACE_IMAGE);
        _layerManager.setParentEditableLayer(WYCEditableLayerType.RIMS,WYCEditableLayerType.WORKSPACE_IMAGE);
        _layerManager.setParentEditableLayer(WYCEditableLayerType.DECALS,WYCEditableLayerType.WORKSPACE_IMAGE);
        _layerManager.setParentEditableLayer(WYCEditableLayerType.OTHER,WYCEditableLayerType.WORKSPACE_IMAGE);
        
        _layerManager.setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
	}
	
	/**
	 * Removes every object and clears _isViewPrepared so initMainObjects really rebuilds. It uses
	 * the last size stored by the prepared listener, so both dimensions are 0 if that listener
	 * never ran. A template source leaves the view unchanged; a camera or file source marks it
	 * changed.
	 */
	public void reinitWorkspace(String filepath, String pictureName, int sourceType)
	{
		if (sourceType == SOURCE_TEMPLATE)
			setViewChanged(false);
		else
			setViewChanged(true);
		
		_sourceType = sourceType;
		
		//usun wszystkie obiekty z warstw
		_layerManager.removeAllWYCObject();
		
		_isViewPrepared = false;
		
		_pictureId = ViewHelper.getResIdByName(pictureName);
		_pictureIdStr = pictureName;
		_pictureFilePath = filepath;
		
		initMainObjects(_width,_height,_pictureId,filepath);
	}
	
	public WYCViewStateTransition getStateTransition()
	{
		return _stateTransition;
	}
	
	//ustaw id
	public void setWycId(int id)
	{
		_id = id;
	}
	
	//podaj identyfikator
	public int getWycId()
	{
		return _id;
	}
	
	public boolean isViewChanged()
	{
		return viewChanged;
	}

	public void setViewChanged(boolean viewChanged)
	{
		this.viewChanged = viewChanged;
	}
	
	public String getScreenshotPath()
	{
		return _screenshotPath;
	}
	
	public void setScreenshotPath(String screenshotPath)
	{
		_screenshotPath = screenshotPath;
	}

	/**
	 * Renders the picture into a new bitmap, which also replaces the image and _canvas fields. The
	 * zoom is reset to 1 about the centre and stays reset afterwards. With a frame, the bitmap has
	 * the frame's bounding size. For example, a rect at left 40, top 60, sized 300×400, gives a
	 * 300×400 bitmap, and the canvas is shifted by (-40,-60) so the frame's corner lands at the
	 * origin. Without a frame, the workspace image's own size is used.
	 */
	public Bitmap getScreenshot()
	{
		int iw,ih;
		
		float scaleX;
		
		// Clears the selection before rendering.
		_layerManager.unselectAllObjects();

		ZoomControl ctrl = _layerManager.getLayerE(WYCEditableLayerType.WORKSPACE_IMAGE).getZoomControl();
		ctrl.resetZoomState();
		ctrl.zoom(1.0f, 0.5f, 0.5f);
		
		this.invalidate();
		
		RectF br = null;
		
		WYCDecoratedObject decorObject = _layerManager.getLayerE(WYCEditableLayerType.FRAMES).getCurrentObject();
		if (decorObject != null)
		{
			br = decorObject.getTransform().getBoundingRect();
			iw = (int) br.width();
			ih = (int) br.height();
		}
		else
		{
			// This branch needs a current object on WORKSPACE_IMAGE, so it must run after the main
			// objects are initialised.
			iw = _layerManager.getLayerE(WYCEditableLayerType.WORKSPACE_IMAGE).getCurrentObject().getImageWidth();
			ih = _layerManager.getLayerE(WYCEditableLayerType.WORKSPACE_IMAGE).getCurrentObject().getImageHeight();
		}
		
		image = Bitmap.createBitmap(iw,ih, Bitmap.Config.ARGB_8888);
		
		scaleX = ctrl.getOriginalZoom(iw, ih);
		
		_canvas = new Canvas(image);
		_canvas.drawColor(Color.BLACK);
		
		if (decorObject != null && br != null)
		{
			_canvas.translate(-br.left, -br.top);
			_layerManager.drawLayers(_canvas);
		}
		else
		{
			// Applies the original zoom around the bitmap centre, computed with integer division,
			// then the original shift. The layers are drawn through the non-filtered path.
			_canvas.scale(scaleX, scaleX, iw/2, ih/2);
			_canvas.translate(ctrl.getOriginalShiftXCoord(), ctrl.getOriginalShiftYCoord());
			_layerManager.drawLayersNonFiltered(_canvas);
		}

		this.invalidate();
		
		return image;
	}
	
	/**
	 * Runs only while the view is not yet prepared. A null or empty path loads the background from
	 * the resource id; any other path loads it from the file.
	 */
	private void initMainObjectsWithoutTC(int width, int height, int pictureId, String filePath)
	{
		if (!_isViewPrepared)
		{
			WYCDecoratedObject workspaceImage;
			if (filePath == null || filePath.equals(""))
				//stworz obraz w tle
				workspaceImage = WYRObjectFactory.CreateDecorated(this.getResources(), pictureId, filePath, WYCEditableLayerType.WORKSPACE_IMAGE,WYCDrawableLayerType.WORKSPACE);
			else
				//	stworz obraz w tle
				workspaceImage = WYRObjectFactory.CreateDecorated(filePath, WYCEditableLayerType.WORKSPACE_IMAGE, WYCDrawableLayerType.WORKSPACE);
			
			LeaksManager.getThis().monitorObject(workspaceImage);
			
			//ustaw ze ten obraz nie ma miec alphy
			workspaceImage.setAlphaEnabled(false);
			
			// The background is placed at (0,0). The layer manager is then told it is the
			// workspace image for this view size, and zooming is enabled on that layer.
			_layerManager.addWYCObject(workspaceImage,WYCDrawableLayerType.WORKSPACE,0,0);
			
			_layerManager.setWorkspaceImage(workspaceImage,width,height);
			_layerManager.getLayerE(WYCEditableLayerType.WORKSPACE_IMAGE).enableZoomContoller();
			
			//niech zbierze smieci bo za chwile bedziemy inicjalizowac PaintLayer
			System.gc();
			System.gc();
			System.gc();
			
			//stworz obiekt paint
	        _paintObject = WYRObjectFactory.CreatePaint(workspaceImage.getImageWidth(),workspaceImage.getImageHeight() ,width, height);
	        
	        int centerOffset = width % 2 > 0 ? 2 : 0;
	        _layerManager.addWYCObject(_paintObject,WYCDrawableLayerType.PAINT,(width / 2) - centerOffset, height / 2);
	        
	        _layerManager.getLayerE(WYCEditableLayerType.PAINT).enablePaintControl(getResources());
	        
	        // The memento is restored here because initMemento writes into _paintObject, which
	        // exists only from the line above.
	        initMemento();
	        
	        _isViewPrepared = true;
		}
	}
	
	/**
	 * On OutOfMemoryError it collects garbage and retries once. The retry is not guarded, so a
	 * second failure propagates. The alert appears only when the retry returns normally.
	 */
	private void initMainObjects(int width,int height, int pictureId, String filePath)
	{
		try
		{
			initMainObjectsWithoutTC(width, height, pictureId, filePath);
		}
		catch(OutOfMemoryError e)
		{
			System.gc();
			initMainObjectsWithoutTC(width, height, pictureId, filePath);
			Util.showAlert(getContext(),getContext().getString(R.string.system_warning), getContext().getString(R.string.system_out_of_memory));
		}
	}
	
	/**
	 * Enabling flags the object as dynamic and puts it on the overlay. Disabling clears the flag
	 * and empties the overlay.
	 */
	public void toggleDynamicDDObject(WYCDecoratedObject obj, boolean enable)
	{
		if (enable)
		{
			obj.setDynamic(true);
			_dynamicLayerDD.addObject(obj);
		} else
		{
			obj.setDynamic(false);
			_dynamicLayerDD.remove();
		}
	}
	
	/**
	 * Disabling only clears the flag. The overlay keeps its reference, but WYRViewDynamicLayer
	 * draws nothing for a non-dynamic object.
	 */
	public void toggleDynamicPaintObject(WYCDecoratedObject obj, boolean enable)
	{
		if (enable)
		{
			obj.setDynamic(true);
			_dynamicLayerPaint.addObject(obj);
		} else
		{
			obj.setDynamic(false);
		}
	}
	
	//zwroc sciezke do zdjecia
	public String getPictureFilePath()
	{
		return _pictureFilePath;
	}
	public int getSoutceType()
	{
		return _sourceType;
	}
	
	public int getWYCWidth()
	{
		return _width;
	}
	
	public int getWYCHeight()
	{
		return _height;
	}
		
	//zwroc obiekt paint
	public WYCDecratedPaintObject getPaintObject()
	{
		return _paintObject;
	}

	/**
	 * Fills the canvas black, then draws every layer on top.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		//clear canvas
		canvas.drawColor(Color.BLACK);
			
		//namaluj warstwy
		_layerManager.drawLayers(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measure specs are resolved with the display size as the fallback value.
		int width = ViewHelper.MeasureDim(widthMeasureSpec, _display.getWidth());
		int height = ViewHelper.MeasureDim(heightMeasureSpec, _display.getHeight());
		
		// The manager gets the measured size before the view is marked prepared.
		_layerManager.prepareView(width,height);
		
		setMeasuredDimension(width, height);
		
		_isViewPrepared = true;
	}
	
	public ItemBoardView getItemBoardView()
	{
		return _ibView;
	}
	
	//czy widok jest przygotowany
	public boolean isViewPrepared()
	{
		return _isViewPrepared;
	}
	
	public WYRLayerManager getLayerManager()
	{
		return _layerManager;
	}
	
	//zmien stan
	public void changeStateTo(WYCViewState objectState)
	{
		_stateTransition.changeStateTo(objectState);
	}
	
    public WYCViewState getObjectState()
    {
    	return _stateTransition.getState();
    }
	
	/**
	 * Destroys the layer manager before dropping it. After this call, methods that use
	 * _layerManager will throw.
	 */
	public void destroy()
	{
		_dynamicLayerDD = null;
		_dynamicLayerPaint = null;
		
		_layerManager.destroy();
		_layerManager = null;
		
		_paintObject = null;
		
		if (_stateTransition != null)
			_stateTransition.destroy();
		
		_stateTransition = null;
		
		_ibView = null;
		
		_state = null;
		
		_mementoState = null;
		
		this.setOnClickListener(null);
		this.setOnTouchListener(null);
	}
	
	public WYCViewMementoState getMementoState()
	{
		// Calling removeAll with the list itself empties it while keeping the same list objects.
		_state._wycDObjectStates.removeAll(_state._wycDObjectStates);
		_state._frameObjectState.removeAll(_state._frameObjectState);
		
		WYRDrawableLayer objectsDrawableLayer = getLayerManager().getLayerD(WYCDrawableLayerType.WYC_OBJECTS);
		ArrayList<WYCDecoratedObject> objects = objectsDrawableLayer.getObjects();
		WYCDecoratedObjectState state;
		// Every object on the WYC_OBJECTS layer is saved, but only when the layer's reference
		// count is positive.
		if (objectsDrawableLayer.objectsRefsCount > 0)
		{
		for (WYCDecoratedObject obj : objects)
		{
			state = obj.getWYCDecoratedObjectState();
			_state._wycDObjectStates.add(state);
		}
		}
		
		WYRDrawableLayer frameDrawableLayer = getLayerManager().getLayerD(WYCDrawableLayerType.FRAME);
        objects = frameDrawableLayer.getObjects();
        if (frameDrawableLayer.objectsRefsCount > 0)
        {
        	// Only the first object on the frame layer is saved.
        	WYCDecoratedObject obj = objects.get(0);
        	
        	if (obj != null)
			{
        		state = obj.getWYCDecoratedObjectState();
				_state._frameObjectState.add(state);
			}
		}
		
		// Requires _paintObject, so this works only after the main objects exist.
		_state._wycDObjectPaintState = _paintObject.getWYCDecoratedPaintObjectState();
		_state._id = _id;
		_state._pictureFilePath = _pictureFilePath;
		
		return _state;
	}
	
	/**
	 * Only queues the data object's state. Nothing is recreated until initMemento runs.
	 */
	public void setWYCData(WYCDataObject wycdata)
	{
		this.wycdata = wycdata;
		
		setMementoState(wycdata._state);
	}
	
	public WYCDataObject getWYCData()
	{
		return wycdata;
	}
	
	public void setMementoState(WYCViewMementoState state)
	{
		_mementoState = state;
	}
	
	/**
	 * The pixels are held until initMemento copies them into the paint object and clears this
	 * field.
	 */
	public void setPaintPixels(int[] pixels)
	{
		_paintPixels = pixels;
	}
	
	public void releaseMemento()
	{
		_mementoState = null;
	}
	
	/**
	 * Does nothing when no state is pending. Each saved object is rebuilt by resource id and by
	 * the name stored under Consts.ResourceSrring in its futureState map. The object is added at
	 * (0,0), then its saved state is applied. Afterwards the paint state, pixels and id are
	 * restored, the pending data is cleared, and all objects are deselected.
	 */
	public void initMemento()
	{
		if (_mementoState != null)
		{
			String resName;
			
			WYCDecoratedObject obj;
			
			Iterator<WYCDecoratedObjectState> it = _mementoState._wycDObjectStates.iterator();
			while (it.hasNext())
			{
				WYCDecoratedObjectState dostate = it.next();
				
				resName = (String)dostate.futureState.mapObjects.get(Consts.ResourceSrring);
				obj = WYRObjectFactory.CreateDecoratedByResName(_stateTransition.getResources(), dostate.resId,resName, dostate.type, WYCDrawableLayerType.WYC_OBJECTS);
				getLayerManager().addWYCObject(obj, WYCDrawableLayerType.WYC_OBJECTS, 0, 0);
				obj.setWYCDecoratedObjectState(dostate);
				
				LeaksManager.getThis().monitorObject(obj);
			}
			
			it = _mementoState._frameObjectState.iterator();
			while (it.hasNext())
			{
				WYCDecoratedObjectState dostate = it.next();
				resName = (String)dostate.futureState.mapObjects.get(Consts.ResourceSrring);
				obj = WYRObjectFactory.CreateDecoratedByResName(_stateTransition.getResources(), dostate.resId,resName, dostate.type, WYCDrawableLayerType.FRAME);
				getLayerManager().addWYCObject(obj, WYCDrawableLayerType.FRAME, 0, 0);
				obj.setWYCDecoratedObjectState(dostate);
				
				LeaksManager.getThis().monitorObject(obj);
			}
	
			_paintObject.setWYCDecoratedPaintObjectState(_mementoState._wycDObjectPaintState);
			_paintObject.setPixels(_paintPixels);
			
			_id = _mementoState._id;
			_paintPixels = null;
			_mementoState = null;
			
			getLayerManager().unselectAllObjects();
		}
		
	}
}
