// Stand-in for StartApp's ad: it shows on back press and writes itself to the log.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd extends Ad
{
	public StartAppAd(Context context)
	{
	}

	public void onResume()
	{
	}

	public void onBackPressed()
	{
		Log.i("StartApp", "StartApp ad shown");
	}
}
