// Stand-in for the PayPal mobile payments library (a billing service). A checkout never takes
// money: its screen ends as cancelled, so nothing is ever paid or unlocked through it.
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class PayPal
{
	private static PayPal instance;

	public static PayPal getInstance()
	{
		return instance;
	}

	public static PayPal initWithAppID(Context context, String appId, int server)
	{
		if (instance == null)
			instance = new PayPal();
		return instance;
	}

	/**
	 * Ignored here, unlike PayPal, which sets its checkout screens' language.
	 */
	public void setLanguage(String language)
	{
	}

	public boolean isLibraryInitialized()
	{
		return true;
	}

	public Intent checkout(PayPalPayment payment, Context context)
	{
		return new Intent(context, CheckoutActivity.class);
	}

	/** The checkout screen: it answers unpaid at once. */
	public static class CheckoutActivity extends Activity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
}
