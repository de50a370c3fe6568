// Stand-in for the GameAnalytics SDK (analytics service, not rebuilt): each call is written with its
// arguments to android.util.Log under the tag "GameAnalytics".
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

/**
 * Writes each call's name and arguments to the Android log under the tag GameAnalytics and sends
 * nothing anywhere, unlike the GameAnalytics SDK, which reports events to its service.
 */
public class GameAnalytics
{
	private static void log(String call, Object... args)
	{
		Log.i("GameAnalytics", call + Arrays.deepToString(args));
	}

	public static void initializeWithGameKey(String gameKey, String secretKey) { log("initializeWithGameKey", gameKey, secretKey); }
	public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) { log("initializeWithGameKey", gameKey, secretKey); }
	public static void setEnabledInfoLog(boolean enabled) { log("setEnabledInfoLog", enabled); }
	public static void setEnabledVerboseLog(boolean enabled) { log("setEnabledVerboseLog", enabled); }
	public static void configureBuild(String build) { log("configureBuild", build); }
	public static void configureAvailableResourceCurrencies(String[] currencies) { log("configureAvailableResourceCurrencies", (Object) currencies); }
	public static void configureAvailableResourceItemTypes(String[] types) { log("configureAvailableResourceItemTypes", (Object) types); }
	public static void configureAvailableCustomDimensions01(String[] dimensions) { log("configureAvailableCustomDimensions01", (Object) dimensions); }
	public static void configureAvailableCustomDimensions02(String[] dimensions) { log("configureAvailableCustomDimensions02", (Object) dimensions); }
	public static void configureAvailableCustomDimensions03(String[] dimensions) { log("configureAvailableCustomDimensions03", (Object) dimensions); }
	public static void setCustomDimension01(String dimension) { log("setCustomDimension01", dimension); }
	public static void setCustomDimension02(String dimension) { log("setCustomDimension02", dimension); }
	public static void setCustomDimension03(String dimension) { log("setCustomDimension03", dimension); }
	public static void setGooglePlayId(String googlePlayId) { log("setGooglePlayId", googlePlayId); }

	public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
			String cartType, String transactionId, String store, String signature)
	{
		log("addBusinessEventWithCurrency", currency, amount, itemType, itemId, cartType, transactionId, store, signature);
	}

	public static void addResourceEventWithFlowType(int flowType, String currency, float amount, String itemType, String itemId)
	{
		log("addResourceEventWithFlowType", flowType, currency, amount, itemType, itemId);
	}

	public static void addProgressionEventWithProgressionStatus(int progressionStatus, String progression01,
			String progression02, String progression03, int score)
	{
		log("addProgressionEventWithProgressionStatus", progressionStatus, progression01, progression02, progression03, score);
	}

	public static void addDesignEventWithEventId(String eventId, int value) { log("addDesignEventWithEventId", eventId, value); }
	public static void addErrorEventWithSeverity(GAErrorSeverity severity, String message) { log("addErrorEventWithSeverity", severity, message); }
}
