/*
 * Variant of DDWYCViewState that tags its content with the "other_" prefix and, on entry, moves
 * the tutorial to its edit-other starting step.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class OtherWYCViewState extends DDWYCViewState {
	
	public OtherWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst, 
			WYCEditableLayerType layerType, WYCDrawableLayerType layerTypeD) 
	{
		super(stateTransition, btnStateInst, layerType, layerTypeD);
		_contentPrefix = "other_";
	}
	
	@Override
	public void enter() {
		super.enter();
		// Runs after the parent's entry steps, so the tutorial switch happens once the inherited
		// enter logic has finished.
		this._stateTransition.getTm().changeStateTo(TutorialManager.EditOtherFirstState);
	}
}
