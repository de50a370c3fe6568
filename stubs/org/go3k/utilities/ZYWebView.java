// Stand-in for the game's ZYWebView helper (not in this repository): keeps the activity it is given.
package org.go3k.utilities;

import android.app.Activity;

public class ZYWebView
{
	public static Activity mActivity;

	public static void setActivity(Activity activity)
	{
		mActivity = activity;
	}
}
