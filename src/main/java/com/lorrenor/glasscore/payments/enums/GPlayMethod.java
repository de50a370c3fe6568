/*
 * Lists the billing request methods, each carrying a string identical to its constant name, which
 * getMethodName returns so callers can pass a fixed string rather than the enum.
 */
package com.lorrenor.glasscore.payments.enums;

public enum GPlayMethod
{
	CHECK_BILLING_SUPPORTED	("CHECK_BILLING_SUPPORTED"),
	REQUEST_PURCHASE		("REQUEST_PURCHASE"),
	GET_PURCHASE_INFORMATION("GET_PURCHASE_INFORMATION"),
	CONFIRM_NOTIFICATIONS	("CONFIRM_NOTIFICATIONS"),
	RESTORE_TRANSACTIONS	("RESTORE_TRANSACTIONS");
	
	private String name;

	private GPlayMethod(String name)
	{
		this.name = name;
	}
	
	public String getMethodName()
	{
		return name;
	}
}
