// Stand-in for the AppBrain ad service: it shows no ads and writes each one it is asked for to the log.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain
{
	private static final AppBrain sAds = new AppBrain();

	public static void init(Context context)
	{
		Log.i("AppBrain", "AppBrain initialized");
	}

	public static AppBrain getAds()
	{
		return sAds;
	}

	public void showInterstitial(Context context)
	{
		Log.i("AppBrain", "AppBrain interstitial shown");
	}
}
