/*
 * Shows a non-cancelable full-screen ad dialog whose Skip button counts down from 20 seconds
 * before it can be used. onShow starts a countdown thread that lowers waited once per second and
 * posts each value to the button through updateSkipButtonText; at zero the button is enabled and
 * the dialog becomes cancelable. Skip, Back after the countdown and an ad click all call the skip
 * listener and dismiss. An ad click also marks the event passed to show(String) as unavailable and
 * starts its timer, and onDismiss interrupts the countdown.
 */
package com.valtanor.application.whatsyourride.Advertising.Ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;
import com.valtanor.application.whatsyourride.R;
import com.inneractive.api.ads.InneractiveAdEventsListener;
import com.inneractive.api.ads.InneractiveAdView;

public class AdDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, InneractiveAdEventsListener
{
	Button skipButton;
	String event;
	Thread skipButtonThread;

	/**
	 * Countdown length in seconds; each tick of the countdown thread sleeps 1000 ms.
	 */
	int delay = 20;
	/**
	 * Lock time in milliseconds passed to the event timer after an ad click: 600000 ms is 10
	 * minutes.
	 */
	int adLockTime = 600000;
	/**
	 * Seconds left on the countdown; written by the countdown thread and reset by onShow.
	 */
	int waited = delay;
	
	public AdDialog(Context context) 
	{
		super(context, R.style.AdDialog);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_window);  
        
		skipButton = (Button)findViewById(R.id.skipButton);
		this.setOnShowListener(this);
		this.setOnDismissListener(this);
		
		skipButton.setEnabled(false);		
		skipButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				if (onClickSkipListener != null)
					onClickSkipListener.onClick();
				dismiss();
			}
        });
		
		InneractiveAdView adView = (InneractiveAdView)findViewById(R.id.adView);
        adView.setListener(this);
	
        // Back and outside touches are ignored until updateSkipButtonText sets the dialog
        // cancelable at zero.
        setCancelable(false);
	}
	
	public void show(String event) 
	{
		super.show();
		// onClickAd passes this event to StaticApplicationHelper, so it must be set before an ad
		// can be clicked.
		this.event = event;
	}
	
	OnClickSkipListener onClickSkipListener;
	public void setOnClickSkipListener(OnClickSkipListener listener) {
		this.onClickSkipListener = listener;
	}
	
	public interface OnClickSkipListener {
		public abstract void onClick();
	}

	@Override
	public void onShow(DialogInterface dialog) 
	{
		// Each show restarts the countdown at 20, whatever value an earlier showing left behind.
		waited = delay;
		updateSkipButtonText(waited);
		setCancelable(false);
		try
		{
			skipButtonThread.start();
		}
		catch (Exception e) 
		{
			// thread not created yet or already used: create a fresh one
			initButtonThread();
			skipButtonThread.start();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		// Interrupting wakes the countdown from sleep(), so it stops instead of counting down on a
		// dialog that is no longer shown.
		skipButtonThread.interrupt();
	}	
	
	public void updateSkipButtonText(final int newVal)
	{		
		// Views may be changed only on the UI thread, so the update is posted to the button, which
		// holds it while the dialog is not shown.
		if (skipButton != null)
		{
			final String strVal = String.valueOf(newVal);
			skipButton.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					if (skipButton != null)
					{
						skipButton.setEnabled(false);
						// With newVal 20 the button reads "Skip 20"; at 0 it reads "Skip", becomes
						// enabled and the dialog can be cancelled.
						if (newVal > 0)
							skipButton.setText("Skip " + strVal);
						else
						{
							skipButton.setEnabled(true);
							skipButton.setText("Skip");
							setCancelable(true);
						}
					}
				}
			});
		}
	}
	
	public void initButtonThread()
	{
		skipButtonThread = new Thread()
		{
			public void run()
			{
				// interrupted() also clears the thread's interrupt flag, so only an interrupt that
				// arrives during sleep() stops the loop.
				if (!this.interrupted())
				{
					try
					{
						skipButton.post(new Runnable() 
						{
							@Override
							public void run() 
							{
								skipButton.setEnabled(false);
							}
						});
						// Twenty one-second ticks take waited from 20 to 0, and each new value is
						// sent to the button text.
						while(waited > 0 )
						{
							sleep(1000);
							waited--;
							updateSkipButtonText(waited);
						}
					}
					catch (InterruptedException ie)
					{
						// thread interrupted
					}
				}
			}
		};	
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{
    		// After the countdown, Back acts like Skip: it calls the listener, dismisses the
    		// dialog and then passes the key on to the default handling.
    		if (skipButton.isEnabled())
    		{
    			if (onClickSkipListener != null)
    				onClickSkipListener.onClick();
    			dismiss();
    		}
    		else
    		{
    			// While the button is disabled, Back is consumed here so the ad cannot be closed.
    			return true;
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    
	//--------------------------------------
	// Inneractive Callbacks
	//--------------------------------------
	
	@Override
	public void onFailedToReceiveAd(InneractiveAdView adView) {
	    Log.i("InneractiveTestActivity", "onFailedToReceiveAd...");
	}
	
	@Override
	public void onReceiveAd(InneractiveAdView adView) {
	    Log.i("InneractiveTestActivity", "onReceiveAd...");
	}
	
	@Override
	public void onClickAd(InneractiveAdView adView) 
	{
        Log.i("InneractiveTestActivity", "onClickAd...");
        if (onClickSkipListener != null)
			onClickSkipListener.onClick();
        
        // The event is marked unavailable, then its timer is started with the 10 minute lock.
        StaticApplicationHelper.setTimerEventAvailable(false, event);
        StaticApplicationHelper.StartEventTimer(adLockTime, event);
        
		dismiss();
	}
}
