// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier
{
	void earnedTapPoints(int amount);
}
