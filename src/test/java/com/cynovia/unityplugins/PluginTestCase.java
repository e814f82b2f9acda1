package com.cynovia.unityplugins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvovan.knightssaga.SRNativeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the game as Android does, from a fresh start: the plug-ins' static state lasts for the
 * process, so it is put back to what a new process has before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase
{
	protected SRNativeActivity activity;

	@Before
	public void launch() throws Exception
	{
		UnityPluginZalvovanS.session = null;
		UnityPluginZalvovanS.channelConnectOptionList_.clear();
		setStatic(UnityPluginZalvovanSIAP.class, "m_isInit", false);
		setStatic(UnityPluginZalvovanSIAP.class, "m_isSkuListRequested", false);
		setStatic(UnityPluginZalvovanSIAP.class, "purchasedItems_", new ArrayList<Purchase>());
		setStatic(UnityPluginZalvovanSIAP.class, "mGooglePromoReceiver", null);
		setStatic(UnityPluginGooglePlus.class, "isQuestsOpened", false);
		((Set<?>) getStatic(UnityPluginGooglePlus.class, "questsSet")).clear();
		setStatic(com.facebook.Session.class, "activeSession", null);
		IAP.store = new IAP.Store();

		ShadowAlarmManager.setAutoSchedule(true);
		activity = Robolectric.buildActivity(SRNativeActivity.class).setup().get();
	}

	/** Runs what the plug-ins posted to the main looper. */
	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the game was sent, in order, as "Method(message)". */
	protected static List<String> sent()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			messages.add(item.msg.substring("Plugin Callback Object.".length()));
		}
		return messages;
	}

	/** The message of the last UnitySendMessage to this method, or null when none was sent. */
	protected static String lastSent(String method)
	{
		String message = null;
		for (String m : sent())
		{
			if (m.startsWith(method + "("))
			{
				message = m.substring(method.length() + 1, m.length() - 1);
			}
		}
		return message;
	}

	protected static void setZoneAndSignIn()
	{
		UnityPluginZalvovanS.setZone("GAME01", "dev", 6, 300);
		idle();
		UnityPluginZalvovanS.signIn();
		idle();
	}

	static Object getStatic(Class<?> c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
