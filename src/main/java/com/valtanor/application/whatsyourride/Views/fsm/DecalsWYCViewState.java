/*
 * Drag-and-drop state for decals: the constructor sets the content prefix to "decals_", so the
 * board lists drawables named "cd_decals_" and purchased "shop_pack_<key>_decals_" ones.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class DecalsWYCViewState extends DDWYCViewState
{
	public DecalsWYCViewState(WYCViewStateTransition stateTransition,
			WYRImageButton btnStateInst, WYCEditableLayerType layerType,
			WYCDrawableLayerType layerTypeD) 
	{
		super(stateTransition, btnStateInst, layerType, layerTypeD);
		this._contentPrefix = "decals_";	  
	}
	
	@Override
	public void enter()
	{
		super.enter();
		// Entering this state moves the tutorial to its decals-first step.
		_stateTransition.getTm().changeStateTo(TutorialManager.EditDecalsFirstState);
	}
}
