/*
 * Save state with no tools of its own. Every time it is entered, it opens the save dialog through
 * the context's showDialog and moves the tutorial to its first save step.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class SaveWYCViewState extends NormalWYCViewState
{

	public SaveWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst,
			WYCEditableLayerType layerType, WYCDrawableLayerType layerTypeD)
	{
		super(stateTransition, btnStateInst, layerType, layerTypeD);
	}
	
	@Override
	public void enter()
	{
        // The dialog is requested before the tutorial changes state, and this happens again on
        // every re-entry.
        _stateTransition.getContext().showDialog( Consts.DIALOG_SAVE_MESSAGE );
        _stateTransition.getTm().changeStateTo(TutorialManager.EditSaveFirstState);
	}
}
