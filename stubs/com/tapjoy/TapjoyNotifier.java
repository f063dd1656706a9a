// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
