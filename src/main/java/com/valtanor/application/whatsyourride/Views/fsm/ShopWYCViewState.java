/*
 * Turns selecting the shop button into a jump to ShopActivity. enter() records in EditActivity's
 * static DialogBundle that the save is for the shop. It then opens the shop at once if the view
 * has no unsaved changes, or asks the activity to show its save-and-exit dialog if it does.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valtanor.application.whatsyourride.Activities.EditActivity;
import com.valtanor.application.whatsyourride.Activities.ShopActivity;
import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class ShopWYCViewState extends NormalWYCViewState
{
    LinearLayout.LayoutParams _params;

    public ShopWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst, WYCEditableLayerType layerType, WYCDrawableLayerType layerTypeD)
    {
        super(stateTransition, btnStateInst, layerType, layerTypeD);
    }

    @Override
    public void enter()
    {
        // The bundle is filled before the branch, so it holds the shop reason on both the direct
        // path and the dialog path.
        EditActivity.DialogBundle = new Bundle();
        EditActivity.DialogBundle.putInt(Consts.BUNDLE_EDIT_SAVE, Consts.BUNDLE_EDIT_SAVE_SHOP);

        WYCView view = _stateTransition.getWYCView();
        if (!view.isViewChanged())
        {
            Intent _intent = new Intent();
            _intent.setClass(_stateTransition.getContext(), ShopActivity.class);
            _intent.putExtra(Consts.Request, Consts.REQUEST_SHOP_TO_EDIT);
            _intent.putExtra(Consts.WYCVIEW_ID, view.getWycId());

            // When this is reached through the click listener, the current state is this shop
            // state. It is exited before the shop is started with the request code and view id and
            // the editor activity is finished.
            view.getStateTransition().getState().exit();
            _stateTransition.getContext().startActivity(_intent);
            _stateTransition.getContext().finish();
        }
        else
        {
            _stateTransition.getContext().showDialog(Consts.DIALOG_SAVE_AND_EXIT_MESSAGE);
            _stateTransition.getTm().changeStateTo(TutorialManager.EditShopFirstState);
        }
    }
}
