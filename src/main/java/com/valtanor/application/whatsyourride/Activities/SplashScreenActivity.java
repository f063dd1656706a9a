/*
 * Shows the app's splash image for up to three seconds, then opens GetPaidVersionActivity and
 * finishes. A background thread waits in 100 ms steps while the active flag stays true. A screen
 * touch clears the flag, so the splash can be skipped. The thread's finally block starts the next
 * screen unless the activity is already finishing, and always finishes this one.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valtanor.application.whatsyourride.R;

public class SplashScreenActivity extends Activity {
	ImageView splashScreen;
	/**
	 * Volatile because the UI thread writes it in onTouchEvent while the splash thread reads it.
	 */
	protected volatile boolean active = true;
	protected int splashTime = 3000; // time to display the splash screen in ms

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
		splashScreen.setBackgroundResource(R.drawable.wyr_splashscreen);

		splashScreen.setVisibility(View.VISIBLE);

		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while(active && (waited < splashTime)) {
						sleep(100);
						if(active) {
							waited += 100;
						}
					}
				} catch(InterruptedException e) {
					// do nothing
				} finally {
					Intent intentMainMenuActivity = new Intent();
					intentMainMenuActivity.setClass(SplashScreenActivity.this, GetPaidVersionActivity.class);
					// a splash left with Back opens nothing, and a finished one closes
					if (!isFinishing())
						startActivity(intentMainMenuActivity);
					finish();
				}
			}
		};
		splashTread.start();
	}

	@Override
	// method to handle the touch screen event
	public boolean onTouchEvent(MotionEvent evt) {
		if(evt.getAction() == MotionEvent.ACTION_DOWN) {
			// The waiting thread sees this within one 100 ms sleep and moves on at once, without
			// counting that sleep.
			active = false;
		}
		return true;
	}
}
