/*
 * Runs on the IntentService worker thread to fetch a GCM registration token for the sender id. It
 * then records in the default shared preferences whether that succeeded, and announces completion
 * through a local broadcast. The broadcast goes out whether or not a token was obtained, so
 * listeners must read the stored flag to learn the outcome.
 */
package com.lorrenor.supersoccerclub;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService
{
	private static final String TAG = "RegIntentService";
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public RegistrationIntentService()
	{
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		boolean sent = false;

		try
		{
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			Log.i(TAG, "GCM Registration Token: " + token);
			// Reached only when getToken returned without throwing; the token itself is only
			// logged here, not stored.
			sent = true;
		}
		catch (Exception e)
		{
			Log.d(TAG, "Failed to complete token refresh", e);
		}

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();

		Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}
}
