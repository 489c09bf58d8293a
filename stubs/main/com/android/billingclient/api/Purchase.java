// Stand-in for a Google Play Billing purchase: here every purchase made is a paid one.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase
{
	public @interface PurchaseState
	{
		int PURCHASED = 1;
	}

	private final String mSku;

	Purchase(String sku)
	{
		mSku = sku;
	}

	/**
	 * This value is fixed here, whereas the library also reports PENDING purchases.
	 */
	public int getPurchaseState()
	{
		return PurchaseState.PURCHASED;
	}

	public ArrayList<String> getSkus()
	{
		ArrayList<String> skus = new ArrayList<String>();
		skus.add(mSku);
		return skus;
	}
}
