/*
 * Decides on each launch whether to offer the rating dialog, and builds that dialog for any
 * caller. AppLaunched records the first-launch time. After the waiting period, and until the
 * days-prompt key is set, it calls ShowRateDialog with that key. In the dialog, the rate button
 * sets the caller's key, the later button writes nothing, and the cancel button sets the
 * never-show key, which both methods check.
 */
package com.valtanor.application.whatsyourride.Widgets;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.R;

/**
 * Shows a rate-the-app dialog once enough days have passed since the first launch, with state kept
 * in the app's default preferences.
 */
public class AppRater {
	
	/**
	 * 15 days is 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms, the offset added to the first-launch
	 * time below.
	 */
	private final static int DAYS_UNTIL_PROMPT = 15;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;
	
    /**
     * Call once per launch with an activity context, since it may show a dialog.
     */
    public static void AppLaunched(Context mContext) {
    	// the same preferences as the other prompts, so "never" holds for all of them
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        if (prefs.getBoolean(Consts.PREF_APPRATER_DONT_SHOW, false)) { 
            return ;
        }
        
    	SharedPreferences.Editor editor = prefs.edit();
        
        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(Consts.PREF_APPRATER_DATE_FIRST_LAUNCH, 0);
        // 0 is the default for a missing key, so it marks the very first run, and the current time
        // becomes the start of the waiting period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(Consts.PREF_APPRATER_DATE_FIRST_LAUNCH, date_firstLaunch);
        }
        
        // Stays false after a later press, so the dialog comes back on each launch past the
        // deadline until rate or cancel is chosen.
        boolean daysPromt = prefs.getBoolean(Consts.PREF_APPRATER_DAYS_PROMT, false);

        // Wait at least n days before opening
        if (!daysPromt) {
        	if(System.currentTimeMillis() >= date_firstLaunch +  
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
        		ShowRateDialog(mContext, prefs, Consts.PREF_APPRATER_DAYS_PROMT, null);
        	}
        }
        // Saves the first-launch time when it was just set; the dialog buttons write through their
        // own editor.
        editor.commit();
    }   
    
    public interface OnFinishDialogListener {
    	void onFinish();
    }
    
    /**
     * prefValue is the key set to true when the user chooses to rate, so each caller can track its
     * own prompt; the listener may be null.
     */
    public static void ShowRateDialog(final Context mContext, final SharedPreferences prefs, final String prefValue, final OnFinishDialogListener onFinishDialogListener) {
    	final SharedPreferences.Editor editor = prefs.edit();
		final Dialog dialog = new Dialog(mContext, R.style.ColorDialog);
		dialog.setContentView(R.layout.rate_app_dialog);
		
		Button b1 = (Button) dialog.findViewById(R.id.rateBtn);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The listener runs before the store page is opened and before the dialog is
            	// dismissed.
            	if(onFinishDialogListener != null)
            		onFinishDialogListener.onFinish();
            	// a device with no app store has nothing to open the link
            	try {
            		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valtanor.application.whatsyourride")));
            	} catch (ActivityNotFoundException e) {
            	}
            	dialog.dismiss();
            	editor.putBoolean(prefValue, true);
                editor.commit();
            }
        });
        
        Button rateBtnLater = (Button) dialog.findViewById(R.id.rateBtnLater);
        rateBtnLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(onFinishDialogListener != null)
            		onFinishDialogListener.onFinish();
            	dialog.dismiss();
            }
        });
		        
        Button rateBtnCancel = (Button) dialog.findViewById(R.id.rateBtnCancel);
        rateBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (editor != null) {
            		editor.putBoolean(Consts.PREF_APPRATER_DONT_SHOW, true);
            		editor.commit();            
            	}
            	if(onFinishDialogListener != null)
            		onFinishDialogListener.onFinish();
            	dialog.dismiss();
            }
        });
        
        // The buttons are wired either way, but the dialog is shown only while the never-show key
        // is unset, so callers other than AppLaunched are blocked by it too.
        if (!prefs.getBoolean(Consts.PREF_APPRATER_DONT_SHOW, false) ) { 
            dialog.show();
        }
    }    
}
