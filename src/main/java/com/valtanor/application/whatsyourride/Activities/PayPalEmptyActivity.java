/*
 * Runs a PayPal checkout for one shop package and records the purchase when it succeeds. onCreate
 * shows a spinner, reads the price and package name from the extras and, if both are set, starts
 * InitializeThread. That thread sets up the PayPal library off the UI thread and posts SUCCESS or
 * FAILURE to the handler, which launches checkout with request code 1. onActivityResult reports
 * the outcome in a dialog, marks the package bought on RESULT_OK and returns to ShopActivity with
 * the Request and WYCVIEW_ID extras carried over.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.LeaksManager;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Widgets.AppRater;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;

public class PayPalEmptyActivity extends Activity 
{
	// PayPal server environment
	private static final int server = 1;
	private static final String PAYPAL_APP_ID = "YOUR_PAYPAL_APP_ID";	
	// handler messages sent by InitializeThread
	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;
	/**
	 * Zero price and an empty name are the defaults when no extras arrive; either one blocks the
	 * purchase at the check in onCreate.
	 */
	private float price = 0.0f;
	private String subStateName = "";
	private DatabaseHelper db;		
	private ProgressDialog mSpinner;	
	SharedPreferences appPreferences;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
		overridePendingTransition (R.anim.fade, R.anim.hold);
		                
		mSpinner = new ProgressDialog(PayPalEmptyActivity.this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(getString(R.string.system_message_loading));
		mSpinner.show();		
		
		appPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
		
		Intent intent = getIntent();		
		Bundle bundle = intent.getExtras();        		
        
		db = new DatabaseHelper(this);
		
        if(bundle != null)
        {        	
        	price = bundle.getFloat("BUNDLE_SHOP_PRICE");
        	subStateName = bundle.getString("BUNDLE_SHOP_SUBSTATE");
        }
        
        // Both a positive price and a non-empty package name are required; otherwise an error
        // alert is shown and no PayPal work starts.
        if(price > 0 && subStateName.length() > 0)
        {
        	InitializeThread saveLikesThread = new InitializeThread();
            saveLikesThread.start();
        }
        else
        {
        	Util.showAlert(PayPalEmptyActivity.this, getString(R.string.system_warning), getString(R.string.system_message_error));
        	mSpinner.dismiss();
        }
	}
	
	/**
	 * Created along with the activity on the UI thread, so messages sent from InitializeThread are
	 * handled there and may touch dialogs.
	 */
	private Handler handler = new Handler() 
	{
        public void handleMessage(Message message) 
        {
        	// the screen was left while PayPal loaded
        	if(mSpinner == null)
        		return;
        	
        	// The connection is checked again here, so a drop during setup shows the internet
        	// warning instead of the result.
        	if(ApplicationHelper.CheckInternetConnection(PayPalEmptyActivity.this))
        	{
        		switch (message.what) 
        		{
	        		case SUCCESS: 
	        		{	        				        		
						startPurchase(subStateName, price);	
						break;
	        		}        		
	        		// After its alert this case falls through to default, which only breaks, so
	        		// the spinner is still dismissed below.
	        		case FAILURE:  
	        		{		
	        			Util.showAlert(PayPalEmptyActivity.this, getString(R.string.system_warning), "Could not initialize the PayPal library.");
	        		}		
	        		default:  
	        		{
	        			break;
	        		}
        		}
        	}
        	else
        	{
        		Util.showAlert(PayPalEmptyActivity.this, getString(R.string.system_warning), getString(R.string.system_message_check_internet_connection));
        	}
        	
        	mSpinner.dismiss();      				
        }
    };
    
    public void startPurchase(String subStateName, float price)
    {
    	PayPalPayment newPayment = new PayPalPayment();
    	newPayment.setCurrencyType("USD");		
    	newPayment.setRecipient("merchant@store.example");		
    	// Going through the string keeps the short decimal form: 0.99f becomes BigDecimal 0.99,
    	// while new BigDecimal(0.99f) would give 0.9900000095367431640625.
    	newPayment.setSubtotal(new BigDecimal(String.valueOf(price)));
    	newPayment.setPaymentType(0);		
    	newPayment.setMerchantName("WYR Store");						
    	newPayment.setDescription(subStateName + " package for WYR");

    	if(PayPal.getInstance() !=null)
    	{
    		Intent checkoutIntent = PayPal.getInstance().checkout(newPayment, PayPalEmptyActivity.this);
        	startActivityForResult(checkoutIntent, 1);
    	}
    }
    
    /**
     * Creates the PayPal singleton only when getInstance returns null, so an existing instance is
     * reused. InitializeThread calls it a second time after an OutOfMemoryError.
     */
    public void initPayPal()
	{
    	System.gc();
    	PayPal pp = PayPal.getInstance();
    	
    	LeaksManager.getThis().monitorObject(pp);
    	
    	System.gc();
    	
    	if(pp == null)
    	{
    		PayPal.initWithAppID(this, PAYPAL_APP_ID, server).setLanguage("en_US");
    	}    	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 1)
		{
			final Intent shop = new Intent(); 
			shop.setClass(PayPalEmptyActivity.this, ShopActivity.class);
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
	        
	        // getInt returns 0 for a missing key, so an absent Request or WYCVIEW_ID is passed on
	        // to the shop as 0.
	        if(bundle != null)
	        {
	        	shop.putExtra("Request", bundle.getInt("Request"));
	        	shop.putExtra("WYCVIEW_ID", bundle.getInt("WYCVIEW_ID"));
	        }
			
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PayPalEmptyActivity.this);
			alertBuilder.setCancelable(false);
						
			switch (resultCode)
			{
				// 0 and -1 are Activity.RESULT_CANCELED and RESULT_OK.
				case 0:
				{
					alertBuilder.setTitle("CANCELED");
					alertBuilder.setMessage("The transaction has been cancelled.");
					break;
				}
				case -1:
				{
					// The package name is flagged as bought in the object returned for this
					// device's encrypted IMEI, then updateMainData is called to store it.
					MainDataObject main = StaticDBData.getMainDataObject(db, ViewHelper.getIMEICrypt(getContentResolver()));
					main.purchasedPackages.put(subStateName, true);
					StaticDBData.updateMainData(db, ViewHelper.getIMEICrypt(getContentResolver()));
					
					alertBuilder.setTitle(getString(R.string.system_notification));
					alertBuilder.setMessage(getString(R.string.shop_message_success_bought));							
					
					// While this preference is false the rating dialog is offered, and its finish
					// callback, not the Ok button, returns to the shop.
					if(!appPreferences.getBoolean("PREF_APPRATER_MONEY_PROMT", false))
					{					
						AppRater.ShowRateDialog(PayPalEmptyActivity.this, appPreferences, "PREF_APPRATER_MONEY_PROMT", new AppRater.OnFinishDialogListener()
						{
							public void onFinish()
							{								
								startActivity(shop);
								finish();
							}
						});
					}					
					break;
				}
				// This case reads PayPal's error message and error ID from the result extras, so
				// it expects a non-null data intent.
				case 2:
				{
					alertBuilder.setTitle("FAILURE");
					alertBuilder.setMessage(data.getStringExtra("com.paypal.android.ERROR_MESSAGE") + " Error ID: " + data.getStringExtra("com.paypal.android.ERROR_ID"));
					break;
				}
			}	
			
			alertBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					// Ok returns to the shop for every result except a success that still has a
					// rating prompt pending, which the rating dialog's callback handles.
					if(resultCode != -1 || appPreferences.getBoolean("PREF_APPRATER_MONEY_PROMT", false))
					{						
						startActivity(shop);
						finish();
					}
					
					dialog.cancel();
				}
			});	
			
			alertBuilder.create().show();
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		if(db != null)
		{
			db.close();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		mSpinner.dismiss();
		// Nulling the spinner tells the handler to ignore a result that arrives after the screen
		// is gone.
		mSpinner = null;
	}
	
	private class InitializeThread extends Thread 
	{
        @Override
        public void run()
        {
        	// Without a connection, setup is skipped and the check below reports FAILURE unless an
        	// instance was already initialised.
        	if(ApplicationHelper.CheckInternetConnection(PayPalEmptyActivity.this))
        	{        		
        		try
        		{
        			initPayPal();
        		}
        		catch(OutOfMemoryError e)
        		{
        			// There is one retry after an OutOfMemoryError. A second error propagates and
        			// ends the thread before any message is sent.
        			System.gc();
        			initPayPal();
        		}
        		finally
        		{
        			System.gc();
        		}
			}
        	
        	// Success needs both an instance and a finished library initialisation; a created but
        	// uninitialised instance still counts as FAILURE.
        	if(PayPal.getInstance() != null && PayPal.getInstance().isLibraryInitialized())
        	{
        		handler.sendEmptyMessage(SUCCESS);
        	}
        	else
        	{
        		handler.sendEmptyMessage(FAILURE);
        	}
        }
    }
}
