/*
 * Rims editing state that reuses all DDWYCViewState behavior. It only sets the content prefix
 * "rims_" and moves the tutorial to its rims step.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class RimsWYCViewState extends DDWYCViewState
{
	

	public RimsWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst,
			WYCEditableLayerType layerType, WYCDrawableLayerType layerTypeD)
	{
		super(stateTransition, btnStateInst, layerType, layerTypeD);
		
		_contentPrefix  = "rims_";
	}
	
	@Override
	public void enter()
	{
		// The base entry runs first; then the tutorial jumps to its first rims step.
		super.enter();
		_stateTransition.getTm().changeStateTo(TutorialManager.EditRimsFirstState);
	}
}
