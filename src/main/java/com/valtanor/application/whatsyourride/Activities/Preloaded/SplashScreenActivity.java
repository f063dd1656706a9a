package com.valtanor.application.whatsyourride.Activities.Preloaded;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtanor.application.whatsyourride.Activities.MainMenuActivity;
import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.R;

/**
 * 
 * Displays splash screen image
 * Click anywhere or wait a certain amount of time
 * to pass forward to the Main Menu (or More Games in the free version)
 * 
 */

public class SplashScreenActivity extends Activity {

	/**
	 * Shows the game splash image and moves on after splashTime ms, or sooner when the screen is
	 * tapped.
	 */
	ImageView splashScreen;
	/**
	 * Written by skipThread and read by splashTread, so a tap ends the wait within about one 100
	 * ms sleep.
	 */
	protected volatile boolean active = true;
	protected int splashTime = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wycsplashscreen);

		// transition animation
		overridePendingTransition(R.anim.fade, R.anim.hold);

		splashScreen = (ImageView) findViewById(R.id.splashScreen);
		splashScreen.setBackgroundResource(R.drawable.wyr_splashscreen);
		splashScreen.setVisibility(View.VISIBLE);

		RelativeLayout splashScreenLayout = (RelativeLayout) findViewById(R.id.splashScreenLayout);

		// clicking anywhere on the screen ends the splash wait early
		final Thread skipThread = new Thread() {
			public void run() {
				active = false;
			}
		};
		splashScreenLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// a thread can only be started once
				if (skipThread.getState() == Thread.State.NEW)
					skipThread.start();
			}
		});

		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			public void run() {
				try {
					int waited = 0;
					// With splashTime at 3000 the loop runs up to 30 passes of 100 ms.
					while (active && (waited < splashTime)) {
						sleep(100);
						// Time stops being counted once a tap clears active, and the loop then
						// exits.
						if (active)
							waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// the free version goes to More Games first
					Intent intentMainMenuActivity = new Intent();
					if (ApplicationHelper.isFreeVersion())
						intentMainMenuActivity.setClass(
								SplashScreenActivity.this,
								MoreGamesActivity.class);
					else
						intentMainMenuActivity.setClass(
								SplashScreenActivity.this,
								MainMenuActivity.class);
					// a splash left with Back opens nothing
					if (!isFinishing())
						startActivity(intentMainMenuActivity);
				}
			}
		};
		splashTread.start();

	}
}
