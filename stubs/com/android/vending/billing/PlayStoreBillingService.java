// Stand-in for the Play Store's billing service (billing service, not rebuilt). It answers unpaid:
// billing is supported, products come from the catalogue handed in (the Play Console's data; at most
// 20 asked for at a time, as the Play Store allows), a known product gets a BUY_INTENT for the store
// screen, nothing is owned and nothing can be consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayStoreBillingService extends IInAppBillingService.Stub
{
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	private static final int RESULT_OK = 0;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final int RESULT_ITEM_NOT_OWNED = 8;
	private static final int MAX_SKUS_PER_QUERY = 20;

	private final Context mContext;
	private final HashMap<String, String> mCatalogue = new HashMap<String, String>();

	// catalogue: a JSON array of products, each with productId, type, price, title and description
	public PlayStoreBillingService(Context context, String catalogue) throws JSONException
	{
		mContext = context;
		JSONArray products = new JSONArray(catalogue);
		for (int i = 0; i < products.length(); i++)
		{
			JSONObject product = products.getJSONObject(i);
			mCatalogue.put(product.getString("productId"), product.toString());
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		// Always 0 here, whatever the version or type, where the real service can refuse.
		return RESULT_OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus.size() > MAX_SKUS_PER_QUERY)
		{
			return response(RESULT_DEVELOPER_ERROR);
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus)
		{
			if (mCatalogue.containsKey(sku))
			{
				details.add(mCatalogue.get(sku));
			}
		}
		Bundle result = response(RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!mCatalogue.containsKey(sku))
		{
			return response(RESULT_ITEM_UNAVAILABLE);
		}
		Intent storeScreen = new Intent(PURCHASE_ACTION).setPackage("com.android.vending");
		storeScreen.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		Bundle result = response(RESULT_OK);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, storeScreen, PendingIntent.FLAG_UPDATE_CURRENT));
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle result = response(RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		// Always 8, since nothing is ever owned here; the real service consumes owned purchases.
		return RESULT_ITEM_NOT_OWNED;
	}

	private static Bundle response(int code)
	{
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", code);
		return result;
	}
}
