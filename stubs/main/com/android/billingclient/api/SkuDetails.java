// Stand-in for Google Play Billing's product details, read from their JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
	private final JSONObject mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException
	{
		mJson = new JSONObject(jsonSkuDetails);
	}

	public String getSku()
	{
		return mJson.optString("productId");
	}

	public String getTitle()
	{
		return mJson.optString("title");
	}

	public String getDescription()
	{
		return mJson.optString("description");
	}

	public String getPrice()
	{
		return mJson.optString("price");
	}
}
