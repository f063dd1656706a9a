/*
 * Shows the publisher splash image full screen for about two seconds, then opens
 * ValtanorLogoActivity. A background thread counts the wait in 100 ms steps and starts the next
 * activity from its finally block, so it still goes ahead if the thread is interrupted.
 */
package com.valtanor.application.whatsyourride.Activities.Preloaded;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valtanor.application.whatsyourride.R;

/**
 * 
 * Displays the publisher splash screen image, then moves on to the Valtanor logo
 * 
 */

public class EMPublishLogoActivity extends Activity {

	ImageView splashScreen;
	protected boolean active = true;
	/**
	 * Wait in milliseconds; at 100 ms per step this is 20 steps.
	 */
	protected int splashTime = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wycsplashscreen);

		// transition animation
		overridePendingTransition(R.anim.fade, R.anim.hold);

		splashScreen = (ImageView)findViewById(R.id.splashScreen);
		splashScreen.setBackgroundResource(R.drawable.em_splash_800_480);
		splashScreen.setVisibility(View.VISIBLE);

		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			public void run() {
				try {
					int waited = 0;
					// Time is counted only while active is true, so the loop ends after 2000 ms or
					// as soon as active becomes false.
					while (active && (waited < splashTime)) {
						sleep(100);
						if (active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// valtanor logo
					Intent intentLogo = new Intent();
					// The thread ends without calling finish(), so this activity stays on the back
					// stack below the logo screen.
					intentLogo.setClass(EMPublishLogoActivity.this,ValtanorLogoActivity.class);
					// a splash left with Back opens nothing
					if (!isFinishing())
						startActivity(intentLogo);
				}
			}
		};
		splashTread.start();

	}
}
