/*
 * Pairs each billing item kind with the short type string returned by getType.
 */
package com.lorrenor.glasscore.payments.enums;

public enum GPlayItemType
{
	IN_APP		("inapp"),
	SUBSCRIPTION("subs");
	
	private String type;
	
	private GPlayItemType(String type)
	{
		this.type = type;
	}

	public String getType() 
	{
		return type;
	}
}
