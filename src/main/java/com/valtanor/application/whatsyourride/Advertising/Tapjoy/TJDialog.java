/*
 * Dialog that shows the user's Tapjoy currency balance and opens the Tapjoy offer wall. onCreate
 * inflates the layout, wires the buttons and calls initTapjoy, which sets up the Tapjoy connection
 * and its video, focus and earned-points listeners. Each time the dialog is shown, onShow calls
 * update, which asks Tapjoy for the point total. The answer comes back through getUpdatePoints,
 * which posts the text change to the Handler created with the dialog.
 */
package com.valtanor.application.whatsyourride.Advertising.Tapjoy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtanor.application.whatsyourride.R;
import com.tapjoy.TJCVirtualGoods;
import com.tapjoy.TJCVirtualGoodsConnection;
import com.tapjoy.TJCVirtualGoodsData;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.tapjoy.VGStoreItem;

import java.util.ArrayList;

public class TJDialog extends Dialog implements View.OnClickListener, TapjoyNotifier, DialogInterface.OnShowListener, TapjoyEarnedPointsNotifier 
{
	TextView currencyAmount;
	
	Button buyBtn;
	Button getMoreCurrencyBtn;
	Button cancelBtn;
	
	TJCVirtualGoodsConnection tjcVirtualGoodsConnection;
	
	/**
	 * The Handler is tied to the looper of the thread that builds the dialog, so Runnables posted
	 * through it change the TextView on that thread, whichever thread the callback came from.
	 */
	final Handler mHandler = new Handler();
	 
	public TJDialog(Context context) 
	{
		super(context, R.style.AdDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wyrshop_tapjoy);
		
		// Registering for show events means the balance is asked for again on every showing, not
		// only the first.
		setOnShowListener(this);
		
		currencyAmount = (TextView)findViewById(R.id.currencyAmount);
		
		buyBtn = (Button)findViewById(R.id.getMoreBtn);
		getMoreCurrencyBtn = (Button)findViewById(R.id.buyBtn);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);

		buyBtn.setOnClickListener(this);
		getMoreCurrencyBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		initTapjoy();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onShow(DialogInterface dialog) 
	{
		update();
	}
	
	public void update()
	{
		// If no Tapjoy instance exists, no request is made and the amount text stays as it was.
		TapjoyConnect tc = TapjoyConnect.getTapjoyConnectInstance();
		
		if (tc != null)
			tc.getTapPoints(this);
	}
	
	public void initTapjoy()
	{
	     // This runs first so that the later getTapjoyConnectInstance calls in this method have an
	     // instance to use.
	     TapjoyConnect.requestTapjoyConnect(getContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
	     TapjoyConnect.getTapjoyConnectInstance().initVideoAd(new TapjoyVideoNotifier()
	     {
			@Override
			public void videoReady() 
			{
				
			}
			@Override
			public void videoError(int statusCode) 
			{
				Log.i("EASY_APP", "VIDEO ERROR: " + statusCode);
				// The switch has only a default branch, so every status code is simply logged.
				switch(statusCode)
				{
				default:
					return;
				}
			}
			
			@Override
			public void videoComplete() 
			{
				
			}
	     });
		 TapjoyConnect.getTapjoyConnectInstance().setUserDefinedColor(0x5599);
		 TapjoyConnect.getTapjoyConnectInstance().checkForVirtualGoods(null);
		 
		 TapjoyConnect.getTapjoyConnectInstance().setFocusListener(new ExtendedFocusListener());
     	TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
	}
	
    /**
     * Asks the connection for up to 25 store items starting at index 0. It returns null for a null
     * or empty response, or when anything throws, after logging the exception.
     */
    protected ArrayList<VGStoreItem> getAllStoreItemsFromServer(Void... nothing) 
    {
        try {
            String response = tjcVirtualGoodsConnection.getAllStoreItemsFromServer(0, 25);
            
            if (response != null && response.length() > 0)
                return TJCVirtualGoodsData.parseVGItemListResponse(response, 0, getContext());
        } 
        catch (Exception e) {
            TapjoyLog.e("Tapjoy", "exception: " + e.toString());
        }
        return null;
    }
	
	@Override
	public void onClick(View v) 
	{
		// Only two ids act: getMoreBtn opens the Tapjoy offer wall and cancelBtn dismisses. A
		// click on the view with id buyBtn does nothing.
		if (v instanceof Button)
		{
			int id = v.getId();
			switch(id) 
			{
			case(R.id.getMoreBtn):
		
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			    						
			break;
			case(R.id.cancelBtn):
				dismiss();
			break;
			}
		}
	}
	
	public void setCurrencyValue(final String name, final int value)
	{
        mHandler.post(new Runnable() 
        {
			@Override
			public void run() 
			{
		          // For example, a name of "Coins" and a value of 150 show "Coins: 150".
		          currencyAmount.setText(name + ": " + value);
			}
        });
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) 
	{
		Log.i("EASY_APP", "currencyName: " + currencyName);
		Log.i("EASY_APP", "pointTotal: " + pointTotal);
		setCurrencyValue(currencyName, pointTotal);
	}

	@Override
	public void getUpdatePointsFailed(String error)
	{
		Log.i("EASY_APP", "getTapPoints error: " + error);
        // The failure is only logged; the posted Runnable is empty, so the displayed amount does
        // not change.
        mHandler.post(new Runnable() { public void run() {}});
	}
	
	   /**
	    * Focus changes from the Tapjoy virtual goods screens are only logged.
	    */
	   public class ExtendedFocusListener implements TJCVirtualGoods.FocusListener {
	        @Override
	        public void onFocusLost() 
	        {
	        	Log.i("EASYAPP", "onFocusLost");
	        }
	    
	        @Override
	        public void onFocusGain() 
	        {
	        	Log.i("EASYAPP", "onFocusGain");
	        }
	    }

	/**
	 * Earned points do nothing here; the displayed total changes only when getUpdatePoints is
	 * called.
	 */
	@Override
	public void earnedTapPoints(int amount) {
		
	}
}
