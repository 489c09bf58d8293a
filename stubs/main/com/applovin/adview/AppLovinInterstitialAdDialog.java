// Stand-in for AppLovin's interstitial dialog.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;

public interface AppLovinInterstitialAdDialog
{
	void showAndRender(AppLovinAd ad);
}
