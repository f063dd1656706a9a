/*
 * Offers the full version on a full-screen page. The exit button returns to MainMenuActivity and
 * closes this screen. The download button opens the full app's store listing through an
 * ACTION_VIEW market intent and leaves this screen underneath.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.valtanor.application.whatsyourride.R;

public class GetPaidVersionActivity extends Activity {
	ImageButton exitBtn;
	ImageButton downloadBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.present_screen);

		overridePendingTransition (R.anim.fade, R.anim.hold);

		exitBtn = (ImageButton)findViewById(R.id.exit_btn);
		downloadBtn = (ImageButton)findViewById(R.id.download_btn);



		exitBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View btn) 
			{
				Intent intentMainMenuActivity = new Intent();
				intentMainMenuActivity.setClass(GetPaidVersionActivity.this, MainMenuActivity.class);
				startActivity(intentMainMenuActivity);
				// Finishing keeps this page off the back stack, so Back from the main menu does
				// not land here again.
				finish();
			}
		});

		downloadBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View btn) 
			{
				// This activity is not finished here, so coming back from the store returns to
				// this page.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valtanor.application.whatsyourride_full")));
			}
		});
	}
}
