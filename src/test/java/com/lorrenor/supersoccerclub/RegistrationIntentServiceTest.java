/*
 * Runs RegistrationIntentService as the host would after a fresh launch. It checks both of the
 * service's outcomes, the completion broadcast on the local bus and the SENT_TOKEN_TO_SERVER flag,
 * once with a network and once without.
 */
package com.lorrenor.supersoccerclub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest
{
	/**
	 * Actions of the completion broadcasts received, kept per test instance.
	 */
	private final List<String> completions = new ArrayList<String>();

	// runs the service that onCreate started, as the host does, and reports what was stored
	private Boolean register() throws Exception
	{
		FreshStart.launch();
		Context app = RuntimeEnvironment.getApplication();
		// Registered before the service runs so that its broadcast is not missed.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				completions.add(intent.getAction());
			}
		}, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

		// Robolectric only records started services, so the test takes the intent the launch used
		// and runs the service itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
		// LocalBroadcastManager delivers through the main looper, so it is idled before counting.
		idleMainLooper();

		// Exactly one completion is expected, whether or not a token was obtained.
		assertEquals(1, completions.size());
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
	}

	@Test
	public void registersWithGcmAndBroadcastsCompletion() throws Exception
	{
		assertEquals(true, register());
	}

	@Test
	public void offlineRegistrationIsRecordedAsNotSent() throws Exception
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the service ends up storing false; presetting true shows that the
		// flag is overwritten, not just left unset.
		shadowOf(cm).setActiveNetworkInfo(null);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).commit();

		assertEquals(false, register());
	}
}
