// Stand-in for an AppLovin ad: it knows only its size.
package com.applovin.sdk;

public class AppLovinAd
{
	public final AppLovinAdSize size;

	AppLovinAd(AppLovinAdSize size)
	{
		this.size = size;
	}
}
