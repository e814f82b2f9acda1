package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvovan.knightssaga.IabBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class UnityPluginZalvovanSIAPTest extends PluginTestCase
{
	private static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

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
		assertEquals(1, promoReceivers().size());

		activity.sendBroadcast(new Intent(PURCHASES_UPDATED));
		idle();
		assertEquals("", lastSent("OnGetRemainTransactions"));

		UnityPluginZalvovanSIAP.onDestroy();
		assertEquals(0, promoReceivers().size());
	}
}
