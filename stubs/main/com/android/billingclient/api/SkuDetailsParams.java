// Stand-in for Google Play Billing's product details query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
	private List<String> mSkusList;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public List<String> getSkusList()
	{
		return mSkusList;
	}

	public static class Builder
	{
		private final SkuDetailsParams mParams = new SkuDetailsParams();

		public Builder setSkusList(List<String> skusList)
		{
			mParams.mSkusList = skusList;
			return this;
		}

		/**
		 * Ignored here; the library queries only products of this type.
		 */
		public Builder setType(String type)
		{
			return this;
		}

		public SkuDetailsParams build()
		{
			return mParams;
		}
	}
}
