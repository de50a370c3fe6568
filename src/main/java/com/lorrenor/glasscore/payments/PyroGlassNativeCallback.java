/*
 * Implements IPyroNotificable by passing each purchase result and finished-transaction result,
 * with its success flag, straight to the matching GlassCoreNative static method.
 */
package com.lorrenor.glasscore.payments;

import com.lorrenor.glasscore.GlassCoreNative;
import com.lorrenor.glasscore.payments.gplay.GPlayTransactionInfo;

public class PyroGlassNativeCallback implements IPyroNotificable
{
	@Override
	public void onPurchase(GPlayTransactionInfo trans, boolean succes) 
	{
		GlassCoreNative.onBuyProduct(trans , succes);		
	}

	@Override
	public void onFinishTransaction(GPlayTransactionInfo trans, boolean succes) 
	{
		GlassCoreNative.onFinishTransaction(trans, succes);		
	}
}
