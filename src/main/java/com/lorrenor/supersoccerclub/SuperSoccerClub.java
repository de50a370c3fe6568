/*
 * Main game activity that loads the native libraries, stores itself as a static singleton on
 * creation, starts the GCM registration service and hands itself to the payment, native bridge,
 * analytics, ads and web view helpers. Activity results with the payment request code go to the
 * payment controller even when data is null. Static methods called from native code show or check
 * Unity Ads zones, and the ad callbacks update shared flags. A completed, unskipped rewarded video
 * calls back into native code, and SendRateUsEvent posts rating work to the main thread.
 */
package com.lorrenor.supersoccerclub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorrenor.glasscore.GlassCoreManager;
import com.lorrenor.glasscore.GlassCoreRequestCodes;
import com.lorrenor.glasscore.payments.PyroPaymentController;
import com.lorrenor.pyroframework.jni.PyroFrameworkNative;
import com.sbstrm.appirater.Appirater;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.go3k.utilities.ZYWebView;

public class SuperSoccerClub extends Cocos2dxActivity implements IUnityAdsListener
{
	static
	{
    	 // load the native libraries
         System.loadLibrary("glasscore");
         // Loading in a static initializer puts the libraries in place before any native method
         // such as onAddRewardedCallback can be called.
         System.loadLibrary("game");
	}

	//=================================== consts ===================================//	
    private static final String GPLAYKEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    //=================================== fields ===================================//
    static Activity mSingletonAct;
    /**
     * Both flags are static so the static JNI methods and the instance ad callbacks share them.
     */
    private static boolean bAdsAvailable = false;
    private static boolean bShowRewardedVideo = false;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Set first so that static methods reading mSingletonAct, such as SendRateUsEvent, have an
        // activity.
        mSingletonAct = this;
        
    	checkGooglePlayServices();   	    	
    	GlassCoreManager.getInstance().setContext(this);    	
        PyroPaymentController.getInstance().init(this, GPLAYKEY);
        // Must come before any native call into PyroFrameworkNative, since its static helpers need
        // the activity.
        PyroFrameworkNative.getInstance().setContext(this);
        GameAnaliticsHelper.init(this, GPLAYKEY);

        UnityAds.init(this, "YOUR_UNITY_ADS_GAME_ID", this);
        UnityAds.changeActivity(this);
        
        ZYWebView.setActivity(this);
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers this activity with Unity Ads again each time it returns to the foreground.
		UnityAds.changeActivity(this);
	}
    
    public void checkGooglePlayServices()
    {
    	Log.d("GCM", "Starting GCM service...");
    	Intent gcmIntent = new Intent(this, RegistrationIntentService.class);
        // Only starts RegistrationIntentService, and no availability check happens here.
        startService(gcmIntent);
    }    
    
    void nativeCrashed() 
    {
        // Helper method to print the native trace leading to this point in the code:
        // you may find this useful.
        new RuntimeException("crashed here (native trace should follow after the Java trace)").
              printStackTrace();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	switch (requestCode)
    	{
	    	case GlassCoreRequestCodes.REQUEST_CODE_RECOVER_PAYMENT_SERVICES:
	    		// Both stay null when no data intent arrives, and those nulls are passed on as
	    		// they are.
	    		String purchaseData			=null;
	    		String dataSignature		=null;
	    		
	    		if(data != null)
	    		{
	    			data.getIntExtra	("RESPONSE_CODE",0);
	    			purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	                dataSignature= data.getStringExtra("INAPP_DATA_SIGNATURE");
	    		}
	    		// always return something, even when user cancel
	    		
	    		PyroPaymentController.getInstance().setBuyResult(purchaseData,dataSignature);
	    		break;
	    	
    		default:
    			// Other request codes go to the base class handler.
    			super.onActivityResult(requestCode,resultCode,data);
    			break;
    	}
    }
    
    //=================================== JNI partial ===================================//
    public static void ShowAd(String zone)
    {
    	// Only the zone named rewardedVideoZone marks the next completed video as rewarding, and
    	// any other zone clears the flag.
    	bShowRewardedVideo = zone.equals("rewardedVideoZone");
    	
    	UnityAds.setZone(zone);
    	
    	// If the zone cannot show, nothing happens and no caller is told.
    	if (UnityAds.canShow())
    	{
    	  UnityAds.show();
    	}
    }
    
    public static void CheckAdAvailable(String zone)
    {
    	UnityAds.setZone(zone);
    	// Caches the result for IsAdAvailable, and the fetch callbacks can overwrite it later.
    	bAdsAvailable = UnityAds.canShow();
    }

    public static boolean IsAdAvailable()
    {
    	return bAdsAvailable;
    }

	public void onHide()
	{
	}

	public void onShow()
	{
	}

	public void onVideoStarted()
	{
		Log.d("UnityAds", "Video Started!");
	}

	public void onVideoCompleted(String rewardItemKey, boolean skipped)
	{
		if(skipped)
			Log.d("UnityAds", "Video was skipped!");
		else 
		{
			Log.d("UnityAds", "Video Completed!");
			// Uses the flag from the last ShowAd, so a completed video shown for another zone
			// grants no reward.
			if(bShowRewardedVideo)
			{
				onAddRewardedCallback();
			}
		}
	}

	public void onFetchCompleted()
	{
		bAdsAvailable = true;
	}

	public void onFetchFailed()
	{
		bAdsAvailable = false;
	}
	
	public static void SendRateUsEvent()
	{
		// Posting to the main looper runs the Appirater calls on the UI thread whatever thread
		// calls this, and it needs onCreate to have set mSingletonAct.
		Handler mainHandler = new Handler(mSingletonAct.getMainLooper());

		Runnable myRunnable = new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		    	Appirater.significantEvent(mSingletonAct);	
		    	Appirater.appLaunched(mSingletonAct);
		    } 
		};

		mainHandler.post(myRunnable);		 
	}
	
   	/**
   	 * Implemented in the native libraries loaded by the static block and called when a rewarded
   	 * video completes unskipped.
   	 */
   	public static native void onAddRewardedCallback();
}
