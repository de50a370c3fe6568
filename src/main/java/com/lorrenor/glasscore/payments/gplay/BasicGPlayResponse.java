/*
 * Wraps a billing result Bundle and reads its integer RESPONSE_CODE as a GPlayResponseCode, and
 * subclasses read further keys from the same shared bundle field.
 */
package com.lorrenor.glasscore.payments.gplay;

import android.os.Bundle;

import com.lorrenor.glasscore.payments.enums.GPlayResponseCode;

public class BasicGPlayResponse 
{
	public static final String BILLING_RESPONSE_RESPONSE_CODE 	= "RESPONSE_CODE";
	
	protected Bundle bundle;

	public BasicGPlayResponse(Bundle bundle) 
	{
		this.bundle = bundle;
	}

	public GPlayResponseCode getResponseCode() 
	{
		// A missing key reads as 0 from Bundle.getInt, so it maps to RESULT_OK.
		return GPlayResponseCode.valueOf(bundle.getInt(BILLING_RESPONSE_RESPONSE_CODE));
	}
	
	public boolean isOk()
	{
		return getResponseCode() == GPlayResponseCode.RESULT_OK;
	}
}
