/*
 * Adds a share mode to the editor. The constructor builds two image buttons, one for mail and one
 * for Facebook, and registers them with the inherited viewSelector and with the state's content
 * list; enter() only advances the tutorial. Each button opens the same confirm dialog, which
 * cannot be cancelled, and its positive choice calls AdHelper.ShowAdDialog. The actual save and
 * share run in the ad dialog's skip listener. Both paths first save the current WYCView through
 * DataHelper.Save; mail then reads the screenshot path, while Facebook hands the view's
 * WYCDataObject to FBActivity.StartSharing.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valtanor.application.whatsyourride.Activities.FBActivity;
import com.valtanor.application.whatsyourride.Advertising.Ad.AdDialog;
import com.valtanor.application.whatsyourride.Advertising.Ad.AdHelper;
import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;
import com.valtanor.application.whatsyourride.Database.DataHelper;
import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class ShareWYCViewState extends NormalWYCViewState
{
    /**
     * Java runs field initializers after super(...) returns and before the constructor calls
     * initContent, so these wrap-content params exist by the time the buttons are built. Both
     * buttons share this one params object.
     */
    LinearLayout.LayoutParams _params = getLayoutParams(_stateTransition.getResources(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public ShareWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst, WYCEditableLayerType layerType, WYCDrawableLayerType layerTypeD)
    {
        super(stateTransition, btnStateInst, layerType, layerTypeD);

        // Builds the buttons once, at construction. This private overload takes a parameter and is
        // separate from the no-argument initContent that changeStateTo calls on every switch.
        initContent(stateTransition);
    }

    private void initContent(WYCViewStateTransition stateTransition)
    {
        ImageButton btn2 = new ImageButton(stateTransition.getContext());
        btn2.setLayoutParams(this._params);
        btn2.setBackgroundResource(R.drawable.sd_share_mail_selector);
        btn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Clears every registered button first and then marks only the pressed one, so
                // just one share button shows as selected.
                viewSelector.selectAll(false);
                viewSelector.select(v, true);

                final Activity context = _stateTransition.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.share_message);
                builder.setPositiveButton(context.getString(R.string.share_message_save), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The share work sits inside the ad dialog's skip listener, tagged with
                        // the EventEditShare event, so nothing is saved or sent from the confirm
                        // dialog itself.
                        AdHelper.ShowAdDialog(_stateTransition.getContext(), new AdDialog.OnClickSkipListener()
                        {
                            public void onClick()
                            {
                                WYCView WYRVIew = _stateTransition.getWYCView();
                                // Saving comes before reading the screenshot path, because the
                                // mail uses whatever file that path names. An invalid path shows a
                                // generic error alert instead of sending.
                                DataHelper.Save(context, WYRVIew, false);

                                String path = WYRVIew.getScreenshotPath();
                                if (ViewHelper.IsValidPath(path))
                                    ViewHelper.SendMail(path, _stateTransition.getContext().getString(R.string.share_mail_subject),
                                                        _stateTransition.getContext().getString(R.string.share_mail_text), _stateTransition.getContext());
                                else
                                    Util.showAlert(_stateTransition.getContext(), _stateTransition.getContext().getString(R.string.system_warning), _stateTransition.getContext().getString(R.string.system_message_error));
                            }
                        }, StaticApplicationHelper.EventEditShare);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.system_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User cancelled the dialog
                        viewSelector.select(v, true);
                        // Cancelling only closes the dialog: nothing is saved, and the button
                        // keeps the selection set on click.
                        dialog.cancel();
                    }
                });
                // Back-key and outside-touch dismissal are turned off, so the dialog ends through
                // one of its two buttons.
                builder.setCancelable(false);
                builder.create().show();
            }
        });

        ImageButton btn3 = new ImageButton(stateTransition.getContext());
        btn3.setLayoutParams(this._params);
        btn3.setBackgroundResource(R.drawable.sd_share_facebook_selector);
        btn3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                viewSelector.selectAll(false);
                viewSelector.select(v, true);

                final Activity context = _stateTransition.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.share_message);
                builder.setPositiveButton(context.getString(R.string.share_message_save), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        AdHelper.ShowAdDialog(_stateTransition.getContext(), new AdDialog.OnClickSkipListener()
                        {
                            public void onClick()
                            {
                                // The connection is checked before saving, so with no network the
                                // view is not saved and only a warning alert is shown.
                                if (ApplicationHelper.CheckInternetConnection(context))
                                {
                                    WYCView WYRVIew = _stateTransition.getWYCView();
                                    DataHelper.Save(context, WYRVIew, false);
                                    WYCDataObject _wyrData = WYRVIew.getWYCData();
                                    // FBActivity receives the view's data object after the save,
                                    // rather than the screenshot path that the mail button uses.
                                    FBActivity.StartSharing(_wyrData, context);
                                }
                                else
                                    Util.showAlert(context, context.getString(R.string.system_warning), context.getString(R.string.system_message_check_internet_connection));
                            }
                        }, StaticApplicationHelper.EventEditShare);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.system_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // User cancelled the dialog
                        viewSelector.select(v, true);
                        dialog.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });

        // Registering both buttons with viewSelector is what lets selectAll(false) in either click
        // handler clear the other one. addContent then puts them in the list that stateChanged
        // hands to the item board.
        viewSelector.addView(btn2);
        viewSelector.addView(btn3);

        addContent(btn2);
        addContent(btn3);
    }

    @Override
    public void enter()
    {
        // Called by the transition's click listener right after it switches to this state; it only
        // moves the tutorial to its first share step.
        _stateTransition.getTm().changeStateTo(TutorialManager.EditShareFirstState);
    }
}
