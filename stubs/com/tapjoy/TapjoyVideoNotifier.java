// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
package com.tapjoy;

public interface TapjoyVideoNotifier
{
	void videoReady();

	void videoError(int statusCode);

	void videoComplete();
}
