/*
 * A Robolectric shadow that replaces GlassCoreNative's three callbacks to the native game with
 * recorders, so tests that install it read each call, in order, from public static lists. These
 * lists are shared across tests in the JVM and are emptied only by reset, which must run before
 * each test.
 */
package com.lorrenor.glasscore;

import com.lorrenor.glasscore.payments.gplay.GPlayTransactionInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the JNI callbacks that the native game would get. Each call is {transaction(s), success}. */
@Implements(GlassCoreNative.class)
public class ShadowGlassCoreNative
{
	public static final List<Object[]> bought = new ArrayList<Object[]>();
	public static final List<Object[]> finished = new ArrayList<Object[]>();
	public static final List<Object[]> restored = new ArrayList<Object[]>();

	@Implementation
	protected static void onBuyProduct(GPlayTransactionInfo txnInfo, boolean bSuccess)
	{
		// bSuccess is boxed to a Boolean, so tests compare against boxed true or false.
		bought.add(new Object[] { txnInfo, bSuccess });
	}

	@Implementation
	protected static void onFinishTransaction(GPlayTransactionInfo txnInfo, boolean bSuccess)
	{
		finished.add(new Object[] { txnInfo, bSuccess });
	}

	@Implementation
	protected static void onRestoreOldTransactions(GPlayTransactionInfo[] txnInfo, boolean bSuccess)
	{
		restored.add(new Object[] { txnInfo, bSuccess });
	}

	public static void reset()
	{
		bought.clear();
		finished.clear();
		restored.clear();
	}
}
