package com.lorrenor.supersoccerclub;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;
import com.lorrenor.glasscore.payments.PyroBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game in Robolectric as the Android host would: the Play Store's billing service
 * (the stand-in, with a small catalogue) is there to bind, SuperSoccerClub is launched, the
 * service it starts is run, and the app's log is printed to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/**
	 * Three price formats for the parsers: a leading symbol, a decimal comma with a no-break space
	 * before a trailing symbol, and a thousands separator.
	 */
	public static final String CATALOGUE = "["
			+ "{\"productId\":\"coins_pack\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"Coins pack\",\"description\":\"A pack of coins\"},"
			+ "{\"productId\":\"remove_ads\",\"type\":\"inapp\",\"price\":\"1,99\u00A0€\",\"title\":\"Remove ads\",\"description\":\"No more ads\"},"
			+ "{\"productId\":\"coins_chest\",\"type\":\"inapp\",\"price\":\"₹1,050.00\",\"title\":\"Coins chest\",\"description\":\"A chest of coins\"}]";

	public static ActivityController<SuperSoccerClub> launch() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Must equal the intent the game binds with, action and package both, or the bind is not
		// answered by this service.
		Intent bind = new Intent(PyroBillingService.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", PlayStoreBillingService.class.getName()),
				new PlayStoreBillingService(app, CATALOGUE));
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(SuperSoccerClub.class).setup();
	}

	@Test
	public void start() throws Exception
	{
		// Set before launching so startup logs also reach the console.
		ShadowLog.stream = System.out;
		launch();
		// the host runs the service that the game started
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
	}
}
