// Stand-in for the Inneractive ad SDK (an outside ad service): the callbacks the app implements.
package com.inneractive.api.ads;

public interface InneractiveAdEventsListener
{
	void onReceiveAd(InneractiveAdView adView);

	void onFailedToReceiveAd(InneractiveAdView adView);

	void onClickAd(InneractiveAdView adView);
}
