package com.lorrenor.supersoccerclub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Counts the rewarded-video JNI callbacks that the native game would get. */
@Implements(SuperSoccerClub.class)
public class ShadowSuperSoccerClub extends ShadowActivity
{
	/**
	 * Static, so tests must reset it; AdsAndRateUsTest does so before launching.
	 */
	public static int rewards;

	@Implementation
	protected static void onAddRewardedCallback()
	{
		rewards++;
	}
}
