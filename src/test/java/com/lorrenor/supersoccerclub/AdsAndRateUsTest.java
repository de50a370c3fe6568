/*
 * Tests SuperSoccerClub's ad and rate-us entry points, with ShadowSuperSoccerClub counting reward
 * callbacks. Only the rewarded zone pays out. The rate-us dialog appears after three events and is
 * posted on the main looper, and its three buttons decide whether it comes back.
 */
package com.lorrenor.supersoccerclub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSuperSoccerClub.class)
public class AdsAndRateUsTest
{
	private SuperSoccerClub activity;

	@Before
	public void startGame() throws Exception
	{
		// The counter is static, so it is zeroed before each launch.
		ShadowSuperSoccerClub.rewards = 0;
		activity = FreshStart.launch();
	}

	@Test
	public void rewardedVideoZoneRewardsWhenWatchedToTheEnd()
	{
		SuperSoccerClub.CheckAdAvailable("rewardedVideoZone");
		assertTrue(SuperSoccerClub.IsAdAvailable());

		// Here ShowAd on the rewarded zone completes at once and gives one reward.
		SuperSoccerClub.ShowAd("rewardedVideoZone");
		assertEquals(1, ShadowSuperSoccerClub.rewards);
	}

	@Test
	public void otherZonesAndSkippedVideosGiveNoReward()
	{
		// The default zone pays nothing.
		SuperSoccerClub.ShowAd("defaultVideoZone");
		assertEquals(0, ShadowSuperSoccerClub.rewards);

		SuperSoccerClub.ShowAd("rewardedVideoZone");
		// A completion with true adds no reward beyond the one ShowAd already gave.
		activity.onVideoCompleted("rewardedVideoZone", true);
		assertEquals(1, ShadowSuperSoccerClub.rewards);
	}

	private AlertDialog rateUs(int events)
	{
		for (int i = 0; i < events; i++)
		{
			SuperSoccerClub.SendRateUsEvent();
		}
		// No dialog exists right after the calls; it is posted and shows only once the main looper
		// idles.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Reset so the next call sees only a dialog it caused itself.
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void rateUsPromptsOnTheMainLooperAfterEnoughEventsAndRateOpensTheStore()
	{
		// Two events show nothing, and the third brings the dialog, so the count carries across
		// calls.
		assertNull(rateUs(2));
		AlertDialog dialog = rateUs(1);

		// Rate opens the store page for the package and stops any further prompts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.lorrenor.supersoccerclub", market.getDataString());
		assertNull(rateUs(3));
	}

	@Test
	public void rateUsLaterCountsAgainAndNoThanksStopsThePrompt()
	{
		// Later restarts the count: two more events show nothing, and the third brings the dialog
		// back.
		rateUs(3).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idleMainLooper();
		assertNull(rateUs(2));

		// No thanks ends the prompts for good.
		rateUs(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleMainLooper();
		assertNull(rateUs(3));
	}
}
