/*
 * Base view state for the editing state machine, reached through a transition object that supplies
 * the Context, Resources, the WYC view and a tutorial manager. Callers build content views, add
 * them with addContent and read back the same live list through getContent. Helper methods create
 * density-scaled LinearLayout params and a labelled transparency SeekBar panel. enter() selects
 * objects on the editable layer, and destroy() drops the transition, button and selector
 * references.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.ViewSelector;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;
import com.valtanor.application.whatsyourride.fsm.FsmState;

import java.util.LinkedList;
import java.util.List;

public class NormalWYCViewState implements WYCViewState, FsmState {
	protected WYCViewStateTransition _stateTransition;
	/**
	 * Backing list shared by addContent and getContent; the list itself is returned, not a copy,
	 * so callers see and alter the same contents.
	 */
	protected final List<View> _views = new LinkedList<View>(); 
	protected ViewSelector viewSelector= new ViewSelector();
	/**
	 * Empty by default; subclass constructors overwrite it, for example with "other_".
	 */
	String _contentPrefix = "";
	protected WYRImageButton _btnStateInst;
	protected WYCEditableLayerType _layerTypeE;
	protected WYCDrawableLayerType _layerTypeD;
	
	public NormalWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst, WYCEditableLayerType layerType, 
			WYCDrawableLayerType layerTypeD) 
	{
		_stateTransition = stateTransition;
		_btnStateInst = btnStateInst;
		_layerTypeE = layerType;
		_layerTypeD = layerTypeD;
	}
	
	public ViewSelector getSelector() {
		return viewSelector;
	}
	
	@Override
	public void destroy() {
		// Once this runs, enter() and getTransparentLayout() dereference a null transition and
		// throw, so destroy must be the last call on a state.
		_stateTransition = null;
		_views.clear();
		_btnStateInst = null;
		viewSelector.destroy();
		viewSelector = null;
	}
	
	@Override
	public void update() {
	}
	
	@Override
	public void recycleBitmaps() {
		
	}
	/**
	 * Margins are given in density units and converted through the resources: 5 left and right, 8
	 * top, 5 bottom, centred vertically.
	 */
	public LayoutParams getLayoutParams( Resources res, int width, int height) {
    	LayoutParams params = new LayoutParams(width, height);
    	params.gravity=Gravity.CENTER_VERTICAL;
    	params.leftMargin= ViewHelper.PxlsToDensity(5, res);
    	params.rightMargin= ViewHelper.PxlsToDensity(5, res);
		params.topMargin=ViewHelper.PxlsToDensity(8, res);
		params.bottomMargin=ViewHelper.PxlsToDensity(5, res);
		return params;
    }
	/**
	 * Same as getLayoutParams except for negative horizontal margins of -3, which pull adjacent
	 * buttons closer together.
	 */
	public LayoutParams getLayoutParamsForButtons( Resources res, int width, int height) {
    	LayoutParams params = new LayoutParams(width, height);
    	params.gravity=Gravity.CENTER_VERTICAL;
    	params.leftMargin= ViewHelper.PxlsToDensity(-3, res);
    	params.rightMargin= ViewHelper.PxlsToDensity(-3, res);
		params.topMargin=ViewHelper.PxlsToDensity(8, res);
		params.bottomMargin=ViewHelper.PxlsToDensity(5, res);
		return params;
    }
	/**
	 * Builds a vertical panel with a label above the caller's SeekBar; the bar gets a range of 0
	 * to 255 starting at 127, and because it is added to a new parent it must not already belong
	 * to another layout.
	 */
	public LinearLayout getTransparentLayout(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener ,SeekBar _transparentBar)
	{
		Context context = _stateTransition.getContext();
		Resources res = _stateTransition.getResources();
		//TextView
		TextView txtTransparent= new TextView(context);
		txtTransparent.setText(context.getString(R.string.edit_transparent));
		txtTransparent.setTypeface(ViewHelper.CreateMainMenuFont(context.getAssets()));
		txtTransparent.setTextSize(12);
		
		//SeekBar
		_transparentBar.setMax(255);
		_transparentBar.setProgress(127);
		
		LayoutParams _params2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		_params2.gravity = Gravity.CENTER_VERTICAL;
		_params2.leftMargin = ViewHelper.PxlsToDensity(10, res);
		_params2.rightMargin =ViewHelper.PxlsToDensity(10, res);
		
		// The listener is attached after setProgress(127), so setting the starting value does not
		// notify it.
		_transparentBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

		
		//Layout 
		LinearLayout tmp =new LinearLayout(context); 
		tmp.setLayoutParams(_params2);
		tmp.setOrientation(LinearLayout.VERTICAL);
		tmp.setPadding(ViewHelper.PxlsToDensity(3, res),0,ViewHelper.PxlsToDensity(3, res), 0);
		
		tmp.addView(txtTransparent);
		tmp.addView(_transparentBar);
		
		return tmp;
	}

	@Override
	public void initContent() {
	}
	@Override
	public List<View> getContent() {
		return _views;
	}

	@Override
	public void addContent(View v) {
		_views.add(v);
	}
  	/**
  	 * Returning true consumes every touch event in this state, so no other handler reacts to it.
  	 */
  	protected View.OnTouchListener _onTouchListener = new View.OnTouchListener() {
		 		 @Override
		 		public boolean onTouch(View v, MotionEvent event) {
		 				return true;
		 		 }
  	};
	@Override
	public View.OnTouchListener getOnTouchListener() {
		return _onTouchListener;
	}

	public WYRImageButton getBtnState() {
		return _btnStateInst;
	}

	public WYCEditableLayerType getLayerTypeE() {
		return _layerTypeE;
	}
	public WYCDrawableLayerType getLayerTypeD() {
		return _layerTypeD;
	}

	@Override
	public void enter() {
		// Requires destroy() not to have run, because it reaches the layer manager through the
		// transition.
		this._stateTransition.getWYCView().getLayerManager().getLayerE().selectObjects();
	}
	
	@Override
	public void exit() {
		
	}
	
	/**
	 * No long-click handling in this state; callers receive null.
	 */
	public OnLongClickListener getOnLongTouchListener() {
		return null;
	}

	public void setLayerType(WYCEditableLayerType layerType){
		this._layerTypeE = layerType;
	}
}
