/*
 * Implements a drag-and-drop editing state. It fills an item board with thumbnail views built from
 * drawable resources whose names match a prefix: first the base set, then each purchased shop
 * pack, then a delete button. Dragging a thumbnail shows a floating full-size copy in the
 * drag-drop frame. On release, it creates a decorated object at the release point in the editable
 * layer. A second listener, returned by getOnTouchListener, picks, moves, scales, rotates and
 * flips objects on the canvas, and also runs a long-hold timer and a tutorial tap counter.
 * initContent reads _contentPrefix, which subclasses set in their constructors.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtanor.application.whatsyourride.Activities.ShopActivity;
import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Application.Help.LeaksManager;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.ObjectStateTransition;
import com.valtanor.application.whatsyourride.MainWYCObjects.Factory.WYRObjectFactory;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Tutorial.TutorialState;
import com.valtanor.application.whatsyourride.Views.GestureDetector;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Views.WYRViewDynamicLayer;
import com.valtanor.application.whatsyourride.Widgets.CustomSlider;
import com.valtanor.application.whatsyourride.Widgets.OnOffScrollView;
import com.valtanor.application.whatsyourride.Widgets.WYCImageView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DDWYCViewState extends NormalWYCViewState 
{
	/**
	 * Thumbnails decoded by initContentByPrefix, each also handed to ViewHelper.addBitmap.
	 * recycleBitmaps recycles every entry and then empties the list.
	 */
	private final List<Bitmap> Bitmaps = new ArrayList<Bitmap>();
	
	private FrameLayout _innerFrameLayout;
	/**
	 * Resource names handed to ViewHelper.GetDrawablesID together with the prefix when the
	 * drawables for the board are listed.
	 */
	String[] excludedId =
	{
			"cd_other_spoiler_01", "cd_other_small_sticker_01",
			"cd_other_headlight_01", "cd_decals_side_05", "cd_decals_side_03", "cd_decals_hood_02"
	};
	
	/**
	 * In the light version, thumbnails whose resource id is in this array are still added but
	 * disabled. Touching one opens dialog 406 and starts no drag.
	 */
	int[] disabledId =
		{	 
			R.drawable.cd_rims_default_02, R.drawable.cd_rims_default_03, R.drawable.cd_rims_default_04, R.drawable.cd_rims_default_05, R.drawable.cd_rims_default_06
			, R.drawable.cd_decals_hood_04
			,  R.drawable.cd_decals_side_02, R.drawable.cd_decals_side_03, R.drawable.cd_decals_side_04, 
			R.drawable.cd_decals_side_05, 
			R.drawable.cd_decals_side_06, R.drawable.cd_decals_side_07
			, R.drawable.cd_other_exost_01,  R.drawable.cd_other_headlight_01, 
			R.drawable.cd_other_plate_01, R.drawable.cd_other_small_sticker_02,
		  	R.drawable.cd_other_small_sticker_04, 
		  	R.drawable.cd_other_spoiler_03, 
			R.drawable.cd_other_sticker_01,
		    R.drawable.cd_frames_01,
		    R.drawable.cd_frames_02,
		    R.drawable.cd_frames_03,
		    R.drawable.cd_frames_05
		    
		};
	
	/**
	 * Every public field of R.drawable, read once by reflection here and filtered again by name on
	 * each initContentByPrefix call.
	 */
	Field[] _fields;
	
	public DDWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst, 
			WYCEditableLayerType layerType, WYCDrawableLayerType layerTypeD) 
	{
		super(stateTransition, btnStateInst, layerType, layerTypeD);
		
		Resources res = stateTransition.getResources();
        // One shared wrap-content params object, used by every thumbnail and by the delete button.
        _params = this.getLayoutParams(res, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _innerFrameLayout = (FrameLayout) this._stateTransition.getContext().findViewById(R.id.innerFrame);
        
        this._fields = R.drawable.class.getFields();
        
        // The gesture mode is a static field in GestureDetector, so this setting applies to every
        // state, not only this instance.
        DDWYCViewState.setWYCGestureMode(GestureDetector.AdvGestureMode.SCALE_XY);
	}
	
	@Override
	public void destroy()
	{
		// Only drops references; the bitmaps are not recycled here, since that is done by
		// recycleBitmaps.
		_innerFrameLayout = null;
		_onTouchListener = null;
		_ddOnTouchListener = null;
		_fields = null;
		Bitmaps.clear();
	}
	
	@Override
	public void initContent() 
	{
		// Add items from main folder: /res/drawable
		this.initContentByPrefix("cd_" + _contentPrefix);
		
		// Add items from purchased shop packages
		DatabaseHelper db = new DatabaseHelper(_stateTransition.getContext());
		// The data object is looked up by the encrypted device identifier, and the database is
		// closed as soon as it has been read.
		MainDataObject obj = StaticDBData.getMainDataObject(db,  ViewHelper.getIMEICrypt(this._stateTransition.getContext().getContentResolver()));
		db.close();
		
		// Each package whose value is true adds its own drawables; for example, key "sport" with
		// prefix "decals_" gives "shop_pack_sport_decals_". Packages mapped to false are skipped.
		for (Map.Entry<String, Boolean> entry : obj.purchasedPackages.entrySet()) 
		{
		    if (entry.getValue()) 
		    {
		    	this.initContentByPrefix("shop_pack_" + entry.getKey() + "_" + _contentPrefix);
		    }
		}
		
		// Added after all thumbnails, so the delete button is the last item on the board.
		this.addDeleteButtoon();
	}

	public void initContentByPrefix(String prefix)
	{
		List<Field> list = ViewHelper.GetDrawablesID(_fields, prefix, this.excludedId);
		
        try 
	    {
 			for (Field f: list)
			{
				// R.drawable fields are static ints, so getInt(null) yields the resource id.
				int id = f.getInt(null);
				
				WYCImageView iv = new WYCImageView(this._stateTransition.getContext());
				// Decoded at the itemboard_elements_size integer converted through PxlsToDensity,
				// so thumbnails stay small rather than full-size.
				Bitmap bmp =  ViewHelper.DecodeRes(
		        		 this._stateTransition.getResources(), 
		        		 id,
		      			ViewHelper.PxlsToDensity(
		      					this._stateTransition.getResources().getInteger(R.integer.itemboard_elements_size), 
		        				this._stateTransition.getResources())
		        		);
  				
		        ViewHelper.addBitmap(bmp);
		        this.addBitmap(bmp);
		        
				iv.setImageBitmap(bmp, id);
				iv.setOnTouchListener(_ddOnTouchListener);
				iv.setLayoutParams(this._params);
				iv.setImageResourceStr(f.getName());
				
				// The disabled check runs only in the light version; in the full version every
				// listed drawable is enabled.
				if( ApplicationHelper.isLightVersion() && isDisabled(id, disabledId))
				{
					iv.enable(false);
				}
				
				this.addContent(iv);
			}			
		} 
	    catch (IllegalArgumentException e) 
		{
		} 
	    catch (IllegalAccessException e) 
		{
		}
        catch (java.lang.OutOfMemoryError e)
        {
			// An out-of-memory error stops the loop, and thumbnails added before it stay on the
			// board. The reflection exceptions above end the loop without any message.
			Util.showAlert(this._stateTransition.getContext(),
					this._stateTransition.getContext().getString(R.string.system_warning), 
					this._stateTransition.getContext().getString(R.string.system_out_of_memory));
        }
	}
	
	/**
	 * Linear scan that stops at the first match. The id is unboxed for the == comparison, so a
	 * null id throws NullPointerException.
	 */
	public static boolean isDisabled(Integer id, int[] disabled)
	{
		boolean result = false;
		
		for(int i = 0; i < disabled.length; i++)
		{
			if(id == disabled[i])
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * The delete button acts only when the last selected object is of drawable type WYC_OBJECTS or
	 * FRAME and belongs to this state's editable layer type. Otherwise the click does nothing.
	 */
	public void addDeleteButtoon()
	{
		ImageButton deleteButton = new ImageButton(this._stateTransition.getContext());
		deleteButton.setLayoutParams(this._params);
		deleteButton.setBackgroundResource(R.drawable.sd_adjustments_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() 
		{  
    		@Override
    		public void onClick(View v)
    		{
    			WYCDecoratedObject tempObj = ViewHelper.getLastSelectedObject();
    			
    			if(tempObj != null && 
    					(tempObj.getWYCDrawableType() == WYCDrawableLayerType.WYC_OBJECTS 
    					|| tempObj.getWYCDrawableType() == WYCDrawableLayerType.FRAME)
    				&& tempObj.getWYCEditableType() == _layerTypeE)
    			{   
    				AlertDialog.Builder builder = new AlertDialog.Builder( _stateTransition.getContext());
    				builder.setMessage(R.string.edit_delete_message);
    				builder.setPositiveButton(_stateTransition.getContext().getString(R.string.system_yes), new DialogInterface.OnClickListener() 
    				{
    					@Override
    					public void onClick(DialogInterface dialog, int id) 
    					{
    						// The selection is read again when Yes is pressed, so whatever is
    						// selected at that moment is removed; if nothing is selected, nothing
    						// happens.
    						WYCDecoratedObject tempObj = ViewHelper.getLastSelectedObject();
    						
    						if(tempObj != null)
    						{
    							_stateTransition.getWYCView().getLayerManager().removeWYCObject(tempObj);
    			    			_stateTransition.getWYCView().invalidate();
    			    			// Clearing the selection makes a further delete click a no-op
    			    			// until something new is selected.
    			    			ViewHelper.setLastSelectedObject(null);
    						}
    			    }
    				});
    				
    				builder.setNegativeButton(_stateTransition.getContext().getString(R.string.system_no), new DialogInterface.OnClickListener() 
    				{
    					@Override
    					public void onClick(DialogInterface dialog, int id) 
    					{
    				    	dialog.cancel();
    				    }
    				});
    				
    				// The dialog can be closed only through Yes or No.
    				builder.setCancelable(false);
    				AlertDialog d = builder.create();
    				d.show();
    			}
    		}
		});

        this.addContent(deleteButton);
	}
	
	/**
	 * Builds a button that opens ShopActivity. It uses its own params object rather than the
	 * shared _params.
	 */
	public void addShopButtoon()
	{
		LinearLayout.LayoutParams params = this.getLayoutParams(this._stateTransition.getResources(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		Button shopBtn = new Button(this._stateTransition.getContext());
		shopBtn.setBackgroundResource(R.drawable.sd_shop);
		shopBtn.setLayoutParams(params);

		shopBtn.setOnClickListener(new View.OnClickListener()
		{  
    		@Override
    		public void onClick(View v)
    		{
    			  Intent _intent = new Intent();
    			  _intent.setClass( _stateTransition.getContext(),  ShopActivity.class);
    			  _stateTransition.getContext().startActivity(_intent);
    		}
		});
		
		this.addContent(shopBtn);
	}
 
	public void addBitmap(Bitmap bmp)
	{
		this.Bitmaps.add(bmp);
	}
	
	@Override
	public void recycleBitmaps()
	{
		for(Bitmap bmp : Bitmaps)
		{
			bmp.recycle();
		}
		
		// Empties the list once every bitmap is recycled, so a second call recycles nothing twice.
		Bitmaps.removeAll(Bitmaps);
		getContent().removeAll(this._views);

		System.gc();
	}

	public void cancelRemoving()
	{
        // Stops the long-hold poller; the hold start time is left as it was.
        mHandler.removeCallbacks(_updateLongClick);    
	}
	
	@Override
	public void enter()
	{
		super.enter();
		// Resets the tutorial tap count each time the state is entered.
		this.doubleClick = false;
	}

	/**
	 * -1 means no hold is in progress; otherwise it holds the wall-clock millisecond time of the
	 * touch-down on an object.
	 */
	private long _longClickTouchTime = -1;
	private Handler mHandler = new Handler();
    
    // Keeps polling while an object is held and shows the long-click dialog once the hold lasts long enough
    private Runnable _updateLongClick = new Runnable() 
    {
        @Override
        public void run() 
        {
           // Reposts itself at the current uptime, so it runs again on each pass of the handler's
           // queue until removeCallbacks stops it.
           mHandler.postAtTime(this,SystemClock.uptimeMillis());
           
           long thisTime = System.currentTimeMillis();
           // Example: a hold starting at 1000 ms fires once the clock passes 2550 ms. The remove
           // dialog is then shown once, and polling stops.
           if (thisTime - _longClickTouchTime > 1550 && _longClickTouchTime != -1)
           {
        	   _stateTransition.getContext().showDialog(Consts.DIALOG_REMOVE_MESSAGE); 
        	   DDWYCViewState.this.cancelRemoving();
           }
        }
    };
    
    /**
     * True after the second of the three quick empty-area taps that the tutorial counts.
     */
    public boolean doubleClick = false;
	
    View.OnTouchListener _onTouchListener = new View.OnTouchListener() 
    {
		WYCDecoratedObject wyrTempObj;

		private float _x;
		private float _y;
		private float _downX;
		private float _downY;
		// lastTouchTime times the flip double-tap on an object, and lastTouchTime2 times the
		// tutorial taps that miss an object.
		private long lastTouchTime = -1;
		private long lastTouchTime2 = -1;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			final int action = event.getAction();
			final WYCView view = _stateTransition.getWYCView();
			final float x = event.getX();
			final float y = event.getY();
		
			GestureDetector.AdvGestureData _advGMode = GestureDetector.getAdvGestureMode(event);
			 
			// Masking strips the pointer-index bits, so second-finger down and up events match
			// their cases.
			switch (action & MotionEvent.ACTION_MASK) 
			{
				case MotionEvent.ACTION_DOWN:
				
					this._x = x;
					this._y = y;
					this._downX = x;
					this._downY = y;
					
					// Keeps the object under the finger, or null, for the move and up cases of the
					// same gesture.
					wyrTempObj= view.getLayerManager().getLayerE().pickObject((int) x, (int) y);
					
					if( wyrTempObj != null && 
							_advGMode.mode == GestureDetector.AdvGestureMode.NORMAL)
					{
						// Moves the picked object to the dynamic drag layer for the rest of the
						// gesture; it is moved back on up or cancel.
						view.toggleDynamicDDObject(wyrTempObj, true);
						view.getLayerManager().getLayerE().moveStart(x, y);
						
						cancelRemoving();
						// Starts the long-hold poller, after clearing any earlier run so that only
						// one is queued.
						mHandler.postAtTime(_updateLongClick,SystemClock.uptimeMillis());
			           	_longClickTouchTime = System.currentTimeMillis();
						
						long thisTime = System.currentTimeMillis();
			           	
			           	// A second tap within a short time flips the object horizontally
			           	if (thisTime - lastTouchTime < 350 )
			           	{
			           		view.getLayerManager().getLayerE().flipObjectH();
			           		view.invalidate();		
			        		// Example: taps at 1000 and 1300 ms differ by 300, which is under 350,
			        		// so the object flips. Resetting the time to -1 keeps a third quick
			        		// tap from flipping it back.
			        		lastTouchTime = -1;
			           	}
			           	else 
			           	{
			        		lastTouchTime = thisTime;
			           	}
					}
					else
					{
						// Taps that miss an object, or land while a multi-touch mode is active,
						// count toward the tutorial. Example: taps at 0, 1000 and 2000 ms. The
						// first only records its time, the second (within 1350 ms) sets
						// doubleClick, and the third (within 1350 ms of the second) advances the
						// tutorial. A longer gap restarts the count from that tap.
						TutorialState tState = (TutorialState) _stateTransition.getTm().getState(TutorialManager.EditThreeClicksState);
						
						if(tState.getEnabled())
						{
							long thisTime = System.currentTimeMillis();
							
							if(!DDWYCViewState.this.doubleClick && (thisTime - lastTouchTime2 < 1350))
							{
								DDWYCViewState.this.doubleClick = true;
								lastTouchTime2 = thisTime;
							}
							else
							{
								if(DDWYCViewState.this.doubleClick && (thisTime - lastTouchTime2 < 1350))
								{		
									lastTouchTime2 = -1;
									DDWYCViewState.this.doubleClick = false;
									_stateTransition.getTm().changeStateTo(TutorialManager.EditThreeClicksState);
								}
								else
								{
									lastTouchTime2 = thisTime;
								}
							}	
						}
					}
					
					break;
					
				case MotionEvent.ACTION_MOVE:

					if(wyrTempObj != null)
					{
						if(_advGMode.mode != GestureDetector.AdvGestureMode.NORMAL )
						{
							// While a multi-touch mode is active, the perspective state follows
							// the touch state of the object's updated left-top corner before any
							// scale or rotate step.
							wyrTempObj.getTransform().getPerspective().changeStateTo( 
									wyrTempObj.getTransform().getTouchUpdated().getLeftTop().getTouchState());
						
							if(_advGMode.mode == GestureDetector.AdvGestureMode.SCALE_XY)
							{
								if(getLayerTypeE() == WYCEditableLayerType.RIMS)
								{
									// Rims are scaled through moveByDelta45, while other layers
									// use plain moveByDelta.
									view.getLayerManager().getLayerE().moveByDelta45(_advGMode.deltaDistX, _advGMode.deltaDistY);	
								}
								else
								{
									view.getLayerManager().getLayerE().moveByDelta(_advGMode.deltaDistX, _advGMode.deltaDistY);	
								}
							}
							if(_advGMode.mode == GestureDetector.AdvGestureMode.ROTATE)
							{
								wyrTempObj.changeStateTo(ObjectStateTransition.ROTATED_OBJECT);
								view.getLayerManager().getLayerE().rotateByAngle(_advGMode.angle, 0f, 0f);
							}
						}
						else
						{
							// With one finger, the object moves by the change from the previous
							// event's point to this one.
							view.getLayerManager().getLayerE().move(x, _x, y, _y);
						}
					}

					// Moving more than 2 px from the down point on either axis ends the long-hold
					// wait, so dragging never opens the hold dialog.
					if((Math.abs(x - _downX) > 2) || (Math.abs(y - _downY) > 2) )
       				{
						// Moving more than 2 px from the down point on either axis ends the
						// long-hold wait, so dragging never opens the hold dialog.
						DDWYCViewState.this.cancelRemoving();
       				}

					// Saves this point as the previous one for the next move delta.
					_x = x;
					_y = y;
					
					break;
					
				case MotionEvent.ACTION_POINTER_DOWN:
					
					// A second finger acts on the layer's current object even if the first touch
					// missed, and it ends the long-hold wait.
					wyrTempObj = view.getLayerManager().getLayerE().getCurrentObject();
					if(wyrTempObj != null)
					{
						wyrTempObj.changeStateTo(ObjectStateTransition.SCALEDXYCOORD_OBJECT);
					}
					
					DDWYCViewState.this.cancelRemoving();

					break;
					
				case MotionEvent.ACTION_POINTER_UP:
					
					wyrTempObj = view.getLayerManager().getLayerE().getCurrentObject();
					if(wyrTempObj != null)
					{
						// Lifting one of two fingers puts the object back in the selected state.
						wyrTempObj.changeStateTo(ObjectStateTransition.SELECTED_OBJECT);
					}
					
					break;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					
					// moveEnd runs on every up or cancel, even when no object was picked.
					view.getLayerManager().getLayerE().moveEnd();
					
					if( wyrTempObj != null &&
							_advGMode.mode == GestureDetector.AdvGestureMode.NORMAL)
					{
						view.toggleDynamicDDObject(wyrTempObj, false);
					}
	
					mHandler.removeCallbacks(_updateLongClick);
		           	// Resetting to -1 makes a poller run that is already queued find no hold and
		           	// do nothing.
		           	_longClickTouchTime = -1;
				 
					break;
			}
			
			view.invalidate();
			
			// The dynamic drag layer is redrawn as well, because the picked object is drawn there
			// while it is being dragged.
			WYRViewDynamicLayer topLayer = (WYRViewDynamicLayer) _stateTransition.getContext().findViewById( R.id.wycdynamiclayerdd);
			topLayer.invalidate();
			
			return true;
		}
	};
	
	LinearLayout.LayoutParams _params;
	 
	private static final int START_DRAGGING = 0;
    private static final int STOP_DRAGGING = 1;
    /**
     * Set to START_DRAGGING on a thumbnail touch-down and to STOP_DRAGGING on release; move events
     * reposition the floating copy only while dragging.
     */
    private int status;
	
	View.OnTouchListener _ddOnTouchListener = new View.OnTouchListener()
	{
		WYCImageView iv;
		Bitmap draggingImage = null;

		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			final int action = event.getAction();
			
			switch (action) 
		    {
		        case MotionEvent.ACTION_DOWN:
		        {
		           	// The floating copy takes its resource id, name and enabled flag from the
		           	// touched thumbnail.
		           	iv = new WYCImageView(_innerFrameLayout.getContext());
		          	
		        	iv.setImageResource(((WYCImageView)v).getImageResource());
		        	iv.setImageResourceStr(((WYCImageView)v).getImageResourceStr());
		        	iv.enable(((WYCImageView)v).enabled());
		        	
		        	if(!iv.enabled())
		        	{
		        		_stateTransition.getContext().showDialog(406);
		        		// Returning false on touch-down means the view gets no further events for
		        		// this gesture, so no drag starts.
		        		return false;
		        	}
		          	
		    		OnOffScrollView _view = (OnOffScrollView) _stateTransition.getContext().findViewById(R.id.ib_hscrollview);
		    		// The board's scroll view and the bottom slider are frozen while dragging, so
		    		// the finger does not scroll them. Up or cancel restores both.
		    		_view.disable();

		    		CustomSlider slider = (CustomSlider) _stateTransition.getContext().findViewById(R.id.bottomPanel);
		    		slider.lock();
		    		
		            status = START_DRAGGING;
		       
		        	// Decoded from the resource at full size, not from the small thumbnail, so the
		        	// floating copy matches the size of the object that will be placed.
		        	draggingImage = BitmapFactory.decodeResource( _stateTransition.getResources(),  ((WYCImageView)v).getImageResource());
		        	iv.setImageBitmap(draggingImage,  ((WYCImageView)v).getImageResource());
		            FrameLayout layout = (FrameLayout) _stateTransition.getContext().findViewById(R.id.dragdropframe);
		            
					layout.addView(iv);		
		            // The left and top padding center the image on the finger. Example: raw x 300
		            // with an intrinsic width of 100 gives a left padding of 250.
		            iv.setPadding((int) event.getRawX() - iv.getDrawable().getIntrinsicWidth() /2 , (int) event.getRawY() - iv.getDrawable().getIntrinsicHeight()  /2 , 0, 0);
		          
		            Matrix mtx = new Matrix();
		            // An identity matrix in MATRIX mode draws the image unscaled at the padding
		            // offset.
		            iv.setScaleType(ImageView.ScaleType.MATRIX);  
		        	iv.setImageMatrix(mtx);  
		      
		            break;
		        }
		        case MotionEvent.ACTION_MOVE:
		        {
		            if (status == START_DRAGGING) 
		            {
		            	iv.setPadding((int) event.getRawX() - iv.getDrawable().getIntrinsicWidth()/2 , (int) event.getRawY() - iv.getDrawable().getIntrinsicHeight()  /2  , 0, 0);
		            	 iv.invalidate();
		            }
		            break;
		        }
		        case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
		        {
		    		CustomSlider slider = (CustomSlider) _stateTransition.getContext().findViewById(R.id.bottomPanel);
		    		slider.unlock();
		    		
		    		OnOffScrollView _view = (OnOffScrollView) _stateTransition.getContext().findViewById(R.id.ib_hscrollview);
		    		_view.enable();
		    		
		            FrameLayout layout = (FrameLayout) _stateTransition.getContext().findViewById(R.id.dragdropframe);
		            // Removes the floating copy. The full-size bitmap is recycled only after that,
		            // once the copy is no longer shown.
		            layout.removeAllViews();
		            
		            if(draggingImage != null)
		            {
		            	draggingImage.recycle();
		            	System.gc();
		            }
		            
		            _stateTransition.getWYCView().getItemBoardView().hide();
		            _stateTransition.getWYCView().getLayerManager().getLayerE().unSelectObjects();
		            
		            // The new object is built from the resource id and name and placed at the raw
		            // screen point where the finger was lifted.
		            WYCDecoratedObject obj = WYRObjectFactory.CreateDecoratedByResName(_stateTransition.getResources(), 
	                		iv.getImageResource(), iv.getImageResourceStr(), getLayerTypeE(), getLayerTypeD());
		            
		            LeaksManager.getThis().monitorObject(obj);
		            if(getLayerTypeD() == WYCDrawableLayerType.FRAME)
		            {
		            	// For frames, the active layer and the canvas touch listener switch to the
		            	// FRAMES state, and addWYCObjectSingle is used instead of addWYCObject.
		            	_stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.FRAMES);
		            	_stateTransition.getWYCView().setOnTouchListener(WYCViewStateTransition.FRAMES_WYCVIEW.getOnTouchListener());
		            	_stateTransition.getWYCView().getLayerManager().addWYCObjectSingle(obj, 
        	            	        	getLayerTypeD(), 
        	            			(int) event.getRawX(), 
        	            			(int) event.getRawY());
		            }
		            else
		            {
        	            _stateTransition.getWYCView().getLayerManager().addWYCObject(obj, 
        	            	        	getLayerTypeD(), 
        	            			(int) event.getRawX(), 
        	            			(int) event.getRawY());
		            }
		          
		            // Restores the static SCALE_XY mode after each drop.
		            setWYCGestureMode(GestureDetector.AdvGestureMode.SCALE_XY);
		            status = STOP_DRAGGING;
		            
		        	break;
		        }
		    }
		            
			return true;
		}
	};
	
	public static void setWYCGestureMode(GestureDetector.AdvGestureMode mode)
	{
		// Writes a static field that every GestureDetector user shares.
		GestureDetector._advMenuMode = mode;
	}

	@Override
	public View.OnTouchListener getOnTouchListener() 
	{
		return _onTouchListener;
	}
}
