// Stand-in for Google Play Billing's connection callback.
package com.android.billingclient.api;

public interface BillingClientStateListener
{
	void onBillingServiceDisconnected();

	void onBillingSetupFinished(BillingResult billingResult);
}
