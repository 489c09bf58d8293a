// Stand-in for Google Play Billing's client, with the served 4.0.0's signatures: the served library
// works only through the Play Store's billing service on a device. It sells nothing and answers each
// purchase as cancelled, unpaid; only a test's own call may change that through the fields below.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient
{
	public @interface BillingResponseCode
	{
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
	}

	public @interface SkuType
	{
		String INAPP = "inapp";
	}

	/** For tests only: the products on sale, whether purchases are paid, whether the billing service is there. */
	public static final List<SkuDetails> sOnSale = new ArrayList<SkuDetails>();
	public static boolean sPaid = false;
	public static boolean sServiceAvailable = true;

	private final PurchasesUpdatedListener mListener;

	private BillingClient(PurchasesUpdatedListener listener)
	{
		mListener = listener;
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder();
	}

	public static final class Builder
	{
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			mListener = listener;
			return this;
		}

		/**
		 * This does nothing here, whereas the library's build() throws unless pending purchases
		 * have been enabled.
		 */
		public Builder enablePendingPurchases()
		{
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(mListener);
		}
	}

	public void startConnection(BillingClientStateListener listener)
	{
		// This answers before returning, whereas Google Play Billing connects in the background
		// and calls back later.
		listener.onBillingSetupFinished(new BillingResult(sServiceAvailable ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
	{
		List<SkuDetails> found = new ArrayList<SkuDetails>();
		for (SkuDetails details : sOnSale)
		{
			if (params.getSkusList().contains(details.getSku()))
			{
				found.add(details);
			}
		}
		listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
	}

	/** Answers through the PurchasesUpdatedListener: paid only when a test has let purchases be paid. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		if (sPaid)
		{
			List<Purchase> purchases = new ArrayList<Purchase>();
			purchases.add(new Purchase(params.mSkuDetails.getSku()));
			mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
		}
		else
		{
			mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
		}
		return new BillingResult(BillingResponseCode.OK);
	}
}
