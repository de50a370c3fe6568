/*
 * Robolectric tests of PyroFrameworkNative's device services after a fresh launch. They cover
 * local notifications scheduled as alarms and posted when an alarm fires, cancelling them, string
 * storage in the UserDefaults preferences, and sharing and opening URLs through started
 * activities.
 */
package com.lorrenor.pyroframework.jni;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lorrenor.supersoccerclub.FreshStart;
import com.lorrenor.supersoccerclub.R;
import com.lorrenor.supersoccerclub.SuperSoccerClub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PyroFrameworkNativeTest
{
	private SuperSoccerClub activity;

	@Before
	public void startGame() throws Exception
	{
		activity = FreshStart.launch();
	}

	@Test
	public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception
	{
		// the app's clock, as the game reads it
		int timesec = (int) (ShadowSystem.currentTimeMillis() / 1000) + 3600;
		// The game takes an absolute time in seconds and turns it into an ELAPSED_REALTIME
		// trigger, that is, elapsed now plus the distance from now: with the clock at 1,000,000
		// ms, timesec is 4600 and the trigger is elapsedRealtime + 4,600,000 - 1,000,000, one hour
		// ahead.
		long expectedTrigger = SystemClock.elapsedRealtime() + timesec * 1000L - ShadowSystem.currentTimeMillis();
		PyroFrameworkNative.ScheduleNotification("Your team is rested", timesec);
		// Two schedules leave two alarms; the second one, at index 1, is fired below, and its
		// notification is posted under id 1, so the two schedules get different ids.
		PyroFrameworkNative.ScheduleNotification("Match day!", timesec);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(1);
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		assertEquals(expectedTrigger, alarm.getTriggerAtMs());

		// Sending the alarm's PendingIntent delivers its broadcast; idling the main looper lets
		// the receiver run and post.
		alarm.operation.send();
		idleMainLooper();

		ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification posted = notifications.getNotification(1);
		assertEquals(1, notifications.size());
		// The title is fixed to the app name, while the text is the message passed in.
		assertEquals("SuperSoccer Club", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Match day!", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_notification_icon, posted.getSmallIcon().getResId());
		// Tapping the notification opens SuperSoccerClub.
		assertEquals(SuperSoccerClub.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cancelling removes both the pending alarms and anything already posted.
		PyroFrameworkNative.CancelAllNotifications();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, notifications.size());
	}

	@Test
	public void cancelAllAfterARestartCancelsTheEarlierRunsAlarms() throws Exception
	{
		PyroFrameworkNative.ScheduleNotification("Your team is rested", (int) (ShadowSystem.currentTimeMillis() / 1000) + 3600);
		// The relaunch clears PyroFrameworkNative's singleton, so cancelling must still reach
		// alarms scheduled by the earlier run, not only ones the new instance knows of.
		activity = FreshStart.launch();

		PyroFrameworkNative.CancelAllNotifications();

		assertEquals(0, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void stringsAreSavedInUserDefaults()
	{
		PyroFrameworkNative.SetStringForKey("teamName", "Lorrenor FC");

		assertEquals("Lorrenor FC", PyroFrameworkNative.GetStringForKey("teamName"));
		// Values land in the SharedPreferences file named UserDefaults, opened with mode 0, which
		// is MODE_PRIVATE.
		assertEquals("Lorrenor FC", RuntimeEnvironment.getApplication().getSharedPreferences("UserDefaults", 0).getString("teamName", null));
		// A key that was never set reads back as an empty string, not null.
		assertEquals("", PyroFrameworkNative.GetStringForKey("neverSet"));
	}

	@Test
	public void shareOffersAChooserAndOpenUrlViewsTheUrl()
	{
		PyroFrameworkNative.Share("I just won the cup!");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share wraps an ACTION_SEND text intent in a chooser, and the inner intent travels as its
		// EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("I just won the cup!", send.getStringExtra(Intent.EXTRA_TEXT));

		// OpenURL starts ACTION_VIEW with the URL as the intent's data.
		PyroFrameworkNative.OpenURL("https://example.com/supersoccerclub");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/supersoccerclub", view.getDataString());
	}
}
