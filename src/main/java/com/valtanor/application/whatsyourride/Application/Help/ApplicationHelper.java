/*
 * Holds process-wide edition and advertising flags in static fields and offers two Context-based
 * helpers: one builds a dialog that can send the user to the store page, the other reports network
 * connectivity. The flags start as light off, free on, free neon package off and ads on. Only the
 * ad flag has a setter, so the other three keep these values while the app runs.
 */
package com.valtanor.application.whatsyourride.Application.Help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.valtanor.application.whatsyourride.R;

public class ApplicationHelper {
	private static boolean isLightVersion = false;
	private static boolean isFreeVersion = true;
	private static boolean isFreeNeonPackageAvailable = false;
	private static boolean isAdEnabled = true;
	public static final String APP_NAME = "com.valtanor.application.whatsyourride";
	public static final String APP_NAME_FULL = "com.valtanor.application.whatsyourride";
	public static final String APP_TITLE = "WYR?";
	
	public static boolean isLightVersion() {
		return  isLightVersion;
	}
	
	public static boolean isFreeVersion() {
		return  isFreeVersion;
	}
	
	
	public static boolean isFreeNeonPackageAvailable() {
		return  isFreeNeonPackageAvailable;
	}
	
	public static void setAdEnabled(boolean _is) {
		isAdEnabled = _is;
	}
	
	public static boolean isAdEnabled() {
		return  isAdEnabled;
	}

	
	/**
	 * Returns the builder without showing it, so the caller decides when to call show(). Because
	 * it is not cancelable, the back button cannot close it and the user must pick one of the two
	 * buttons.
	 */
	public static AlertDialog.Builder ShowBuyFullVersionAlert(final Context context) {
		AlertDialog.Builder  builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.edit_shop_not_available);
				builder.setPositiveButton(context.getString(R.string.edit_shop_buy), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Opens the store details page for APP_NAME_FULL through an ACTION_VIEW
						// intent, then closes the dialog.
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_NAME_FULL));
						context.startActivity(intent);	
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(context.getString(R.string.system_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.setCancelable(false);
				
				return builder;
	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected. With no active network, getActiveNetworkInfo returns null and the first test
	 * short-circuits to false.
	 */
	public static boolean CheckInternetConnection(Context context) {
		ConnectivityManager conmgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conmgr.getActiveNetworkInfo() == null
            	|| conmgr.getActiveNetworkInfo().isAvailable() == false
                || conmgr.getActiveNetworkInfo().isConnected() == false)
        {
            return false;
        }
        return true;
	}
}
