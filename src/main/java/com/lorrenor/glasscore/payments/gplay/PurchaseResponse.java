/*
 * Adds accessors for the request id and the purchase PendingIntent to a billing response, reading
 * both from the wrapped bundle.
 */
package com.lorrenor.glasscore.payments.gplay;

import android.app.PendingIntent;
import android.os.Bundle;

public class PurchaseResponse extends BasicGPlayResponse
{
	private static final String BILLING_REQUEST_ID 		= "REQUEST_ID";
	private static final String BILLING_PURCHASE_INTENT = "PURCHASE_INTENT";

	public PurchaseResponse(Bundle bundle)
	{
		super(bundle);
	}

	public long getRequestId() 
	{
		// A missing REQUEST_ID reads as 0.
		return bundle.getLong(BILLING_REQUEST_ID);
	}

	public PendingIntent getPurchaseIntent() 
	{
		return bundle.getParcelable(BILLING_PURCHASE_INTENT);
	}
}
