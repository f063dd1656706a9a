/*
 * Decides whether to show the ad dialog for an event. The ad appears only when the event's timer
 * is available and ads are enabled; otherwise the skip listener is called at once. Either way the
 * caller can continue from the listener.
 */
package com.valtanor.application.whatsyourride.Advertising.Ad;

import android.content.Context;

import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;

public class AdHelper 
{
	/**
	 * Single shared dialog, replaced on each call to GetAdDialog after the first.
	 */
	private static AdDialog adDialog = null;
	
	/**
	 * The first call builds a dialog. Each later call clears the field and recurses once, which
	 * takes the null branch, so it returns a new dialog bound to the given context and listener.
	 */
	private static AdDialog GetAdDialog(Context context, AdDialog.OnClickSkipListener onClickSkipListener)
	{
		if (adDialog == null)
		{
			adDialog = new AdDialog(context);
			adDialog.setOnClickSkipListener(onClickSkipListener);
		}
		else
		{
			if (!adDialog.getContext().equals(context)) {}
			// the dialog is recreated on every further call
			adDialog = null;
			adDialog = GetAdDialog(context, onClickSkipListener);
		}
		return adDialog;
	}
	
	public static void ShowAdDialog(Context context, AdDialog.OnClickSkipListener onClickSkipListener, String event)
	{
		if (StaticApplicationHelper.isTimerEventAvailable(event) && ApplicationHelper.isAdEnabled())
		{       
	        GetAdDialog(context, onClickSkipListener).show(event);
		}
		else if (onClickSkipListener != null)
		{
			onClickSkipListener.onClick();
		}
	}
}
