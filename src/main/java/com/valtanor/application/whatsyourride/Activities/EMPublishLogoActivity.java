/*
 * Shows a full-screen publisher splash image for about two seconds, then opens
 * ValtanorLogoActivity and closes itself. A background thread counts the display time in 100 ms
 * sleeps while active stays true. Its finally block does the hand-off, so the next screen follows
 * even if the sleep is interrupted.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valtanor.application.whatsyourride.R;

public class EMPublishLogoActivity extends Activity {
	ImageView splashScreen;
	protected boolean active = true;
	protected int splashTime = 2000; // time to display the splash screen in ms

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.wycsplashscreen);

		overridePendingTransition (R.anim.fade, R.anim.hold);

		splashScreen = (ImageView) findViewById(R.id.splashScreen);
		splashScreen.setBackgroundResource(R.drawable.em_splash_800_480);
		
		splashScreen.setVisibility(View.VISIBLE);

		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Each pass sleeps 100 ms and counts it only while still active, so 2000 ms
					// takes 20 passes. A false active ends the wait at the next check.
					while(active && (waited < splashTime)) {
						sleep(100);
						if(active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
					// do nothing
				} finally {
					Intent intentLogo = new Intent();
					intentLogo.setClass(EMPublishLogoActivity.this, ValtanorLogoActivity.class);
					// a splash left with Back opens nothing, and a finished one closes
					if (!isFinishing())
						startActivity(intentLogo);
					finish();
				}
			}
		};
		splashTread.start();
	}
}
