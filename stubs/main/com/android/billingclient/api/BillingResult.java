// Stand-in for Google Play Billing's result of a call.
package com.android.billingclient.api;

public final class BillingResult
{
	private final int mResponseCode;

	BillingResult(int responseCode)
	{
		mResponseCode = responseCode;
	}

	public int getResponseCode()
	{
		return mResponseCode;
	}
}
