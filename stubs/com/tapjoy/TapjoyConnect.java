// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
// The user has no points and earns none; no virtual good is ever delivered. The offer wall is a
// plain dialog with no offers in it.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;

public final class TapjoyConnect
{
	private static TapjoyConnect instance;

	private final Context context;

	private TapjoyConnect(Context context)
	{
		this.context = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		instance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		notifier.getUpdatePoints("Points", 0);
	}

	/**
	 * The notifier is never called here; Tapjoy reports videoReady or videoError.
	 */
	public void initVideoAd(TapjoyVideoNotifier notifier)
	{
	}

	public void setUserDefinedColor(int color)
	{
	}

	public void checkForVirtualGoods(TJCVirtualGoods.TapjoyDownloadListener listener)
	{
	}

	/** The offer wall never takes the focus here. */
	public void setFocusListener(TJCVirtualGoods.FocusListener listener)
	{
	}

	/** No points are ever earned here. */
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier)
	{
	}

	public void showOffers()
	{
		new AlertDialog.Builder(context).setTitle("Offers").setMessage("No offers are available.")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
