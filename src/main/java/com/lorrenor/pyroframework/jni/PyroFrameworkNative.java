/*
 * Bridges native calls to Android services through static helpers that share the activity stored
 * by setContext: string preferences in a private UserDefaults file, alarm-scheduled local
 * notifications, sharing and opening URLs. setContext must run before any of these helpers, since
 * each one dereferences mAct. Scheduled notifications get sequential ids from mNotificationId, and
 * each id serves as the broadcast PendingIntent request code and is remembered in
 * mSchedulledNotifications so that CancelAllNotifications can cancel its alarm.
 */
package com.lorrenor.pyroframework.jni;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorrenor.supersoccerclub.R;
import com.lorrenor.supersoccerclub.SuperSoccerClub;

import java.util.Vector;

public class PyroFrameworkNative 
{
	private static PyroFrameworkNative mInstance = null;

	/**
	 * Lazy singleton without synchronization, and building it also resets the static notification
	 * counter and list.
	 */
	public static PyroFrameworkNative getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new PyroFrameworkNative();
		}
		return mInstance;
	}
	
	public static Activity mAct;
	public static final String PREFS_NAME = "UserDefaults";
	public static int mNotificationId;
	public static Vector<Integer> mSchedulledNotifications;
	
	/**
	 * Resets the shared static counter to 0 and replaces the id list, so any instance created
	 * later loses track of ids already scheduled.
	 */
	public PyroFrameworkNative() 
	{
		super();
		
		mNotificationId = 0;
		mSchedulledNotifications = new Vector<Integer> (15);
	}	
	
	public static String GetStringForKey(String keyId) 
	{		
		SharedPreferences settings = mAct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Unknown keys return the empty string.
		String value = settings.getString(keyId, "");
		return value;
	}
	
	public static void SetStringForKey(String keyId, String value)
	{		
		SharedPreferences settings = mAct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(keyId, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	static void CancelAlarm(int id)
	{
		Intent notificationIntent = new Intent(mAct, NotificationPublisher.class);
		// FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists for this
		// request code, so only alarms that were registered get cancelled.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mAct, id,
				notificationIntent, PendingIntent.FLAG_NO_CREATE);

		if (pendingIntent != null)
		{
			AlarmManager alarmManager = (AlarmManager) mAct.getSystemService(mAct.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}
	
	public static void CancelAllNotifications()
	{
		// When the counter is 0, no ids are tracked in this process, so request codes 0 to 14 are
		// cancelled directly, which also removes alarms an earlier process registered under those
		// ids.
		if(mNotificationId == 0)
			for(int i=0; i<15; ++i)
				CancelAlarm(i);
		
		for(int id : mSchedulledNotifications)
		{
			CancelAlarm(id);
		}
		mSchedulledNotifications.clear();
		
		// Restarting at 0 reuses request codes whose alarms were just cancelled.
		mNotificationId = 0;
		
		NotificationManager nMgr = (NotificationManager) mAct.getSystemService(mAct.NOTIFICATION_SERVICE);
		
		// Also removes notifications already on screen.
		nMgr.cancelAll();
	}
	
	public static void ScheduleNotification(String message, int timesec)
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mAct);
		mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
		mBuilder.setContentTitle("SuperSoccer Club");
		mBuilder.setContentText(message);
		
		Intent clickNotificationIntent = new Intent(mAct, SuperSoccerClub.class);
		clickNotificationIntent.setAction(Intent.ACTION_MAIN);
		clickNotificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// that opens the launcher activity.
		PendingIntent clickNotificationPendingIntent = PendingIntent.getActivity(mAct, 0, clickNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(clickNotificationPendingIntent);
		
		Intent notificationIntent = new Intent(mAct, NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, mNotificationId);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, mBuilder.getNotification());
		// The current counter value is both the notification id extra and the request code, which
		// keeps each broadcast PendingIntent distinct so a later one does not replace an earlier
		// one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mAct, mNotificationId, notificationIntent, 0);
		
		mSchedulledNotifications.add(mNotificationId);
		++mNotificationId;
		
		// timesec is an absolute time in seconds; convert to an elapsed-realtime trigger
		long delayMillis = timesec*1000L - System.currentTimeMillis();
		// For example, timesec 1,000,000 is 1,000,000,000 ms, so with the wall clock at
		// 999,940,000 ms the delay is 60,000 ms, while a past time gives a negative delay.
		long futureInMillis = SystemClock.elapsedRealtime() + delayMillis;

		AlarmManager alarmManager = (AlarmManager) mAct.getSystemService(mAct.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so an alarm that falls due during sleep fires
		// at the next wake.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, futureInMillis, pendingIntent);
		
		// The counter was already incremented, so the logged id subtracts one.
		Log.v("ScheduleNotification", "Message = " + message + " | NotificationId = " + (mNotificationId-1) 
				+ " | DelayMillis = " +  delayMillis);
	}
	
	public static void Share(String message)
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sponsor");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		// The chooser lets the user pick the target app, and the subject extra is fixed text.
		mAct.startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	public static void OpenURL(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// startActivity throws ActivityNotFoundException if no app can view the URI.
		mAct.startActivity(i);
	}
	
	/**
	 * Instance method that sets the static activity every static helper uses, so it must run
	 * before them.
	 */
	public void setContext(Activity parentActivity)
	{
		mAct = parentActivity;
	}	
}
