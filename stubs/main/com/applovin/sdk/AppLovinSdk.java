// Stand-in for the AppLovin ad SDK: it serves plain ads itself; the interstitial stand-ins log each one shown.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk
{
	private static final AppLovinSdk sInstance = new AppLovinSdk();

	public static void initializeSdk(Context context)
	{
		Log.i("AppLovin", "AppLovin initialized");
	}

	public static AppLovinSdk getInstance(Context context)
	{
		return sInstance;
	}

	/** The SDK is its own ad service here. */
	public AppLovinSdk getAdService()
	{
		return this;
	}

	public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener)
	{
		// Calls back at once; AppLovin loads over the network first.
		listener.adReceived(new AppLovinAd(size));
	}
}
