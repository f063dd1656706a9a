// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
package com.tapjoy;

import android.util.Log;

public class TapjoyLog
{
	public static void e(String tag, String message)
	{
		Log.e(tag, message);
	}
}
