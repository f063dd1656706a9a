/*
 * Main menu screen whose four text buttons open the editor (or, once, a shop screen), the garage,
 * the about screen, or an ad dialog that closes the app. A MediaPlayerManager plays the click
 * sounds and a looping theme on players keyed by MP_MENUCLICK and MP_MAINTHEME. The sound and help
 * toggles are read from shared preferences in onCreate and saved in onPause. A started flag stops
 * a second delayed navigation until onResume clears it. onCreate reads a stored value to turn ads
 * off, and onResume removes the ad view while ads are off.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtanor.application.whatsyourride.Advertising.Ad.AdDialog;
import com.valtanor.application.whatsyourride.Advertising.Ad.AdHelper;
import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;
import com.valtanor.application.whatsyourride.Audio.MediaPlayerManager;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.ViewSelector;
import com.valtanor.application.whatsyourride.Widgets.AppRater;

import java.util.Timer;
import java.util.TimerTask;

public class MainMenuActivity extends Activity
{ 
	/**
	 * Keys for the two players registered in onCreate: short click sounds and the looping theme.
	 */
	public static final String MP_MENUCLICK 		= "MP_MENUCLICK";
	public static final String MP_MAINTHEME 		= "MP_MAINTHEME";
	
	/**
	 * Holds the four menu buttons so onResume can clear their highlight when the user comes back.
	 */
	ViewSelector viewSelector = new ViewSelector();
	
	SharedPreferences appPreferences;
	
	MediaPlayerManager mediaPlayerManager = new MediaPlayerManager();
	
	RelativeLayout mainMenuRL;
    ImageButton soundBtn;
	ImageButton helpBtn;

    TextView mainBtnTop;
    TextView mainBtnBegin;
    TextView mainBtnGarage;
    TextView mainBtnAbout;
    TextView mainBtnExit;
    
    Uri aboutSound;
    Uri beginSound;
    Uri exitSound;
    Uri garageSound;

    TutorialManager tm;

    /*------------------------------------------------------------------------ACTIVITY------------------------------------------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {      
       super.onCreate(savedInstanceState);
       
       // Window features must be set before setContentView below.
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
       this.setContentView(R.layout.wycmainmenu);
       
       this.overridePendingTransition(R.anim.fade, R.anim.hold);
       
       this.mainMenuRL = (RelativeLayout)this.findViewById(R.id.mainMenuRLayout);

       this.soundBtn = (ImageButton)this.findViewById(R.id.mainmenu_sound_btn);  
       this.helpBtn = (ImageButton)this.findViewById(R.id.mainmenu_help_btn);

   	   this.beginSound = ViewHelper.UriFromRes(getResources(), R.raw.main_menu_begin_button);
   	   this.garageSound = ViewHelper.UriFromRes(getResources(), R.raw.main_menu_garage_button);
   	   this.aboutSound = ViewHelper.UriFromRes(getResources(), R.raw.main_menu_about_button);
   	   this.exitSound = ViewHelper.UriFromRes(getResources(), R.raw.main_menu_exit_button);
   	   
   	   this.mainBtnTop = (TextView)this.findViewById(R.id.mainmenu_top); 
       this.mainBtnBegin = (TextView)this.findViewById(R.id.mainmenu_begin);
       this.mainBtnGarage = (TextView)this.findViewById(R.id.mainmenu_garage);
       this.mainBtnAbout = (TextView)this.findViewById(R.id.mainmenu_about);
       this.mainBtnExit = (TextView)this.findViewById(R.id.mainmenu_exit);
       
       this.appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Both toggles default to on when nothing has been saved yet.
        this.soundBtn.setSelected(appPreferences.getBoolean(Consts.PREF_IS_SOUND_ON, true));
        this.helpBtn.setSelected(appPreferences.getBoolean(Consts.PREF_MM_IS_HELP_BTN_ON, true));
        
        // Intents are built once here and reused by the delayed button actions.
        this.intentEditActivity = new Intent(); 
       	this.intentEditActivity.setClass(this, EditActivity.class);
       	  
       	this.intentShopAddFreePackageActivity = new Intent();
       	this.intentShopAddFreePackageActivity.setClass(this, ShopActivity.class);
       	this.intentShopAddFreePackageActivity.putExtra("Request", 206);
       	  
       	this.intentGarageActivity = new Intent();
       	this.intentGarageActivity.setClass(this, GarageActivity.class);
       	
       	this.intentAboutActivity = new Intent();
       	this.intentAboutActivity.setClass(this, AboutActivity.class);
        
 		// If building the tutorial runs out of memory, it is tried once more after a garbage
 		// collection and the user is warned; a second failure is not caught.
 		try
 		{
 			this.initTutorial();
 		}
 		catch(OutOfMemoryError e)
 		{	 		
 			System.gc();
 			
 			this.initTutorial();
 			
 			Util.showAlert(this, this.getString(R.string.system_warning), this.getString(R.string.system_out_of_memory));
 		} 	

 		AppRater.AppLaunched(this);
        
        // The top label is left out, so it is never highlighted or cleared.
        this.viewSelector.addView(mainBtnBegin);
        this.viewSelector.addView(mainBtnGarage);
        this.viewSelector.addView(mainBtnAbout);
        this.viewSelector.addView(mainBtnExit);
        
        this.mediaPlayerManager.addMPlayer(MP_MENUCLICK);
        this.mediaPlayerManager.addMPlayer(MP_MAINTHEME);
        
        // The last argument passes the sound toggle's state along with the looping theme.
        this.mediaPlayerManager.play(this, MP_MAINTHEME,
        ViewHelper.UriFromRes(this.getResources(), R.raw.main_audio_theme), true, this.soundBtn.isSelected());  
 		
 		this.initMainMenu();
 		this.initAuxiliaryButtons();
 		
 		DatabaseHelper db = new DatabaseHelper(this);
			
		// The ad setting is global in ApplicationHelper; it is turned off only when this stored
		// value equals 1, otherwise the notice is shown on every create. The database is closed
		// right after this one read.
		if(StaticDBData.getMainDataObject(db, ViewHelper.getIMEICrypt(this.getContentResolver())).futureState.varFloat2 == 1)
		{
			ApplicationHelper.setAdEnabled(false);
		}
		else
		{
			Util.showAlert(this, getString(R.string.system_notification), "Each ad screen is deactivated for 10"
				   + " min when clicked on. Push on ad and play FOR FREE!");
		}

		db.close();
    }
    /*------------------------------------------------------------------------MENU------------------------------------------------------------------------*/
 
    public void disableAd()
    {
    	if(!ApplicationHelper.isAdEnabled())
    	{
    		this.mainMenuRL.removeView(this.findViewById(R.id.adView));
    	}
    }
   
    public void initTutorial()
    {
       	// Needs mainMenuRL and helpBtn, so it can run only after onCreate has found those views.
       	this.tm = new TutorialManager(this, this.mainMenuRL, this.helpBtn);
       
       	this.tm.addState(TutorialManager.MainMenuFirstState, R.string.help_mainmenu_first);
       
       	this.tm.changeStateTo(TutorialManager.MainMenuFirstState);
    }
    
    public void initAuxiliaryButtons()
    {
        this.soundBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) 
            {
            	// Turning sound on restarts the theme (the toggle is already selected, so true is
            	// passed) and turning it off stops only the theme.
            	if(!button.isSelected())
            	{	   
            		button.setSelected(true);
            		
            		mediaPlayerManager.play(MainMenuActivity.this, MP_MAINTHEME,
            		ViewHelper.UriFromRes(MainMenuActivity.this.getResources(), R.raw.main_audio_theme), true, soundBtn.isSelected());
            	}
            	else
            	{	   
            		button.setSelected(false);
            		
            		mediaPlayerManager.stop(MP_MAINTHEME);
            	}
            }
        });
        
        this.helpBtn.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View button) 
       		{      		  	
       			ViewSelector.ToggleSelectedState(button);    	
       			
       			// The tutorial follows the help button's new state, and the layout is redrawn to
       			// show the change.
       			MainMenuActivity.this.tm.enable(button.isSelected());
	      		
       			MainMenuActivity.this.mainMenuRL.invalidate();
       		}
       	});
    }
    
    public void setMenuBtn(TextView btn, final Uri sound, final IIntentBtn intentBtn)
    {
    	btn.setOnTouchListener(new View.OnTouchListener() {
            // Only ACTION_DOWN is handled, so a button acts on touch down, and returning true
            // takes every event for this view.
            public boolean onTouch(View v, MotionEvent event) 
            {    
            	switch(event.getAction())
            	{
            		case MotionEvent.ACTION_DOWN:
            		{
            			// The click sound plays on every touch down, even while a navigation is
            			// already pending.
            			mediaPlayerManager.play(MainMenuActivity.this, MP_MENUCLICK,
            			sound, false, soundBtn.isSelected());		             		
            			
            			// The first navigating touch sets started, so later touches on any menu
            			// button only play a sound and highlight until onResume clears it. The
            			// exit button never sets it, so each touch can open the dialog again.
            			if(!started)
            			{
	            			if(intentBtn != null)
	            			{
	                			started = true;
	                			
	                			// Created during the touch on the main thread, so the posted
	                			// action starts the activity on that thread 800 ms after the
	                			// touch.
	                			final Handler handler = new Handler();
	                			 
	                			Timer t = new Timer();
	                			t.schedule(new TimerTask() 
	                			{
	                			    public void run() 
	                			    {
	                			    	// its one task has run, so its thread ends
	                			    	t.cancel();
	                			    	handler.post(new Runnable() 
	                			    	{
	                			    	    public void run()
	                			    	    {         
	                			    	    	intentBtn.run();
	                			    	    }
	                			    	});
	                			    }
	                			}, 800L);		             	
	                		}
            				else
            				{
            					// exit button: show the ad dialog, the activity finishes when it is skipped
            					AdHelper.ShowAdDialog(MainMenuActivity.this, new AdDialog.OnClickSkipListener()
    							{
            								public void onClick()
            								{
            									finish();
            								}
    							}, StaticApplicationHelper.EventMainMenuExit);
            				}
            			}
            			
            			// Marks the touched button as selected; onResume clears all of them
            			// through viewSelector.
            			ViewSelector.Select(v, true);
            		} break;
            	}
            	
            	return true;
            }
       	 });
    }
    
    public void initMainMenu()
    {
    	Typeface tf = ViewHelper.CreateMainMenuFont(getAssets());
      	 
    	this.mainBtnTop.setTypeface(tf);
      	this.mainBtnBegin.setTypeface(tf);
      	this.mainBtnGarage.setTypeface(tf);
      	this.mainBtnAbout.setTypeface(tf);
      	this.mainBtnExit.setTypeface(tf);
      	
      	this.setMenuBtn(this.mainBtnBegin, this.beginSound, new IIntentBtn()
                 {
                 	public void run()
                 	{
                 		// The shop opens once: the flag defaults to true, is saved as false before
                 		// the shop starts, and after that Begin always opens the editor; light
                 		// versions, or versions without the free package, skip the shop.
                 		if(MainMenuActivity.this.appPreferences.getBoolean("PREF_FREE_NEON_PACKAGE_ADDED", true)
	                 		   	&& !ApplicationHelper.isLightVersion() && ApplicationHelper.isFreeNeonPackageAvailable() )
	                 	{
	                 		SharedPreferences.Editor editor = MainMenuActivity.this.appPreferences.edit();
	                 		editor.putBoolean("PREF_FREE_NEON_PACKAGE_ADDED", false);
	                 		editor.commit();
	                 		
	                 		MainMenuActivity.this.startActivity(intentShopAddFreePackageActivity);
	                 	}
	                 	else
	                 	{
	                 		MainMenuActivity.this.startActivity(intentEditActivity);
	                 	}
                 	}	 
                 });
      	
      	this.setMenuBtn(this.mainBtnGarage, this.garageSound, new IIntentBtn()
      	{
         	public void run()
         	{
            	MainMenuActivity.this.startActivity(intentGarageActivity);
         	}	 
      	});
      	
      	this.setMenuBtn(this.mainBtnAbout, this.aboutSound, new IIntentBtn()
      	{
         	public void run()
         	{
            	MainMenuActivity.this.startActivity(intentAboutActivity);
         	}	 
      	});
      	
      	// A null action marks this as the exit button, which takes the ad dialog path in
      	// setMenuBtn.
      	this.setMenuBtn(this.mainBtnExit, this.exitSound, null);
    }
    /*------------------------------------------------------------------------INFO------------------------------------------------------------------------*/
   
    boolean started = false;
   
    Intent intentEditActivity;
    Intent intentShopAddFreePackageActivity;
    Intent intentGarageActivity;
    Intent intentAboutActivity;
    
    /**
     * Saves both toggles on every pause so onCreate can restore them, then has the tutorial
     * manager update.
     */
    public void commitPreferences()
    {
    	SharedPreferences.Editor editor = this.appPreferences.edit();
        editor.putBoolean(Consts.PREF_IS_SOUND_ON, this.soundBtn.isSelected());
        editor.putBoolean(Consts.PREF_MM_IS_HELP_BTN_ON, this.helpBtn.isSelected());
        editor.putBoolean(Consts.PREF_MM_IS_HELP_BTN_ON, this.helpBtn.isSelected());
        editor.commit();
        
        if(this.tm != null)
        {
        	this.tm.update();
        }
    }
    /*------------------------------------------------------------------------ON------------------------------------------------------------------------*/
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	if(this.mediaPlayerManager != null)
    	{
    		// Frees every player this screen created.
    		this.mediaPlayerManager.releaseAll();
    	}
    } 
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	this.commitPreferences();
    	   	
    	// Only the theme is stopped; a click sound that has started finishes on its own.
    	this.mediaPlayerManager.stop(MP_MAINTHEME);
    }
    
   @Override public void onResume()
   {
   	   super.onResume();
   	   
   	   // Runs on each resume so that the ad view is removed once ads have been turned off.
   	   this.disableAd();
   	   
   	   this.viewSelector.selectAll(false);
   	   
   	   this.mediaPlayerManager.play(this, MP_MAINTHEME,
   	   ViewHelper.UriFromRes(getResources(), R.raw.main_audio_theme), true, this.soundBtn.isSelected());   
   	
   	   // Cleared here so that a menu button can navigate again after the user returns from the
   	   // screen it opened.
   	   this.started = false;
   }
    /*---------------------------------------------------------------------INNER--------------------------------------------------------------------------*/
   	interface IIntentBtn {void run();}
}
