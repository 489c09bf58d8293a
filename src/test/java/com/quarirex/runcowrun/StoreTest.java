/*
 * Checks the store path between GameActivity and Google Play Billing, whose client is set per test
 * through static fields on BillingClient: what is on sale, whether the service connects, and
 * whether a purchase is paid. The game's callbacks are read from NativeSide.sCalls, which the
 * @Before clears after the launch so that only the test's own calls appear. @After resets the
 * static fields, which would otherwise carry over into the next test.
 */
package com.quarirex.runcowrun;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import game.NativeSide;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store through Google Play Billing, the game's callbacks read from the native side's record. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
	/**
	 * The expected callback for the single product: its id, title, description and price, in that
	 * order, taken from the JSON put on sale below.
	 */
	private static final String LOADED_AD_REMOVAL = "updateStoreItem[adremoval, Remove ads, No more ads, $0.99]";

	@Before
	public void launchWithAdRemovalOnSale() throws Exception
	{
		BillingClient.sOnSale.add(new SkuDetails("{\"productId\":\"adremoval\",\"title\":\"Remove ads\",\"description\":\"No more ads\",\"price\":\"$0.99\"}"));
		GameHarness.launch();
		NativeSide.sCalls.clear();
	}

	@After
	public void restoreTheStore()
	{
		BillingClient.sOnSale.clear();
		BillingClient.sPaid = false;
		BillingClient.sServiceAvailable = true;
	}

	@Test
	public void loadStoreHandsTheGameEachItemThenReportsLoaded()
	{
		GameActivity.loadStore();

		// One updateStoreItem per product on sale comes first, then one onStoreLoaded.
		assertEquals(Arrays.asList(LOADED_AD_REMOVAL, "onStoreLoaded[]"), NativeSide.sCalls);
	}

	@Test
	public void loadStoreWithoutTheBillingServiceReportsAnError()
	{
		BillingClient.sServiceAvailable = false;
		GameActivity.loadStore();

		// When the billing connection fails, the game gets only the error callback, with no items.
		assertEquals(Arrays.asList("onStoreError[]"), NativeSide.sCalls);
	}

	@Test
	public void aPaidPurchaseReportsTheItemPurchased()
	{
		GameActivity.loadStore();
		BillingClient.sPaid = true;
		GameActivity.purchaseItem("adremoval");

		// The purchase callback follows the two loading callbacks, in the order the calls were
		// made.
		assertEquals(Arrays.asList(LOADED_AD_REMOVAL, "onStoreLoaded[]", "itemPurchased[adremoval]"), NativeSide.sCalls);
	}

	@Test
	public void anUnpaidPurchaseReportsAnError()
	{
		GameActivity.loadStore();
		GameActivity.purchaseItem("adremoval");

		assertEquals(Arrays.asList(LOADED_AD_REMOVAL, "onStoreLoaded[]", "itemPurchasedError[adremoval]"), NativeSide.sCalls);
	}

	@Test
	public void aPurchaseBeforeTheStoreLoadedReportsAnError()
	{
		GameActivity.purchaseItem("adremoval");

		// With no loadStore beforehand, the purchase fails, even though the product is on sale.
		assertEquals(Arrays.asList("itemPurchasedError[adremoval]"), NativeSide.sCalls);
	}
}
