/*
 * Callback contract reporting a purchase result and a finished-transaction result, each with a
 * success flag.
 */
package com.lorrenor.glasscore.payments;

import com.lorrenor.glasscore.payments.gplay.GPlayTransactionInfo;

public interface IPyroNotificable
{
	void onPurchase(GPlayTransactionInfo trans, boolean succes);
	void onFinishTransaction(GPlayTransactionInfo trans, boolean succes);
}
