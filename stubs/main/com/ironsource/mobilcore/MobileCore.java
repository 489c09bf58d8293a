// Stand-in for the MobileCore ad SDK: its offer wall is ready once init has run, and showing it
// writes it to the log.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore
{
	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { ALL_UNITS }

	private static boolean sInitialized = false;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits)
	{
		sInitialized = true;
		Log.i("MobileCore", "MobileCore initialized");
	}

	public static boolean isOfferwallReady()
	{
		return sInitialized;
	}

	public static void showOfferWall(Activity activity, Object callback)
	{
		Log.i("MobileCore", "MobileCore offer wall shown");
	}
}
