/*
 * Purchase states whose ordinal order is their integer code, with valueOf turning such a code back
 * into a state.
 */
package com.lorrenor.glasscore.payments.enums;

public enum GPlayPurchaseStatus 
{
	PURCHASED,
	CANCELLED,
	REFUNDED,
	RESTORED;
	
	public static GPlayPurchaseStatus valueOf(int ordinal)
    {
        GPlayPurchaseStatus[] values = values();
        // Out-of-range codes, such as -1 or 4, fall back to CANCELLED instead of throwing.
        if (ordinal < 0 || ordinal >= values.length)
        {
            return CANCELLED;
        }
        return values[ordinal];
    }	
}
