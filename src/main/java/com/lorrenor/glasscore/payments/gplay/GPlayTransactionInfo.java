/*
 * Holds one purchase record, built either as a cancelled placeholder keyed by a nonce or parsed
 * from a purchase JSON string. The purchase status is stored as an int ordinal and turned back
 * into GPlayPurchaseStatus on read, so any out-of-range value reads as CANCELLED. Fields keep
 * their empty or -1 defaults when the input is empty, and a parse error keeps whatever fields were
 * already set.
 */
package com.lorrenor.glasscore.payments.gplay;

import com.lorrenor.glasscore.payments.enums.GPlayPurchaseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class GPlayTransactionInfo 
{
	private String mNonce = "";
	private String mProductId = "";
	private String mOrderId = "";
	private long   mPurchaseTime = -1L;
	/**
	 * Reads as CANCELLED until a parsed purchaseState or setPurchaseStatus replaces it.
	 */
	private int	   mPurchaseStatus = GPlayPurchaseStatus.CANCELLED.ordinal();
	private String mPurchaseToken = "";
	
	public static GPlayTransactionInfo createCancelled(String nonce)
	{
		GPlayTransactionInfo txn = new GPlayTransactionInfo();
		txn.mNonce				=nonce;
		// The nonce doubles as the order id, so a cancelled record still carries an identifier.
		txn.mOrderId			=nonce;
		txn.mPurchaseTime		=System.currentTimeMillis();
		txn.mPurchaseStatus		=GPlayPurchaseStatus.CANCELLED.ordinal();
		
		return txn;
	}
	
	public static GPlayTransactionInfo createFromJSON(String json)
	{
		GPlayTransactionInfo txn = new GPlayTransactionInfo();
		
		// Null or empty input returns the default record: empty strings, time -1 and status
		// CANCELLED.
		if(json!=null && !json.equals(""))
		{
			try
			{
				// Fields are assigned in order, so if a later key is missing, the JSONException
				// leaves the earlier ones set and the rest at their defaults.
				JSONObject jsonTxn 	=new JSONObject(json);
				txn.mProductId		=jsonTxn.getString("productId");
				txn.mNonce			=jsonTxn.getString("developerPayload");
				txn.mPurchaseTime	=jsonTxn.getLong("purchaseTime");
				// The raw integer is kept, so 1 reads back as CANCELLED and 7 also reads as
				// CANCELLED through the range fallback.
				txn.mPurchaseStatus	=jsonTxn.getInt("purchaseState");
				txn.mPurchaseToken	=jsonTxn.getString("purchaseToken");
				
				// fall back to the nonce when there is no orderId
				if(jsonTxn.has("orderId"))
				{
					txn.mOrderId=jsonTxn.getString("orderId");
				}
				else
				{
					txn.mOrderId=txn.mNonce;
				}
			}
			catch(JSONException ex)
			{
				
			}
		}
		return txn;
	}
	
	public String getPurchaseToken()
	{
		return mPurchaseToken;
	}
	
	public String getOrderId() 
	{
		return mOrderId;
	}

	/**
	 * The primitive is boxed into a Long.
	 */
	public Long getPurchaseTime() 
	{
		return mPurchaseTime;
	}

	public String getNonce() 
	{
		return mNonce;
	}

	public String getProductId() 
	{
		return mProductId;
	}
	
	public void setPurchaseStatus(GPlayPurchaseStatus status) 
	{
		mPurchaseStatus = status.ordinal();
	}
	
	public GPlayPurchaseStatus getPurchaseStatus()
	{
		return GPlayPurchaseStatus.valueOf(mPurchaseStatus);
	}	
}
