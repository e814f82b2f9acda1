/*
 * Tests the in-app purchase plug-in against the IAP.Store stub. The default store acts as unpaid
 * and unavailable, and a test can swap in a store that returns a purchase. The plug-in's once-only
 * flags are static, which is why the base class resets them before each test.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvovan.knightssaga.IabBroadcastReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.ConsumeData;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.PurchaseData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

public class UnityPluginZalvovanSIAPTest extends PluginTestCase
{
	private static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

	/**
	 * Finds the receivers of this type registered on the application for the purchases-updated
	 * action. The count shows whether InitIAP registered one.
	 */
	private static List<ShadowApplication.Wrapper> promoReceivers()
	{
		List<ShadowApplication.Wrapper> found = new ArrayList<ShadowApplication.Wrapper>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
		{
			if (w.getBroadcastReceiver() instanceof IabBroadcastReceiver && w.getIntentFilter().hasAction(PURCHASES_UPDATED))
			{
				found.add(w);
			}
		}
		return found;
	}

	@Test
	public void initIapRegistersThePurchasesReceiverOnceUntilDestroy()
	{
		UnityPluginZalvovanSIAP.InitIAP(true);
		UnityPluginZalvovanSIAP.InitIAP(true);
		idle();
		// The second InitIAP adds no second receiver.
		assertEquals(1, promoReceivers().size());

		activity.sendBroadcast(new Intent(PURCHASES_UPDATED));
		idle();
		// The broadcast makes the plug-in send the remaining transactions again, which are empty
		// with the default store.
		assertEquals("", lastSent("OnGetRemainTransactions"));

		// Calls onDestroy directly; it is the same method that Common reaches by reflection.
		UnityPluginZalvovanSIAP.onDestroy();
		assertEquals(0, promoReceivers().size());
	}

	@Test
	public void skuListIsRequestedOncePerProcess()
	{
		UnityPluginZalvovanSIAP.RequestSkuList("p1");
		idle();
		UnityPluginZalvovanSIAP.RequestSkuList("p2");
		idle();
		// The second request, for another product id, sends nothing, because the flag set by the
		// first request lasts for the process.
		assertEquals(1, Collections.frequency(sent(), "OnGetProducts([])"));
	}

	@Test
	public void unpaidStoreSendsEmptyRemainFailedPurchaseAndEmptyConsume()
	{
		UnityPluginZalvovanSIAP.GetRemainTransactions();
		UnityPluginZalvovanSIAP.Purchase("sku.gem", "resp");
		UnityPluginZalvovanSIAP.Consume(true, "x");
		idle();
		assertEquals("", lastSent("OnGetRemainTransactions"));
		// The default store's purchase fails with BILLING_UNAVAILABLE, and nothing is measured
		// under "Tune".
		assertEquals(Integer.toString(IAPResult.BILLING_UNAVAILABLE), lastSent("OnPurchaseFailed"));
		assertEquals("", lastSent("OnConsume"));
		assertTrue(ShadowLog.getLogsForTag("Tune").isEmpty());
	}

	@Test
	public void paidPurchaseIsSentMeasuredAndConsumedOnce()
	{
		final Purchase bought = new Purchase("sku.gem", "990000", "USD", 7041L);
		IAP.store = new IAP.Store()
		{
			public Purchase purchase(PurchaseData data)
			{
				return bought;
			}

			public IAPResult consume(ConsumeData data)
			{
				return new IAPResult(IAPResult.OK, "ok");
			}
		};
		UnityPluginZalvovanSIAP.Purchase("sku.gem", "resp");
		idle();
		assertEquals("[" + bought.toJSONString() + "]", lastSent("OnPurchase"));
		String tune = ShadowLog.getLogsForTag("Tune").get(0).msg;
		// The price string 990000 is reported as revenue 0.99, which is that value divided by one
		// million. The purchase's currency and number go out with it as the currency and
		// reference.
		assertTrue(tune, tune.startsWith("Purchase revenue=0.99 currency=USD ref=7041 "));

		UnityPluginZalvovanSIAP.Consume(true, "7041");
		idle();
		UnityPluginZalvovanSIAP.Consume(true, "7041");
		idle();
		String consumed = "[{\"transactionId\":\"7041\"}]";
		assertEquals(consumed, lastSent("OnConsume"));
		// A second consume of 7041 sends no further OnConsume, so the game sees the consumption
		// only once.
		assertEquals(1, Collections.frequency(sent(), "OnConsume(" + consumed + ")"));
	}
}
