// Stand-in for AppLovin's ad view: rendering an ad writes it to the log.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView
{
	public AppLovinAdView(AppLovinAdSize size, Context context)
	{
	}

	public void renderAd(AppLovinAd ad)
	{
		Log.i("AppLovin", "AppLovin " + ad.size + " ad rendered");
	}
}
