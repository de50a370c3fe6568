/*
 * Launches SuperSoccerClub after clearing the static mInstance fields of three singletons, so each
 * launch builds them anew. It then idles the main looper so that work posted during startup has
 * run before the test goes on.
 */
package com.lorrenor.supersoccerclub;

import com.lorrenor.glasscore.GlassCoreManager;
import com.lorrenor.glasscore.payments.PyroPaymentController;
import com.lorrenor.pyroframework.jni.PyroFrameworkNative;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Starts the game as a new process would: its singletons from scratch, so no test depends on another. */
public class FreshStart
{
	public static SuperSoccerClub launch() throws Exception
	{
		return start().get();
	}

	public static ActivityController<SuperSoccerClub> start() throws Exception
	{
		ReflectionHelpers.setStaticField(PyroPaymentController.class, "mInstance", null);
		ReflectionHelpers.setStaticField(GlassCoreManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(PyroFrameworkNative.class, "mInstance", null);
		// Start.launch registers the billing service for binding before it builds the activity.
		ActivityController<SuperSoccerClub> activity = Start.launch();
		idleMainLooper();
		return activity;
	}
}
