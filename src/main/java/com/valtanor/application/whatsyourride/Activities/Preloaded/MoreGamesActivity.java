/*
 * Entry page of the free version. Play now starts the main menu on top of this page, which stays
 * on the back stack, and the other link opens the full version's store page through a market URI.
 */
package com.valtanor.application.whatsyourride.Activities.Preloaded;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valtanor.application.whatsyourride.Activities.MainMenuActivity;
import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.R;

/**
 * 
 * The free version's page before the main menu: play now, or get the paid version
 * 
 */

public class MoreGamesActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.more_games);

		// transition animation
		overridePendingTransition(R.anim.fade, R.anim.hold);

		findViewById(R.id.playnow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentMainMenuActivity = new Intent();
				intentMainMenuActivity.setClass(MoreGamesActivity.this, MainMenuActivity.class);
				// This page is not finished, so Back from the main menu comes back here.
				startActivity(intentMainMenuActivity);
			}
		});

		findViewById(R.id.wyrpaidlink).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the store listing named by APP_NAME_FULL through the market scheme, which
				// a store app has to handle.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ApplicationHelper.APP_NAME_FULL)));
			}
		});
	}
}
