/*
 * Thin static wrappers that forward game calls to the GameAnalytics SDK, converting flat arguments
 * into the SDK's types: int flags become booleans, semicolon-separated strings become arrays, and
 * small indexes choose one of three custom-dimension slots. init configures the SDK from an
 * activity with fixed build and logging settings, while the other setup methods configure the same
 * options from caller-supplied values.
 */
package com.lorrenor.supersoccerclub;

import android.app.Activity;

import com.gameanalytics.sdk.GAErrorSeverity;
import com.gameanalytics.sdk.GameAnalytics;

public class GameAnaliticsHelper
{	
	public static void initializeWithGameKey(String key, String secret)
	{
		GameAnalytics.initializeWithGameKey(key, secret);
	}
	
	public static void setupLog(int enabledInfo, int enabledVerbose)
	{
		// Only the value 1 enables a log, and 0, 2 or -1 all disable it.
		GameAnalytics.setEnabledInfoLog(enabledInfo == 1);
		GameAnalytics.setEnabledVerboseLog(enabledVerbose == 1);
	}
	
	public static void setupBuildVersion(String version)
	{
		GameAnalytics.configureBuild(version);
	}
	
	public static void setupAvailableResources(String formatedCurrencies, String formatedTypes)
	{
		// For example, "gems;coins" becomes two currencies, and since split drops trailing empty
		// entries, "gems;" gives one.
		String[] currencies = formatedCurrencies.split(";");
		GameAnalytics.configureAvailableResourceCurrencies(currencies);
		
		String[] types = formatedTypes.split(";");
		GameAnalytics.configureAvailableResourceItemTypes(types);
	}
	
	// idx => 1 max dimension zones 3
	public static void setupCustomDimension(int idx, String formatedDimensions)
	{
		String[] dimensions = formatedDimensions.split(";");
		// Indexes outside 1 to 3 match no case and configure nothing.
		switch (idx) 
		{
		case 1:
			GameAnalytics.configureAvailableCustomDimensions01(dimensions);
			break;		
		case 2:
			GameAnalytics.configureAvailableCustomDimensions02(dimensions);
			break;		
		case 3:
			GameAnalytics.configureAvailableCustomDimensions03(dimensions);
			break;		
		}
	}
	
	// idx => 1 max dimension zones 3
	public static void setCustomDimension(int idx, String dimension)
	{
		// Same slot choice as setupCustomDimension, and any other index is ignored.
		switch (idx) 
		{
		case 1:
			GameAnalytics.setCustomDimension01(dimension);
			break;
		case 2:
			GameAnalytics.setCustomDimension02(dimension);
			break;
		case 3:
			GameAnalytics.setCustomDimension03(dimension);
			break;
		}
	}
	
	public static void SignalBusiness(String currency, int amount, String itemType, String itemId,
            String cardType, String transactionId)
	{
		// The last two arguments are the fixed strings "store" and "signature" rather than caller
		// values.
		GameAnalytics.addBusinessEventWithCurrency(currency, amount, itemType, itemId,
				cardType, transactionId, "store", "signature");
	}
	
	public static void SignalEventWithFlowType(int flowType, String currency, float amount, 
			String nodeId, String source)
	{
		GameAnalytics.addResourceEventWithFlowType(flowType, currency, amount, nodeId, source);
	}
	
	public static void SignalProgressionEventWithProgresionStatus(int progresionStatus, 
			String nodeId01, String nodeId02, String nodeId03, int score)
	{
		GameAnalytics.addProgressionEventWithProgressionStatus(progresionStatus, nodeId01, nodeId02, nodeId03, score);
	}
	
	public static void SignalDesignEvent(String eventId, int value)
	{
		GameAnalytics.addDesignEventWithEventId(eventId, value);		
	}
	
	public static void SignalErrorEvent(int severity, String errorMsg)
	{
		GameAnalytics.addErrorEventWithSeverity(GAErrorSeverity.valueOf(severity), errorMsg);		
	}
	
	public static void init(Activity act, String GPkey)
	{
		// Unlike initializeWithGameKey, this passes the activity, and it turns both logs on
		// whatever setupLog was given.
		GameAnalytics.initializeWithGameKey(act, "YOUR_GAMEANALYTICS_GAME_KEY", "YOUR_GAMEANALYTICS_SECRET_KEY");
		GameAnalytics.configureBuild("android 1.0.0");
		GameAnalytics.setEnabledInfoLog(true);
		GameAnalytics.setEnabledVerboseLog(true);
		GameAnalytics.setGooglePlayId(GPkey);
	}
}
