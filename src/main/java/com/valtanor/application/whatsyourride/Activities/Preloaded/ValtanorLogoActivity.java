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
 * Displays the Valtanor logo splash screen, then moves on to the application splash screen
 * 
 */

public class ValtanorLogoActivity extends Activity {

	ImageView splashScreen;
	protected boolean active = true;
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
		splashScreen.setBackgroundResource(R.drawable.valtanor_logo_800x480);
		splashScreen.setVisibility(View.VISIBLE);

		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			public void run() {
				try {
					int waited = 0;
					// With splashTime at 2000 this loops 20 times at 100 ms each before moving on.
					while (active && (waited < splashTime)) {
						sleep(100);
						if (active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// application splash screen
					Intent intentLogo = new Intent();
					intentLogo.setClass(ValtanorLogoActivity.this, SplashScreenActivity.class);
					// a splash left with Back opens nothing
					if (!isFinishing())
						startActivity(intentLogo);
				}
			}
		};
		// Waiting on a separate thread keeps the UI thread free to draw the logo.
		splashTread.start();

	}
}
