/*
 * Drives the paint editing mode of the editor view. It builds a toolbar with paint, erase, color,
 * undo, zoom and pan buttons plus a transparency slider, and it routes touches either to stroke
 * painting on the paint layer or to zoom and pan of the workspace image. The buttons set the
 * shared _mode and fetch the view's paint object. The touch listener reads _mode together with the
 * gesture mode from GestureDetector to decide what a move does. A stroke runs as moveStart on
 * down, move on each move and moveEnd on up, and the static isPainting flag records that a
 * painting move happened in between.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.valtanor.application.whatsyourride.Advertising.Ad.AdHelper;
import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecratedPaintObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.GestureDetector;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;
import com.valtanor.application.whatsyourride.Widgets.colorpicker.Picker;
import com.valtanor.application.whatsyourride.Widgets.colorpicker.PickerDialog;

public class PaintWYCViewState extends NormalWYCViewState
{
	/**
	 * Static, so it is shared by all instances. It is set on a painting move and cleared on up or
	 * cancel, so moveEnd runs only after the stroke has actually moved.
	 */
	static boolean isPainting = false;
	
	/**
	 * Tool chosen by the buttons. NONE is the field's initial value until the constructor switches
	 * it to PAINT.
	 */
	public enum PaintMode
	{
		ZOOM, TRANSLATE, PAINT, NONE
	}

	/**
	 * Lets the paint button open the color picker on its first click only; after that, colors come
	 * from the color button.
	 */
	boolean firstShowedColorDialog = false;
	PickerDialog _colorPickerDialog;
	/**
	 * Fetched from the view by the buttons, the slider and a painting touch-down, and null until
	 * one of them runs. The color listener writes to it without fetching it first.
	 */
	WYCDecratedPaintObject _paintObject;
	PaintMode _mode = PaintMode.NONE;
	
	/**
	 * Applies the color picked in the dialog to the current paint object and redraws the view.
	 */
	Picker.OnColorChangedListener _onColorChangedListener = new Picker.OnColorChangedListener()
	{
		@Override
		public void colorChanged(Paint paint)
		{
			_paintObject.setColor(paint.getColor());
			_stateTransition.getWYCView().invalidate();	
		}
	};
	
	/**
	 * Transparency slider: each progress value goes straight to setAlpha on the paint object;
	 * starting and stopping tracking do nothing.
	 */
	SeekBar.OnSeekBarChangeListener _onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Refetched here so the slider works even before any button has set _paintObject.
			_paintObject = _stateTransition.getWYCView().getPaintObject();
			_paintObject.setAlpha(progress);
			_stateTransition.getWYCView().invalidate();
		}
	};
	
	/**
	 * Main touch handler for this state. Each event first picks the active layer: PAINT for a
	 * NORMAL gesture, otherwise WORKSPACE_IMAGE. The action then selects stroke, zoom or pan, and
	 * every event ends with a redraw and returns true to consume it.
	 */
	View.OnTouchListener _onTouchListener = new View.OnTouchListener()
	{
		PointF mid = new PointF();
		float oldDist;
    
        // _x and _y hold the previous event's position so each move handles only its own delta;
        // _downX and _downY keep the touch-down point, which is the zoom center.
        private float _x;
        private float _y;
        float _downX;
        float _downY;
        // Object under the brush at touch-down; it is marked as a dynamic paint object while the
        // finger stays down.
        WYCDecoratedObject wyrTempObj;
        
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			float x = event.getX();
			float y = event.getY();
			final WYCView view = _stateTransition.getWYCView();
  		
	  		GestureDetector.BaseGestureMode gestureMode = GestureDetector.getBaseMode(event);

	  		// Done before the switch so the layer calls in every branch act on the matching layer.
	  		if (gestureMode == GestureDetector.BaseGestureMode.NORMAL)
	  			_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.PAINT);
	  		else	
	  			_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
	  		    		
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
			{
				// Resetting both the previous and the down position makes the first move's delta
				// start from the touch point.
				_x = x;
				_y = y;
				_downX = x;
				_downY = y;

				if (gestureMode == GestureDetector.BaseGestureMode.NORMAL && _mode == PaintMode.PAINT)
				{
			
					// Starts the stroke on the PAINT layer that was made active above.
					view.getLayerManager().getLayerE().moveStart(x, y);
			
					wyrTempObj = view.getLayerManager().getLayerE().getCurrentObject();
					if (wyrTempObj != null)
						view.toggleDynamicPaintObject(wyrTempObj, true);
					
					_paintObject = _stateTransition.getWYCView().getPaintObject();
					// Shows the brush while the finger is down; up or cancel disables it again.
					_paintObject.setBrushEnabled(true);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{	
				if (gestureMode == GestureDetector.BaseGestureMode.NORMAL && _mode == PaintMode.PAINT)
				{
					view.setViewChanged(true);
					
					// Current and previous coordinates are passed together so the layer adds the
					// segment since the last event.
					view.getLayerManager().getLayerE().move(x, _x, y, _y);
					
					isPainting = true;
				}

				/* Check for the zoom / pan current editor layer */

				if (gestureMode == GestureDetector.BaseGestureMode.ZOOM)
				{
					float newDist = GestureDetector.spacing(event);
					// The ratio is taken to the previous move's spacing, so each move applies only
					// its own step; it is damped so zoom changes slowly, e.g. a raw 1.5 becomes
					// 1.05 and a raw 0.5 becomes 0.9.
					float scale = newDist / oldDist;
					oldDist = newDist;
					if (scale > 1)
						scale = 1 + (Math.abs(1 - scale) * (float) 0.1);
					if (scale < 1)
						scale = 1 - (Math.abs(1 - scale) * (float) 0.2);

					// Each zoom or pan branch forces WORKSPACE_IMAGE again, overriding the PAINT
					// layer chosen above for a NORMAL gesture.
					_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
					// The zoom center is the touch-down point as a fraction of the view size; for
					// example, a down at (540, 960) on a 1080 by 1920 view gives (0.5, 0.5).
					view.getLayerManager().getLayerE().zoom(scale, _downX / v.getWidth(), _downY / v.getHeight());


				}

				// Zoom tool: scale is 20 raised to minus the vertical drag as a fraction of view
				// height. Dragging up a tenth of the height gives about 1.35, dragging down the
				// same gives about 0.74, and a still finger gives 1.
				if (_mode == PaintMode.ZOOM)
				{	
					float ddy = (y - _y) / v.getHeight();
					float scale = (float) Math.pow(20, -ddy);

					_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
					view.getLayerManager().getLayerE().zoom(scale, _downX / v.getWidth(), _downY / v.getHeight());
				}
				
				// Pans for a TRANSLATE gesture under any tool, or for any drag with the translate
				// tool. The delta is in view fractions and negated, so a 108 px move right on a
				// 1080 px view passes -0.1.
				if (gestureMode == GestureDetector.BaseGestureMode.TRANSLATE || _mode == PaintMode.TRANSLATE)
				{
					float dx = (x - _x) / v.getWidth();
					float dy = (y - _y) / v.getHeight();

					_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
					view.getLayerManager().getLayerE().pan(-dx, -dy);
				}

				// Updated after every move, whichever branch ran, so the next delta covers one
				// event only.
				_x = x;
				_y = y;
				break;
			}


			case MotionEvent.ACTION_UP:
		    case MotionEvent.ACTION_CANCEL:
			{
				// Only a stroke that had at least one painting move is closed; a tap that never
				// moved skips moveEnd.
				if (isPainting && gestureMode == GestureDetector.BaseGestureMode.NORMAL && _mode == PaintMode.PAINT)
				{
					view.getLayerManager().getLayerE().moveEnd();
					isPainting = false;
				}
				
				// Reverses the dynamic toggle made at touch-down.
				if (wyrTempObj != null)
					view.toggleDynamicPaintObject(wyrTempObj, false);
				
				_paintObject.setBrushEnabled(false);
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// When a second finger lands, this records the spacing that the first pinch move
				// divides by.
				oldDist = GestureDetector.spacing(event);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				break;
			}
			
			view.invalidate();

			return true;
		}
	};
	
	
	
	/**
	 * Alternate handler that never paints. It keeps WORKSPACE_IMAGE active and handles only zoom
	 * and translate gestures, using the same damping and deltas as the main handler.
	 * getOnZoomTouchListener returns it.
	 */
	View.OnTouchListener _onZoomTouchListener = new View.OnTouchListener()
	{
		PointF mid = new PointF();
		float oldDist;
    
        private float _x;
        private float _y;
        float _downX;
        float _downY;
        WYCDecoratedObject wyrTempObj;
        
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			float x = event.getX();
			float y = event.getY();
			final WYCView view = _stateTransition.getWYCView();
  		
	  		GestureDetector.BaseGestureMode gestureMode = GestureDetector.getBaseMode(event);

			_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
	  		    		
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
			{
				_x = x;
				_y = y;
				_downX = x;
				_downY = y;

				break;
			}
			case MotionEvent.ACTION_MOVE:
			{	

				if (gestureMode == GestureDetector.BaseGestureMode.ZOOM)
				{
					float newDist = GestureDetector.spacing(event);
					float scale = newDist / oldDist;
					oldDist = newDist;
					if (scale > 1)
						scale = 1 + (Math.abs(1 - scale) * (float) 0.1);
					if (scale < 1)
						scale = 1 - (Math.abs(1 - scale) * (float) 0.2);

					_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
					view.getLayerManager().getLayerE().zoom(scale, _downX / v.getWidth(), _downY / v.getHeight());


				}
				
				if (gestureMode == GestureDetector.BaseGestureMode.TRANSLATE)
				{
					float dx = (x - _x) / v.getWidth();
					float dy = (y - _y) / v.getHeight();

					_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
					view.getLayerManager().getLayerE().pan(-dx, -dy);
				}

				_x = x;
				_y = y;
				break;
			}


		    case MotionEvent.ACTION_CANCEL:
			{
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN:
			{
				oldDist = GestureDetector.spacing(event);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				break;
			}
			
			view.invalidate();

			return true;
		}
	};
	
	/**
	 * Field initializers run after the superclass constructor and before this constructor's body,
	 * so these shared button params are ready when initContent uses them.
	 */
	LinearLayout.LayoutParams _params = getLayoutParamsForButtons(_stateTransition.getResources(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Creates the color picker with green as its starting color, selects the paint tool, then
	 * builds the toolbar.
	 */
	public PaintWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst, WYCEditableLayerType layerType,
			WYCDrawableLayerType layerTypeD)
	{
		super(stateTransition, btnStateInst, layerType, layerTypeD);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        
		_colorPickerDialog = new PickerDialog(_stateTransition.getContext(), _onColorChangedListener, paint);

		_mode = PaintMode.PAINT;
		
		initContent(stateTransition);

	}
	
	/**
	 * Drops the paint object, the dialog and every listener, so the listener getters return null
	 * afterwards.
	 */
	@Override
	public void destroy()
	{
		_paintObject = null;
		_colorPickerDialog = null;
		_onTouchListener = null;
		_onColorChangedListener = null;
		_onSeekBarChangeListener = null;
		_onZoomTouchListener = null;
	}
	
	/**
	 * Writes straight into GestureDetector's static _baseMode field, which every caller shares.
	 */
	public static void setWYCGestureMode(GestureDetector.BaseGestureMode mode)
	{
		GestureDetector._baseMode = mode;
	}
	
	/**
	 * On entry, advances the tutorial from its first to its next paint step and asks AdHelper for
	 * a dialog tied to the paint menu event.
	 */
	@Override
	public void enter()
	{
		_stateTransition.getTm().toggleNextState(TutorialManager.EditPaintFirstState, TutorialManager.EditPaintNextState);
		
		AdHelper.ShowAdDialog(_stateTransition.getContext(), null, StaticApplicationHelper.EventEditMenuPaint);
	}
	
	/**
	 * Hides the brush on leaving. The null check covers leaving before any button or touch has
	 * fetched the paint object.
	 */
	@Override
	public void exit()
	{
		if (_paintObject != null)
			_paintObject.setBrushEnabled(false);
	}
	
	/**
	 * Adds six buttons and the slider in toolbar order. Only paint, erase, zoom and translate join
	 * viewSelector, so color and undo run as one-shot actions and leave the current tool
	 * highlighted.
	 */
	public void initContent(WYCViewStateTransition stateTransition)
	{

		ImageButton paintBtn = new ImageButton(stateTransition.getContext());
		paintBtn.setLayoutParams(_params);
		paintBtn.setBackgroundResource(R.drawable.sd_paint_magic_brush_selector);
		paintBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewSelector.selectAll(false);
				viewSelector.select(v, true);
				
				_paintObject = _stateTransition.getWYCView().getPaintObject();
				// Paint and erase share one paint object; only clear mode differs between them.
				_paintObject.setClearMode(false);
				_paintObject.setBrushEnabled(true);
				// Places the brush indicator at the display center, using integer halves of the
				// display size.
				_paintObject.setBrushX(ViewHelper.getDisplay(_stateTransition.getContext()).getWidth() / 2);
				_paintObject.setBrushY(ViewHelper.getDisplay(_stateTransition.getContext()).getHeight() / 2);
								
				_mode = PaintMode.PAINT;
				_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.PAINT);
				_stateTransition.getWYCView().invalidate();
				
				if (!firstShowedColorDialog)
				{
					showColorPickerDialog();
					firstShowedColorDialog = true;
				}
			}
		});
		
		
		ImageButton eraseBtn = new ImageButton(stateTransition.getContext());
		eraseBtn.setLayoutParams(_params);
		eraseBtn.setBackgroundResource(R.drawable.sd_paint_eraser_selector);
		eraseBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewSelector.selectAll(false);
				viewSelector.select(v, true);
				
				_paintObject = _stateTransition.getWYCView().getPaintObject();
				_paintObject.setClearMode(true);
				_paintObject.setBrushEnabled(true);
				_paintObject.setBrushX(ViewHelper.getDisplay(_stateTransition.getContext()).getWidth() / 2);
				_paintObject.setBrushY(ViewHelper.getDisplay(_stateTransition.getContext()).getHeight() / 2);
				
				_mode = PaintMode.PAINT;
				
				_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.PAINT);
				_stateTransition.getWYCView().invalidate();
			}	
		});
		
		
		ImageButton colorBtn = new ImageButton(stateTransition.getContext());
		colorBtn.setLayoutParams(_params);
		colorBtn.setBackgroundResource(R.drawable.sd_paint_color);
		colorBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Fetched before the dialog opens so the color listener has a paint object to
				// write to.
				_paintObject = _stateTransition.getWYCView().getPaintObject();
				
				showColorPickerDialog();

				_mode = PaintMode.PAINT;
				
				_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.PAINT);
			}	
		});
		
		ImageButton undoBtn = new ImageButton(stateTransition.getContext());
		undoBtn.setLayoutParams(_params);
		undoBtn.setBackgroundResource(R.drawable.sd_paint_undo);
		undoBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_paintObject = _stateTransition.getWYCView().getPaintObject();
				_paintObject.undo();
				_stateTransition.getWYCView().invalidate();
			}	
		});
		
		ImageButton zoomBtn = new ImageButton(stateTransition.getContext());
		zoomBtn.setLayoutParams(_params);
		zoomBtn.setBackgroundResource(R.drawable.sd_adjustments_zoom_selector);
		zoomBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewSelector.selectAll(false);
				viewSelector.select(v, true);
				
				_paintObject = _stateTransition.getWYCView().getPaintObject();
				// Hides the brush because drags now zoom. ZOOM mode enables the vertical-drag
				// branch of the touch handler.
				_paintObject.setBrushEnabled(false);
				_stateTransition.getWYCView().invalidate();
				
				_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
				_mode = PaintMode.ZOOM;
			}
		});
		
		ImageButton translateBtn = new ImageButton(stateTransition.getContext());
		translateBtn.setLayoutParams(_params);
		translateBtn.setBackgroundResource(R.drawable.sd_adjustments_translate_selector);
		
		translateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewSelector.selectAll(false);
				viewSelector.select(v, true);
				
				_paintObject = _stateTransition.getWYCView().getPaintObject();
				_paintObject.setBrushEnabled(false);
				_stateTransition.getWYCView().invalidate();
				
				_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
				_mode = PaintMode.TRANSLATE;
			}
		});

		// The slider is wrapped in a layout by getTransparentLayout, which receives the listener
		// that sets alpha.
		SeekBar transparentBar = new SeekBar(_stateTransition.getContext());
		LinearLayout transparentLayout = getTransparentLayout(_onSeekBarChangeListener, transparentBar);

		viewSelector.addView(paintBtn);
		viewSelector.addView(eraseBtn);
		viewSelector.addView(zoomBtn);
		viewSelector.addView(translateBtn);

		addContent(paintBtn);
		addContent(eraseBtn);
		addContent(colorBtn);
		addContent(undoBtn);
		addContent(zoomBtn);
		addContent(translateBtn);
		addContent(transparentLayout);

	}

	/**
	 * Reuses the single dialog built in the constructor.
	 */
	public void showColorPickerDialog()
	{
		_colorPickerDialog.show();
	}

	/**
	 * Hands the painting-capable handler to the view.
	 */
	@Override
	public View.OnTouchListener getOnTouchListener()
	{
		return _onTouchListener;
	}
	
	public View.OnTouchListener getOnZoomTouchListener()
	{
		return _onZoomTouchListener;
	}
}
