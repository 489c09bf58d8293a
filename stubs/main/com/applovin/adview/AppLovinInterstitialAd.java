// Stand-in for AppLovin's interstitial: showing it writes it to the log.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

public class AppLovinInterstitialAd
{
	public static void show(Context context)
	{
		Log.i("AppLovin", "AppLovin interstitial shown");
	}
}
