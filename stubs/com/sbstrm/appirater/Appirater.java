// Replacement for the Appirater rate-prompt library (not served): the two calls the game makes.
// significantEvent counts events; appLaunched asks for a rating once enough have been counted,
// unless the user already rated or declined.
package com.sbstrm.appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts significant events in the appirater preferences file; once the count reaches three,
 * appLaunched shows a rate dialog unless Rate or No, thanks was chosen before, and Later resets
 * the count to zero.
 */
public class Appirater
{
	private static final String PREFS_NAME = "appirater";
	private static final String EVENT_COUNT = "event_count";
	private static final String RATED = "rated";
	private static final String DECLINED = "declined";
	private static final int EVENTS_UNTIL_PROMPT = 3;

	public static void significantEvent(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		prefs.edit().putInt(EVENT_COUNT, prefs.getInt(EVENT_COUNT, 0) + 1).commit();
	}

	public static void appLaunched(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		if (prefs.getBoolean(RATED, false) || prefs.getBoolean(DECLINED, false)
				|| prefs.getInt(EVENT_COUNT, 0) < EVENTS_UNTIL_PROMPT)
		{
			return;
		}
		showRateDialog(context, prefs);
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs)
	{
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());

		new AlertDialog.Builder(context)
			.setTitle("Rate " + appName)
			.setMessage("If you enjoy " + appName + ", would you mind taking a moment to rate it?")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					prefs.edit().putBoolean(RATED, true).commit();
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
				}
			})
			.setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					prefs.edit().putBoolean(DECLINED, true).commit();
				}
			})
			.setNeutralButton("Later", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					prefs.edit().putInt(EVENT_COUNT, 0).commit();
				}
			})
			.show();
	}
}
