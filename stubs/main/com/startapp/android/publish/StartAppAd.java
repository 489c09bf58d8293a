// Stand-in for StartApp's ad: it loads at once, shows on back press and writes itself to the log.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd extends Ad
{
	private AdEventListener mListener;

	public StartAppAd(Context context)
	{
	}

	public void onResume()
	{
	}

	public void loadAd(AdEventListener listener)
	{
		mListener = listener;
		listener.onReceiveAd(this);
	}

	public void onBackPressed()
	{
		Log.i("StartApp", "StartApp ad shown");
	}
}
