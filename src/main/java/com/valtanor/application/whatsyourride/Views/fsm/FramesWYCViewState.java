/*
 * Drag-and-drop state for frames: the constructor sets the content prefix to "frames_", so the
 * board lists drawables named "cd_frames_" and purchased "shop_pack_<key>_frames_" ones.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class FramesWYCViewState extends DDWYCViewState 
{
	public FramesWYCViewState(WYCViewStateTransition stateTransition,
			WYRImageButton btnStateInst, WYCEditableLayerType layerType,
			WYCDrawableLayerType layerTypeD)
	{
		super(stateTransition, btnStateInst, layerType, layerTypeD);
		this._contentPrefix = "frames_";
	}

	@Override
	public void enter()
	{
		super.enter();
		// Entering this state moves the tutorial to its frames-first step.
		_stateTransition.getTm().changeStateTo(TutorialManager.EditFramesFirstState);
	}
}
