// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
package com.tapjoy;

public class TJCVirtualGoods
{
	public interface FocusListener
	{
		void onFocusLost();

		void onFocusGain();
	}

	public interface TapjoyDownloadListener
	{
	}
}
