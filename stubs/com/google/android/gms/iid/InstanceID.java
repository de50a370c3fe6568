// Stand-in for Google Play services' InstanceID (push service, not rebuilt): hands out a registration
// token for the sender id while the device is online, and fails as the service does when it is not.
package com.google.android.gms.iid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID
{
	private final Context mContext;
	private final String mId = UUID.randomUUID().toString();

	private InstanceID(Context context)
	{
		mContext = context;
	}

	public static InstanceID getInstance(Context context)
	{
		// Fresh random id per call, unlike Play services, which keeps one.
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException
	{
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected())
		{
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return mId + ":" + scope + ":" + authorizedEntity;
	}
}
