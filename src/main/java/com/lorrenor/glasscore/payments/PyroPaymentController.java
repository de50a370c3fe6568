/*
 * Wraps an in-app billing service in one shared instance that loads product details, starts
 * purchases, checks purchase signatures and reports results to native code through GlassCoreNative
 * callbacks. init must run first, because it binds the service and creates the maps and sets that
 * the other methods read. getProductsInfo fills the product map in blocks and then copies owned
 * purchases into the pending-transaction map, keyed by order id. setBuyResult also adds finished
 * purchases to that map. finishGPlayTransactions removes entries and consumes those not registered
 * as non-consumable, while retrievePendingTransactions and restoreOldTransactions read the map
 * with or without those products.
 */
package com.lorrenor.glasscore.payments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lorrenor.glasscore.GlassCoreNative;
import com.lorrenor.glasscore.GlassCoreRequestCodes;
import com.lorrenor.glasscore.payments.enums.GPlayPurchaseStatus;
import com.lorrenor.glasscore.payments.gplay.GPlayTransactionInfo;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

public class PyroPaymentController {

	/* PROPERTIES */
	private Activity mContext;
	/**
	 * Billing service created in init. end unbinds it.
	 */
	private PyroBillingService mService;
	/**
	 * Starts true in init, then is ANDed with the service's init result, so a failed bind leaves
	 * it false and a later init call repeats the whole setup.
	 */
	private boolean mIsOK;
	/**
	 * Keys are lowercased product ids, which is why getProduct lowercases its argument.
	 */
	private HashMap<String, PyroProductInfo> mProducts;		// products accessed by product identifier
	/**
	 * Last array passed to getProductsInfo, in the caller's casing. PyroProductInfo.createFromJSON
	 * reads it back to restore that casing on the ids it parses.
	 */
	private String[] mProductIds;
	
	// Identifies all products 'owned' so far.
	private HashMap<String, GPlayTransactionInfo> mPendingGPlayTransactions;
	// Identifies all the non-consumable products from which the transactions were added to
	// mPendingGPlayTransactions map.
	private Set<String> mNonConsumableProductIds;
	// Used by finishTransactions to identify pending transactions associated to a specific UID.
	private Set<String> mTransactionUIDs;
	
	/**
	 * Base64 X.509 RSA public key used to check every purchase signature. It is replaced on each
	 * init call, even one that skips setup.
	 */
	private String mGplayKey;
	
	/* CONSTANTS */
	private static final String TAG_LOG = "Pyro Payment Controller";
	
	// Billing response codes
	private static final int RESPONSE_CODE_OK = 0;
	
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    
    /**
     * Bundle keys read from billing service replies.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    
    private static final String DETAILS_LIST = "DETAILS_LIST";
    
    
    /* INSTANCE & SINGLETON */
    
    private static PyroPaymentController mInstance;
    
    /**
     * Creates the instance on first call, so state set up by init is shared by every caller of
     * getInstance.
     */
    public static PyroPaymentController getInstance() {
    	if (PyroPaymentController.mInstance == null) {
    		PyroPaymentController.mInstance = new PyroPaymentController();
    	}
    	return PyroPaymentController.mInstance;
    }
    
    private PyroPaymentController() {}
    
    /* PUBLIC METHODS */
    
    /*
     * ALWAYS call mService.unbindService(mService) when this object should be destroyed!!
     */
    public boolean init(Activity ctx, String gplayKey) {
    	
    	mContext = ctx;
    	
    	mGplayKey = gplayKey;
    	
    	if (!this.mIsOK) {
    		this.mIsOK = true;
    		
    		this.mService = new PyroBillingService();
    		this.mService.setContext(mContext.getApplicationContext());
    		
    		this.mIsOK &= this.mService.init(ctx.getPackageName());
    		
    		this.mPendingGPlayTransactions = new HashMap<String, GPlayTransactionInfo>();
    		this.mTransactionUIDs = new HashSet<String>();
    		this.mNonConsumableProductIds = new HashSet<String>();
    		
    		mProducts = new HashMap<String, PyroProductInfo>();
    		
    		// Cleared so that only restoreOldTransactions turns on the all-products read.
    		mRetrieveAllProducts = false;
    		
    	} else {
    		Log.e("PYRO PAYMENTS", "initializing twice payment controller");
    	}
    	
    	return this.mIsOK;
    }
    
    public void end() {
    	// Setting mIsOK to false makes the next init rebuild the service and empty all maps and
    	// sets, which drops any pending transactions.
    	this.mService.unbindService(this.mService);
    	this.mIsOK = false;
    }
    
    public boolean isOK() { return this.mIsOK; } 
    
    public String[] getProductIds() { return mProductIds; }
    
    public PyroProductInfo getProduct(String productId) {
    	// Returns null for ids not loaded by getProductsInfo.
    	return this.mProducts.get(productId.toLowerCase());
    }

    public void setBuyResult(String result, String signature) {
    	GPlayTransactionInfo txn = GPlayTransactionInfo.createFromJSON(result);
    	// Only results whose nonce was issued by buyProduct or recorded by refreshPurchases are
    	// kept. If both arguments are null, failure is reported. Any other unmatched result is
    	// ignored without a callback.
    	if (mTransactionUIDs.contains(txn.getNonce())) {
    		
    		// A result that is not PURCHASED, or whose signature does not verify, is stored as
    		// CANCELLED but is still reported with the success flag true, so native code must
    		// inspect the status.
    		if (txn != null && (txn.getPurchaseStatus() != GPlayPurchaseStatus.PURCHASED 
    				|| !checkPaymentSignature(signature, result))) {
    			
    			// transaction did not complete successfully
    			txn.setPurchaseStatus(GPlayPurchaseStatus.CANCELLED);
    		}
    		
    		// Keyed by order id, so a repeated result for the same order replaces the earlier
    		// entry.
    		mPendingGPlayTransactions.put(txn.getOrderId(), txn);
    		GlassCoreNative.onBuyProduct(txn, true);
    	} else if (result == null && signature == null) {
    		GlassCoreNative.onBuyProduct(null, false);
    	}
    }
    
    public boolean checkPaymentsAvailable() {
    	return this.mService.isBillingSupported() == RESPONSE_CODE_OK;
    }
    
    public void buyProduct(String productId) {
    	
    	/* directly calls google billing API. */
    	
    	String uid = UUID.randomUUID().toString();
    	// The random UUID is sent as the purchase nonce. When the purchase JSON comes back,
    	// setBuyResult matches its nonce against this set.
    	mTransactionUIDs.add(uid);
    	
    	Bundle bundle = mService.buyProduct(productId.toLowerCase(), uid);
    	
    	// A null bundle produces no callback at all.
    	if (bundle != null) { 
	    	int responseCode = bundle.getInt(PyroPaymentController.RESPONSE_CODE);
	    	if (responseCode == PyroPaymentController.RESPONSE_CODE_OK) {
	    		PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
	    		
	    		try {
	    			// Starts the purchase screen under REQUEST_CODE_RECOVER_PAYMENT_SERVICES, the
	    			// request code under which the activity receives the result. The fill-in
	    			// Intent is empty and all flag values are zero.
	    			mContext.startIntentSenderForResult(pendingIntent.getIntentSender(), 
							GlassCoreRequestCodes.REQUEST_CODE_RECOVER_PAYMENT_SERVICES, 
							new Intent(), 
							0, 
							0, 
							0);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
					GlassCoreNative.onBuyProduct(null, false);
				}
	    	} else if (responseCode == 7) {
	    		// item already owned
	    		Iterator<GPlayTransactionInfo> iterator = mPendingGPlayTransactions.values().iterator();
	    		GPlayTransactionInfo txn;
	    		while (iterator.hasNext()) {
	    			txn = iterator.next();
	    			if (txn.getProductId().equalsIgnoreCase(productId)) {
	    				txn.setPurchaseStatus(GPlayPurchaseStatus.PURCHASED);
	    				// our app already purchased 
	    				GlassCoreNative.onBuyProduct(txn, true);
	    				return;
	    			}
	    		}
	    		GlassCoreNative.onBuyProduct(null, false);
	    	} else {
	    		Log.e(PyroPaymentController.TAG_LOG, "BuyProduct bundle::RESPONSE CODE Error:");
	    		GlassCoreNative.onBuyProduct(null, false);
	    		return;
	    	}
    	}
    }
    
    /**
     * Ids are order ids, the map's keys. Each transaction is removed and its nonce forgotten. Only
     * products not registered as non-consumable are consumed, so non-consumables stay owned for
     * later restores.
     */
    public void finishGPlayTransactions(String [] pendingTransactionsId) {
    	for (String txnId : pendingTransactionsId) {
    		GPlayTransactionInfo txn = mPendingGPlayTransactions.get(txnId);
    		mPendingGPlayTransactions.remove(txn.getOrderId());
    		
    		mTransactionUIDs.remove(txn.getNonce());
    		if(!mNonConsumableProductIds.contains(txn.getProductId())) {
    			mService.consumePurchase(txn.getPurchaseToken());
    		}
    		GlassCoreNative.onFinishTransaction(txn, true);
    	}
    }
    
    public PyroProductInfo [] getProductsInfo(String [] productIds) {
    	
    	/* directly calls google billing API. */
    	
    	mProductIds = productIds;
    	ArrayList<PyroProductInfo> products = new ArrayList<PyroProductInfo>();
    	List<String []> blockProducts = prepareBlockProducts(productIds);
    	for (String[] prodIds : blockProducts) {
    		Bundle result = this.mService.getInAppProducts(prodIds);
    		// Blocks with a null or non-OK reply are skipped, so the returned array can hold fewer
    		// products than were requested.
    		if (result != null && result.getInt(PyroPaymentController.RESPONSE_CODE) == PyroPaymentController.RESPONSE_CODE_OK) {
    			ArrayList<String> productList = result.getStringArrayList(DETAILS_LIST);
    			for (String productJSON : productList) {
    				PyroProductInfo product = PyroProductInfo.createFromJSON(productJSON);
    				products.add(product);
    				mProducts.put(product.getProductId().toLowerCase(), product);
    			}
    		}
    	}
    	
    	// Updates this.mPendingGPlayTransactions with pending transactions
    	this.refreshPurchases();
    	
    	return products.toArray( new PyroProductInfo[products.size()] );
    }

    /**
     * One-shot switch: restoreOldTransactions sets it, and the next retrievePendingTransactions
     * call reads it and then clears it.
     */
    private boolean mRetrieveAllProducts;
    public GPlayTransactionInfo [] retrievePendingTransactions() {
    	// The array is sized for the whole map and trimmed by copyOf to the count actually filled.
    	// For example, 3 entries with 1 non-consumable gives a 2-element result unless the flag is
    	// set.
    	GPlayTransactionInfo [] txns = new GPlayTransactionInfo[mPendingGPlayTransactions.size()];
    	int i = 0;
    	for (GPlayTransactionInfo txn : mPendingGPlayTransactions.values()) {
    		if (!mRetrieveAllProducts) {
    			if (!mNonConsumableProductIds.contains(txn.getProductId())) {
    				txns[i++] = txn;
    			}
    		} else {
    			txns[i++] = txn;
    		}
    	}
    	
    	mRetrieveAllProducts = false;
    	return Arrays.copyOf(txns, i);
    }
    
    @Deprecated
    public void processPendingTransaction(String transactionId) {
    	
    }
    
    /**
     * Stored in lowercase and added to the existing set. Only init empties it.
     */
    public void setNonConsumableProducts(String [] nonConsumableProducts) {
    	for (String product : nonConsumableProducts) {
    		mNonConsumableProductIds.add(product.toLowerCase());
    	}
    }
    
    public void restoreOldTransactions() {
    	// Makes the following read return every pending transaction; the loop then keeps only
    	// non-consumables. The callback is sent with true even when none remain.
    	mRetrieveAllProducts = true;
    	Vector<GPlayTransactionInfo> txnsTmp = new Vector<GPlayTransactionInfo>();
    	for (GPlayTransactionInfo txn : retrievePendingTransactions()) {
    		if(mNonConsumableProductIds.contains(txn.getProductId())) {
    			txnsTmp.add(txn);
    		}
    	}
    	GPlayTransactionInfo [] txns = new GPlayTransactionInfo[txnsTmp.size()];
    	txnsTmp.toArray(txns);
    	
    	GlassCoreNative.onRestoreOldTransactions(txns, true);
    }
    
    
    /* PRIVATE METHODS */
    
    private List<String []> prepareBlockProducts(String[] productIds) {
    	List<String []> blocks = new ArrayList<String []>();
    	// Copied into an ArrayList so subList can slice it.
    	List<String> products = new ArrayList<String>(Arrays.asList(productIds));
    	final int step = 20;
    	
    	int itemsCount = productIds.length;
		// With 45 ids: 2 full blocks of 20, then a remainder of 5, giving blocks [0,20), [20,40)
		// and [40,45). When the length is a multiple of 20, the final subList is empty and an
		// empty array is still added.
		int completeBlocksCount = itemsCount / step;
		int lastBlockItemsCount = itemsCount % step;
		
		for (int block = 0; block < completeBlocksCount; block++) {
			List<String> lst = products.subList(step * block, (step * block) + step);
			blocks.add(lst.toArray(new String[lst.size()]));
		}
		
		List<String> lst = products.subList(itemsCount - lastBlockItemsCount, itemsCount);
		blocks.add(lst.toArray(new String[lst.size()]));
		
		return blocks;			
	}
    
    private void refreshPurchases() {
    	// read and update mPendingGPlayTransactions with already purchased purchases
    	Bundle ownedProducts = mService.getPendingTransactions();
    	if (ownedProducts != null && ownedProducts.getInt(RESPONSE_CODE) == RESPONSE_CODE_OK) {
    		
    		// Data and signature lists are parallel by index. A missing signature becomes null,
    		// fails the check, and the purchase is skipped.
    		ArrayList<String> purchaseDataList = ownedProducts.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    		ArrayList<String> signatureList = ownedProducts.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
    		for (int i = 0; i < purchaseDataList.size(); i++) {
    			String strTxn = purchaseDataList.get(i);
    			String signature = (signatureList != null && i < signatureList.size()) ? signatureList.get(i) : null;
    			if (!checkPaymentSignature(signature, strTxn)) {
    				Log.e(TAG_LOG, "Owned purchase signature verification failed.");
    				continue;
    			}
    			GPlayTransactionInfo txn = GPlayTransactionInfo.createFromJSON(strTxn);
    			mPendingGPlayTransactions.put(txn.getOrderId(), txn);
    			// Recording the nonce lets setBuyResult accept a later result that carries the
    			// same nonce.
    			mTransactionUIDs.add(txn.getNonce());
    		}
    	}
    }
    
    private boolean checkPaymentSignature(String signature, String data) {
        // An empty or null payload or signature returns false without decoding the key.
        boolean verified = !TextUtils.isEmpty(data) && !TextUtils.isEmpty(signature);

        String base64EncodedPublicKey = mGplayKey;

        if (verified) {
        	// The key is decoded on every call. An invalid key makes getPublicKeyFromString throw
        	// IllegalArgumentException, which is not caught here.
        	PublicKey pkey = getPublicKeyFromString(base64EncodedPublicKey);
        	verified &= verifySignature(signature, data, pkey);
        }
        
        return verified;
    }
    
    private PublicKey getPublicKeyFromString(String pkey) {
    	try {
            // Flag 0 is Base64.DEFAULT.
            byte[] decodedKey = Base64.decode(pkey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // Turned into an unchecked exception, since the method's callers declare none.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG_LOG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }
    
    private boolean verifySignature(String signature, String payload, PublicKey pkey) {
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(pkey);
            sig.update(payload.getBytes());
            if (!sig.verify(Base64.decode(signature, 0))) {
                Log.e(TAG_LOG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG_LOG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(TAG_LOG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG_LOG, "Signature exception.");
        }
        // Each caught crypto exception is logged and treated as an unverified signature.
        return false;
    }

}
