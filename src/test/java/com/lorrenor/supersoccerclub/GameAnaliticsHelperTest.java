/*
 * Checks what GameAnaliticsHelper passes to GameAnalytics by reading back entries logged under the
 * GameAnalytics tag. Each entry is a method name followed by its arguments in brackets, so the
 * tests pin down how the helper renames calls and converts arguments.
 */
package com.lorrenor.supersoccerclub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameAnaliticsHelperTest
{
	private static List<String> analytics()
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics"))
		{
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void eachCallReachesGameAnalyticsWithItsArguments()
	{
		GameAnaliticsHelper.initializeWithGameKey("game-key", "secret");
		// One call becomes two, info log and verbose log, with 1 giving true and 0 giving false.
		GameAnaliticsHelper.setupLog(1, 0);
		GameAnaliticsHelper.setupBuildVersion("android 1.2.0");
		// Semicolon-separated strings are split into arrays: "coins;gems" becomes [coins, gems].
		GameAnaliticsHelper.setupAvailableResources("coins;gems", "boost");
		// The helper appends two more arguments, store and signature, to the business event.
		GameAnaliticsHelper.SignalBusiness("USD", 99, "coins", "coins_pack", "shop", "txn-1");
		GameAnaliticsHelper.SignalEventWithFlowType(1, "coins", 50f, "reward", "match");
		GameAnaliticsHelper.SignalProgressionEventWithProgresionStatus(2, "league", "round1", "match3", 3);
		GameAnaliticsHelper.SignalDesignEvent("tutorial:done", 1);

		assertEquals(Arrays.asList(
				"initializeWithGameKey[game-key, secret]",
				"setEnabledInfoLog[true]",
				"setEnabledVerboseLog[false]",
				"configureBuild[android 1.2.0]",
				"configureAvailableResourceCurrencies[[coins, gems]]",
				"configureAvailableResourceItemTypes[[boost]]",
				"addBusinessEventWithCurrency[USD, 99, coins, coins_pack, shop, txn-1, store, signature]",
				"addResourceEventWithFlowType[1, coins, 50.0, reward, match]",
				"addProgressionEventWithProgressionStatus[2, league, round1, match3, 3]",
				"addDesignEventWithEventId[tutorial:done, 1]"), analytics());
	}

	@Test
	public void customDimensionsGoToTheirIndexAndSeverityIsMapped()
	{
		// Indexes 1, 2 and 3 pick numbered methods padded to two digits, such as 01 and 03, while
		// setupCustomDimension(4) and setCustomDimension(0) log nothing.
		GameAnaliticsHelper.setupCustomDimension(1, "free;paid");
		GameAnaliticsHelper.setupCustomDimension(3, "eu");
		GameAnaliticsHelper.setupCustomDimension(4, "ignored");
		GameAnaliticsHelper.setCustomDimension(2, "paid");
		GameAnaliticsHelper.setCustomDimension(0, "ignored");
		// Severity numbers map to names: 4 gives Error and 5 gives Critical.
		GameAnaliticsHelper.SignalErrorEvent(4, "no connection");
		GameAnaliticsHelper.SignalErrorEvent(5, "crash");

		assertEquals(Arrays.asList(
				"configureAvailableCustomDimensions01[[free, paid]]",
				"configureAvailableCustomDimensions03[[eu]]",
				"setCustomDimension02[paid]",
				"addErrorEventWithSeverity[Error, no connection]",
				"addErrorEventWithSeverity[Critical, crash]"), analytics());
	}
}
