// Stand-in for the Unity Ads SDK (ad service, not rebuilt): init reports an ad fetched at once,
// and show plays it to the end straight away through the listener.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds
{
	private static IUnityAdsListener mListener;
	private static Activity mActivity;
	private static String mZone;
	private static boolean mFetched;

	public static void init(Activity activity, String gameId, IUnityAdsListener listener)
	{
		mActivity = activity;
		mListener = listener;
		mFetched = true;
		listener.onFetchCompleted();
	}

	public static void changeActivity(Activity activity)
	{
		mActivity = activity;
	}

	public static void setZone(String zone)
	{
		mZone = zone;
	}

	public static boolean canShow()
	{
		return mFetched;
	}

	public static void show()
	{
		mListener.onShow();
		mListener.onVideoStarted();
		mListener.onVideoCompleted(mZone, false);
		mListener.onHide();
	}
}
