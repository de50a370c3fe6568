/*
 * Immutable pair of an integer user id and a transaction id string, marked deprecated.
 */
package com.lorrenor.glasscore.payments.gplay;

@Deprecated
public class UserTransactionInfo 
{
	private int userId;
	private String transactionId;
	
	public UserTransactionInfo(int userId, String transactionId)
	{
		this.userId 		= userId;
		this.transactionId 	= transactionId;
	}
	
	public int getUserId()
	{
		return this.userId;
	}
	
	public String getTransactionId()
	{
		return this.transactionId;
	}
}
