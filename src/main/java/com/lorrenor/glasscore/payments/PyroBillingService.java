/*
 * Wraps Google Play's in-app billing service (IInAppBillingService, API version 3) for one package
 * name. setContext must run before init, because bindService uses the attached base context. The
 * binder then arrives asynchronously in onServiceConnected and is kept in a static field. The
 * query and purchase methods forward to it with type "inapp" and turn a RemoteException into a
 * null Bundle or -1. The static field is null until the connection arrives and again after a
 * disconnect.
 */
package com.lorrenor.glasscore.payments;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class PyroBillingService extends Service implements ServiceConnection
{
	private static final int BILLING_API_VERSION = 3;
	/**
	 * Static, so every instance shares the one connected binder.
	 */
	private static IInAppBillingService m_billingService;
	private boolean m_isOK;
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private String m_packageName;
	
	public boolean init(String packageName)
	{
		// m_isOK only records whether bindService accepted the request; the connection itself may
		// not be up yet.
		m_isOK = bindToMarketBillingService();
		m_packageName = packageName;
		return m_isOK;
    }
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		Log.v("PYRO TEST BILLING", "Connecting to googlePlay Service");
		m_billingService = IInAppBillingService.Stub.asInterface(service);
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) 
	{
		Log.v("PYRO TEST BILLING", "googlePlay service stopped: " + name.getClassName());
		m_billingService = null;
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		// Returns null, so no client can bind to this service itself.
		return null;
	}
	
	public void setContext(Context context)
	{
		attachBaseContext(context);
	}
	
   /**
    * Binds to the MarketBillingService and returns true if the bind
    * succeeded.
    *
    * @return true if the bind succeeded; false otherwise
    */
   private boolean bindToMarketBillingService() 
   {
	   try
	   {
		    Log.i("PYRO TEST BILLING", "binding to InApp billing service");
		    
			Intent serviceIntent = new Intent(MARKET_BILLING_SERVICE_ACTION);
			// Restricts the intent to the Play Store package so that no other app can answer the
			// bind.
			serviceIntent.setPackage("com.android.vending");
			boolean success = bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
			
			if(success) 
			{
				return success;
			} 
			else 
			{
				Log.e("PYRO TEST BILLING", "Could not bind to service.");
			}
	   }
	   catch (SecurityException e) 
	   {
	       Log.e("PYRO TEST BILLING", "Security exception: " + e);
	   }
	   
	   // Reached both when bindService returns false and when it throws SecurityException.
	   return false;
   }

   
	public Bundle getInAppProducts(String[] inList) 
	{	
		Bundle querySkus = new Bundle();		
		ArrayList<String> pList = new ArrayList<String>();
		
		for(String item: inList)
		{
			// Ids are lowercased with the default locale, e.g. "Gold_Pack" is queried as
			// "gold_pack".
			pList.add(item.toLowerCase());
		}
		
		querySkus.putStringArrayList("ITEM_ID_LIST", pList);
		Bundle skuDetails = null;
		
		try 
		{
			skuDetails = m_billingService.getSkuDetails(BILLING_API_VERSION, m_packageName, "inapp", querySkus);
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		
		return skuDetails;
	}
	
	public int isBillingSupported()
	{
		// -1 stays as the result only if the remote call throws.
		int isSupported = -1;
		
		try 
		{
			isSupported = m_billingService.isBillingSupported(BILLING_API_VERSION, m_packageName, "inapp");
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		
		return isSupported;
	}
	
	public Bundle buyProduct(String productId, String uid)
	{
		Bundle buyProductBundle = null;
		
		try 
		{
			// uid is passed as the developer payload argument of getBuyIntent.
			buyProductBundle = m_billingService.getBuyIntent(BILLING_API_VERSION, m_packageName, productId, "inapp", uid);
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		
		return buyProductBundle;
	}
	
	public int consumePurchase(String purchaseToken)
	{
		int consume = -1;
		
		try 
		{
			consume = m_billingService.consumePurchase(BILLING_API_VERSION, m_packageName, purchaseToken);
			
		}
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		
		return consume;
	}
	
	public Bundle getPendingTransactions()
	{
		Bundle ownedItems = null;
		
		try 
		{
			// A null continuation token asks for the first page of owned items only.
			ownedItems = m_billingService.getPurchases(BILLING_API_VERSION, m_packageName, "inapp", null);
		}
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		
		return ownedItems;
	}
}
