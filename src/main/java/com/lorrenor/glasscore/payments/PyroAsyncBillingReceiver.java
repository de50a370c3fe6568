package com.lorrenor.glasscore.payments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lorrenor.glasscore.payments.enums.GPlayResponseCode;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This broadcast receiver handles asynchronous messages from the MarketBillingService.
 * Examples of asynchronous messages are the response to a purchase intent, a refund
 * notification, and a purchase status change on the server (such as a purchase that is
 * later cancelled).
 */

public class PyroAsyncBillingReceiver extends BroadcastReceiver 
{
	private static final String LOG_TAG = "PYRO ASYNC";
	private static final String GPLAY_PUBLIC_KEY = "PUBLIC KEY";
	public static final String PURCHASE_STATE_CHANGED_ACTION =	"com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public static final String IN_APP_NOTIFY_ACTION = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String RESPONSE_CODE_ACTION = "com.android.vending.billing.RESPONSE_CODE";
	
	/**
	 * The RSA key factory and SHA1withRSA signature must stay matched. The key decoded from
	 * GPLAY_PUBLIC_KEY is an X.509-encoded RSA key.
	 */
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	* This is the entry point for asynchronous messages sent from Google Play.
	* Messages are only handled while the payment controller is not OK.
	*/
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		PyroPaymentController paymentController = PyroPaymentController.getInstance();
		
		// Returns before the action is inspected, so while the controller reports OK every
		// broadcast is dropped.
		if(paymentController.isOK())
		{
			return;
		}
		    
		if (IN_APP_NOTIFY_ACTION.equals(action)) 
		{
			Log.d(LOG_TAG, "Received incoming call: IN_APP_NOTIFY_ACTION");
			intent.getStringExtra("notification_id");
		} 
		else if (RESPONSE_CODE_ACTION.equals(action)) 
		{
			// -1 when the intent carries no request_id.
			long requestId = intent.getLongExtra("request_id", -1);
			// Falls back to code 5 when the intent carries no response_code.
			GPlayResponseCode responseCode = GPlayResponseCode.valueOf(intent.getIntExtra("response_code", 5));
			
			Log.d(LOG_TAG, "Received incoming call: RESPONSE_CODE_ACTION. "+"RequestID: "+requestId+" Status: " + responseCode);
		} 
		else if (PURCHASE_STATE_CHANGED_ACTION.equals(action)) 
		{
			//there's a transaction	
			Log.d(LOG_TAG, "Received incoming call: PURCHASE_STATE_CHANGED_ACTION");
		    String signature = intent.getStringExtra("inapp_signature");
		    String signedData = intent.getStringExtra("inapp_signed_data");
				
		    // Only data whose signature verifies reaches processOrder. Missing extras or a failed
		    // check are only logged.
		    if(checkPaymentSignature(signature, signedData))
		    {
		    	processOrder(signedData);
		    }
		    else
		    {
		    	Log.e(LOG_TAG, "There was a problem validating Payment info");
		    }
		}
	}

	/**
	 * Check the payment transaction signature
	 * @return true if it has all the conditions to make the purchase signature
	 */
	private boolean checkPaymentSignature(String purchaseSignature, String purchaseData) 
	{
		boolean result = true;
		
		// A null or empty payload or signature fails here, before any Base64 or key work is
		// attempted.
		result &= (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(purchaseSignature));
		
		if (result)
		{
			// The key is decoded again on every broadcast. The IllegalArgumentException from a
			// malformed key is not caught here, so it propagates out of onReceive.
			PublicKey key = getPublicKeyFromString(GPLAY_PUBLIC_KEY);
			result &= verifySignature(purchaseSignature, purchaseData, key);
		}	
		
		return result; 
	}

	/**
	 * Generates a PublicKey instance from a string containing the
	 * Base64-encoded public key.
	 * 
	 * @param strPublicKey
	 *            Base64-encoded public key
	 * @return PublicKey instance
	 */
	private PublicKey getPublicKeyFromString(String strPublicKey) 
	{
		KeyFactory keyFactory;
		PublicKey publicKey = null;
		try 
		{
			// Flag 0 is Base64.DEFAULT. Text that is not valid Base64 makes decode throw
			// IllegalArgumentException.
			byte[] decodedKey = Base64.decode(strPublicKey, 0);

			keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(
					decodedKey));
		} 
		catch (NoSuchAlgorithmException e) 
		{
			// A missing RSA implementation is treated as unrecoverable instead of being reported
			// as a failed check.
			throw new RuntimeException(e);
		} 
		catch (InvalidKeySpecException e) 
		{
			Log.e(LOG_TAG, "Invalid key specification.");
			throw new IllegalArgumentException(e);
		}
		return publicKey;
	}

	/**
	 * Verifies that the data was signed with the given signature.
	 * 
	 * @param publicKey
	 *            the public key corresponding to the private key that signed
	 *            the data
	 * @param signedData
	 *            the signed JSON data
	 * @param signature
	 *            the base64-encoded signature of the data
	 * @return true for valid signature
	 */
	private boolean verifySignature(String signature, String signedData, PublicKey publicKey) 
	{
		boolean valid = false;
		
		try 
		{
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			// getBytes() uses the platform default charset. The hashed bytes must be identical to
			// the ones that were signed.
			sig.update(signedData.getBytes());
			// A signature that is not valid Base64 throws IllegalArgumentException from decode,
			// and that exception is not among those caught below.
			if (!sig.verify(Base64.decode(signature, 0))) 
			{
				Log.e(LOG_TAG, "Signature verification failed.");
			}
			else
			{
				valid = true;
			}
		} 
		catch (NoSuchAlgorithmException e) 
		{
			// Every caught failure leaves valid false, so any error counts as a rejected
			// signature.
			Log.e(LOG_TAG, "NoSuchAlgorithmException.");
		} 
		catch (InvalidKeyException e) 
		{
			Log.e(LOG_TAG, "Invalid key specification.");
		} 
		catch (SignatureException e) 
		{
			Log.e(LOG_TAG, "Signature exception.");
		}
		
		return valid;
	}
    
    /**
     * Parses the GPlay returned order data. The parsed values are not used further.
     */
	private void processOrder(String data)
	{
    	try 
    	{
			JSONObject  jObject = new JSONObject(data);
			
			// Each get call throws JSONException when its key is missing or has the wrong type.
			// That ends the whole parse, skips the remaining orders, and lands in the catch.
			jObject.getLong("nonce");
			JSONArray orders = jObject.getJSONArray("orders");
			
			// An empty orders array simply runs no iterations.
			for(int iOrder = 0; iOrder < orders.length(); iOrder++)
			{
				JSONObject jData = orders.getJSONObject(iOrder);
				
				jData.getString("notificationId");
				jData.getString("orderId");
				jData.getString("productId");
				jData.getLong("purchaseTime");
				jData.getInt("purchaseState");
			}
		} 
    	catch (JSONException e) 
		{
    		Log.e(LOG_TAG, "Error parsing Google Play json data. Returned object is not JSON encoded");
			e.printStackTrace();
		}
	}
}
