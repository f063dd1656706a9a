/*
 * Shows the about screen full-screen with no title bar, fades it in over the previous screen, and
 * asks the ad helper to show its ad dialog for the about-menu event as soon as the screen is
 * created.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.valtanor.application.whatsyourride.Advertising.Ad.AdHelper;
import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;
import com.valtanor.application.whatsyourride.R;

/**
 * About screen, opened from the main menu; its ad shows on entry.
 */
public class AboutActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, which comes below, or
		// the platform refuses it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.wycabout);

		this.overridePendingTransition(R.anim.fade, R.anim.hold);

		AdHelper.ShowAdDialog(this, null, StaticApplicationHelper.EventShowAboutMenu);
	}
}
