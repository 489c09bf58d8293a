// Stand-in for StartApp's ad load callback.
package com.startapp.android.publish;

public interface AdEventListener
{
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
