/*
 * Checks the state after a fresh launch: the activity is resumed, billing reports that payments
 * can be made, and RegistrationIntentService has been started.
 */
package com.lorrenor.supersoccerclub;

import com.lorrenor.glasscore.GlassCoreNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperSoccerClubTest
{
	@Test
	public void startsWithBillingConnectedAndGcmRegistrationStarted() throws Exception
	{
		SuperSoccerClub activity = FreshStart.launch();

		assertTrue(activity.isResumed());
		assertTrue(GlassCoreNative.DoCanMakePayments());
		assertEquals(RegistrationIntentService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
