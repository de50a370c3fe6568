/*
 * Drives GlassCoreNative's in-app billing end to end in Robolectric. The game is launched against
 * the billing service that Start registers with its three-product catalogue, and store answers are
 * simulated by calling onActivityResult as the store screen would. ShadowGlassCoreNative captures
 * the native callbacks. Setup clears those captures, relaunches from scratch and marks Remove_Ads
 * as the one non-consumable, which the pending and restore tests rely on.
 */
package com.lorrenor.glasscore;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lorrenor.glasscore.payments.PyroAsyncBillingReceiver;
import com.lorrenor.glasscore.payments.PyroPaymentController;
import com.lorrenor.glasscore.payments.PyroProductInfo;
import com.lorrenor.glasscore.payments.enums.GPlayPurchaseStatus;
import com.lorrenor.glasscore.payments.gplay.GPlayTransactionInfo;
import com.lorrenor.supersoccerclub.FreshStart;
import com.lorrenor.supersoccerclub.SuperSoccerClub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGlassCoreNative.class)
public class PaymentsTest
{
	private SuperSoccerClub activity;

	@Before
	public void startGame() throws Exception
	{
		// Cleared before launch so callbacks from an earlier test do not appear in this one's
		// static lists.
		ShadowGlassCoreNative.reset();
		activity = FreshStart.launch();
		// Cased differently from the catalogue id remove_ads; the pending and restore tests show
		// it still marks that product as non-consumable.
		GlassCoreNative.SetNonConsumableProducts(new String[] { "Remove_Ads" });
	}

	private Object[] lastBought()
	{
		// The latest onBuyProduct call as {transaction, success}; with none recorded, get(-1)
		// throws.
		return ShadowGlassCoreNative.bought.get(ShadowGlassCoreNative.bought.size() - 1);
	}

	private Intent storeScreen()
	{
		// The buy goes through startIntentSenderForResult; under Robolectric the sender is a
		// RoboIntentSender whose PendingIntent still holds the intent the store screen would
		// receive.
		RoboIntentSender sender = (RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest().intentSender;
		return shadowOf(sender.getPendingIntent()).getSavedIntent();
	}

	// the store screen answers with purchase data (no signature) carrying the buy's developerPayload
	private GPlayTransactionInfo buyWithPurchaseData(String productId, String payload) throws Exception
	{
		GlassCoreNative.DoBuyProduct(productId);
		// With null, the payload the game put on the buy intent is echoed back; any other value
		// imitates a purchase this app did not start.
		if (payload == null)
		{
			payload = storeScreen().getStringExtra("developerPayload");
		}
		// The productId is lowercased to match the catalogue ids, and no INAPP_DATA_SIGNATURE
		// extra is added.
		JSONObject purchase = new JSONObject().put("orderId", "order-" + productId).put("productId", productId.toLowerCase())
				.put("developerPayload", payload).put("purchaseTime", 1L).put("purchaseState", 0).put("purchaseToken", "token-" + productId);
		activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase.toString()));
		// Element 0 is the transaction handed to onBuyProduct; a failed buy would give null here.
		return (GPlayTransactionInfo) lastBought()[0];
	}

	@Test
	public void retrieveProductsInfoParsesPricesKeepsCasingAndLeavesUnknownOut()
	{
		PyroProductInfo[] products = GlassCoreNative.RetrieveProductsInfo(new String[] { "COINS_PACK", "Remove_Ads", "unknown", "coins_chest" });

		// The unknown id is dropped, so four ids give three products; lookup ignores case, yet
		// each result keeps the id as asked, e.g. COINS_PACK.
		assertEquals(3, products.length);
		HashMap<String, PyroProductInfo> byId = new HashMap<String, PyroProductInfo>();
		for (PyroProductInfo product : products)
		{
			byId.put(product.getProductId(), product);
		}
		PyroProductInfo coins = byId.get("COINS_PACK");
		PyroProductInfo removeAds = byId.get("Remove_Ads");
		assertEquals(0.99f, coins.getPrice(), 0f);
		// The catalogue string is split into number and symbol: "$0.99" gives 0.99 and "$".
		assertEquals("$", coins.getlocalizedPrice());
		// a no-break space before the symbol
		assertEquals(1.99f, removeAds.getPrice(), 0f);
		assertEquals("€", removeAds.getlocalizedPrice());
		assertEquals("Coins pack", coins.getTitle());
		// a thousands separator
		assertEquals(1050f, byId.get("coins_chest").getPrice(), 0f);
		assertEquals("₹", byId.get("coins_chest").getlocalizedPrice());
	}

	@Test
	public void retrieveProductsInfoAsksForMoreThanTwentyIdsInBlocks()
	{
		List<String> ids = new ArrayList<String>();
		// Forty fillers plus two real ids make 42, which is three blocks if blocks hold twenty;
		// remove_ads sits at index 3 in the first block and coins_pack comes last in the third, so
		// both being found means every block was asked.
		for (int i = 0; i < 40; i++)
		{
			ids.add("filler_" + i);
		}
		ids.add(3, "remove_ads");
		ids.add("coins_pack");

		PyroProductInfo[] products = GlassCoreNative.RetrieveProductsInfo(ids.toArray(new String[ids.size()]));

		assertEquals(2, products.length);
	}

	@Test
	public void buyProductStartsTheStoreAndAnUnpaidAnswerFails()
	{
		GlassCoreNative.DoBuyProduct("COINS_PACK");

		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		// 1001 is the request code the buy uses, and the sku sent to the store is the catalogue's
		// lowercase id.
		assertEquals(1001, request.requestCode);
		assertEquals("coins_pack", storeScreen().getStringExtra("sku"));
		// Nothing is reported until the store screen answers.
		assertTrue(ShadowGlassCoreNative.bought.isEmpty());

		activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		// A cancelled answer reports failure with no transaction.
		assertArrayEquals(new Object[] { null, false }, lastBought());
	}

	@Test
	public void buyUnknownProductFailsAtOnce()
	{
		GlassCoreNative.DoBuyProduct("unknown");

		// An id not in the catalogue never opens the store screen and fails at once.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		assertArrayEquals(new Object[] { null, false }, lastBought());
	}

	@Test
	public void purchaseDataWithoutSignatureIsKeptCancelledAndOnlyForThisAppsBuys() throws Exception
	{
		GPlayTransactionInfo txn = buyWithPurchaseData("COINS_PACK", null);

		assertEquals(true, lastBought()[1]);
		assertEquals("order-COINS_PACK", txn.getOrderId());
		// Purchase data without a signature is still reported as a success, but with status
		// CANCELLED.
		assertEquals(GPlayPurchaseStatus.CANCELLED, txn.getPurchaseStatus());

		buyWithPurchaseData("coins_pack", "a payload this app never sent");
		// A developerPayload this app never sent gets no callback at all, so the count stays at
		// one.
		assertEquals(1, ShadowGlassCoreNative.bought.size());
	}

	@Test
	public void pendingTransactionsAreTheConsumablesOnly() throws Exception
	{
		GPlayTransactionInfo coins = buyWithPurchaseData("coins_pack", null);
		buyWithPurchaseData("remove_ads", null);

		// Only coins_pack is pending; remove_ads, being non-consumable, is left out.
		assertArrayEquals(new GPlayTransactionInfo[] { coins }, GlassCoreNative.RetrievePendingTransactions());
	}

	@Test
	public void finishTransactionsReportsAndDropsThemFromPending() throws Exception
	{
		GPlayTransactionInfo coins = buyWithPurchaseData("coins_pack", null);

		// Finishing by order id reports the same transaction object with success and removes it
		// from the pending list.
		GlassCoreNative.FinishTransactions(new String[] { coins.getOrderId() });

		assertArrayEquals(new Object[] { coins, true }, ShadowGlassCoreNative.finished.get(0));
		assertEquals(0, GlassCoreNative.RetrievePendingTransactions().length);
	}

	@Test
	public void restoreOldTransactionsGivesBackTheNonConsumables() throws Exception
	{
		buyWithPurchaseData("coins_pack", null);
		GPlayTransactionInfo removeAds = buyWithPurchaseData("remove_ads", null);

		GlassCoreNative.RestoreOldTransactions();

		// Restore reports only the non-consumables, here remove_ads, as one array in a single
		// callback, while coins_pack stays pending.
		assertArrayEquals(new GPlayTransactionInfo[] { removeAds }, (Object[]) ShadowGlassCoreNative.restored.get(0)[0]);
		assertEquals(true, ShadowGlassCoreNative.restored.get(0)[1]);
		assertEquals(1, GlassCoreNative.RetrievePendingTransactions().length);
	}

	@Test
	public void billingBroadcastsAreHandledOnlyWhilePaymentsAreNotOk()
	{
		android.app.Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(PyroAsyncBillingReceiver.IN_APP_NOTIFY_ACTION));
		idleMainLooper();
		// Right after launch a notify broadcast leaves no PYRO ASYNC log.
		assertTrue(ShadowLog.getLogsForTag("PYRO ASYNC").isEmpty());

		// Once end() has run, each of the three broadcasts is handled and logged.
		PyroPaymentController.getInstance().end();
		app.sendBroadcast(new Intent(PyroAsyncBillingReceiver.IN_APP_NOTIFY_ACTION));
		app.sendBroadcast(new Intent(PyroAsyncBillingReceiver.RESPONSE_CODE_ACTION).putExtra("response_code", 4));
		app.sendBroadcast(new Intent(PyroAsyncBillingReceiver.PURCHASE_STATE_CHANGED_ACTION).putExtra("inapp_signed_data", "{}"));
		idleMainLooper();

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PYRO ASYNC");
		assertEquals("Received incoming call: IN_APP_NOTIFY_ACTION", logs.get(0).msg);
		// Response code 4 is logged by its name.
		assertTrue(logs.get(1).msg.endsWith("Status: RESULT_ITEM_UNAVAILABLE"));
		assertEquals(Log.ERROR, logs.get(3).type);
		// The empty signed data {} ends in an error-level log.
		assertEquals("There was a problem validating Payment info", logs.get(3).msg);
	}
}
