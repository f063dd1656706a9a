/*
 * Models one shop tab as a state of a finite state machine, tied to a button whose selection and
 * text it drives. Entering notifies an optional listener, shows the tab's resource image in a
 * shared ImageView and moves its inner Fsm to the default sub-state. Exiting deselects the button,
 * recycles the bitmap and moves the inner Fsm to an empty-named state. The entered flag stops
 * repeated enter calls from decoding the image again until exit clears it. Each state in the inner
 * Fsm is cast to ShopActivityState, so sub-states must be of this type.
 */
package com.valtanor.application.whatsyourride.Shop.fsm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;
import com.valtanor.application.whatsyourride.fsm.Fsm;
import com.valtanor.application.whatsyourride.fsm.FsmState;

import java.util.Map;
import java.util.Set;

public class ShopActivityState implements FsmState
{
	private final Fsm fsm = new Fsm();
	private WYRImageButton btnState;
	private String name;
	private String defaultSubState;
	private ImageView mainFramesLayout;
	Bitmap image;
	private int resId;
	private int textId;
	private Context context;
	
	boolean entered = false;
	
	private OnEnterStateListener onEnterStateListener;
	
//***************************************	
//		Constructor
//***************************************

	public ShopActivityState(Context context, WYRImageButton btnState, String name, String defaultSubState, ImageView mainFramesLayout, int resId, int textId)
	{
		this.btnState = btnState;
		this.name = name;
		this.defaultSubState = defaultSubState;
		this.mainFramesLayout = mainFramesLayout;
		this.resId = resId;
		this.textId = textId;
		this.context = context;
		
		// Binds the button to this state before any enter call; update() repeats the same binding.
		btnState.attacheState(this);
		btnState.setText(textId);
	}

	@Override
	public void update() 
	{
		btnState.attacheState(this);
	}
	
//***************************************	
//		Enters the btnState
//***************************************
	@Override
	public void enter() 
	{
		// The listener fires on every enter call, even when the state is already entered and
		// nothing else happens.
		if(onEnterStateListener != null)
			onEnterStateListener.onEnterState(name);
		
		if(btnState != null)
		{
			if(!entered)
			{
				btnState.setSelected(true);
				
				try
				{
					image = BitmapFactory.decodeResource(context.getResources(), resId);
				}
				catch (OutOfMemoryError e) 
				{
					// After an OutOfMemoryError the user is warned, the field is cleared and a GC
					// is requested, then the decode is tried once more outside any catch.
					Util.showAlert(context, context.getString(R.string.system_warning), context.getString(R.string.system_out_of_memory));
					image = null;
					System.gc();
					image = BitmapFactory.decodeResource(context.getResources(), resId);
				}
				
				mainFramesLayout.setImageBitmap(image);
				
				entered = true;
				
				if(fsm != null)
				{
					// The inner Fsm is refreshed before switching to the default sub-state, and
					// then each sub-state's button text is set again from its textId.
					fsm.update();					
					fsm.changeStateTo(defaultSubState);
					
					Set<Map.Entry<String, FsmState>> set = fsm.getStates().entrySet();
					for(Map.Entry<String, FsmState> entry : set)
					{
						ShopActivityState state = (ShopActivityState) entry.getValue();
						state.updateText();
					}
				}
			}
		}
	}
	
//***************************************	
//		Updates the btnState text
//***************************************
	public void updateText()
	{
		btnState.setText(textId);
	}
	
//***************************************	
//		  Exits current btnState
//***************************************
	@Override
	public void exit() 
	{
		if(btnState != null)
		{
			btnState.setSelected(false);
			
			// Dropping the bitmap here means the next enter decodes a fresh one.
			if(image  != null)
				image.recycle();
			
			image = null;
			
			entered = false;
			
			if(fsm != null)
			{
				fsm.update();
				// Leaving the parent also moves the inner Fsm to the empty-named state.
				fsm.changeStateTo("");
			}
		}
		
		System.gc();
	}
	
//***************************************	
//	   Returns the inner finite state 
//			   machine
//***************************************
	public Fsm getInnerFsm() 
	{
		return fsm;
	}


//***************************************	
//	Listener for entering the Fsm	
//***************************************
	public interface OnEnterStateListener
	{
		public void onEnterState(String stateName);
	}
	
	public void setOnEnterStateListener(OnEnterStateListener onEnterStateListener)
	{
		this.onEnterStateListener = onEnterStateListener;
	}
	
	//***************************************	
	//		Returns the name of the state
	//***************************************
	public String getName()
	{
		return name;
	}
}
