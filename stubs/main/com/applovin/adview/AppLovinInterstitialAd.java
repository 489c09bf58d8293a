// Stand-in for AppLovin's interstitial: showing it writes it to the log.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * Unlike AppLovin's, these show no ad and only log.
 */
public class AppLovinInterstitialAd
{
	public static void show(Context context)
	{
		Log.i("AppLovin", "AppLovin interstitial shown");
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context)
	{
		return new AppLovinInterstitialAdDialog()
		{
			@Override
			public void showAndRender(AppLovinAd ad)
			{
				Log.i("AppLovin", "AppLovin " + ad.size + " ad shown");
			}
		};
	}
}
