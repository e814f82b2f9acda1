/*
 * Stand-in for the Zalvovan SDK's utilities: the time zone ID, and a device key made once at random
 * and kept in the session's prefs (so it needs a session).
 */
package com.zalvovan;

import android.content.SharedPreferences;

import java.util.TimeZone;
import java.util.UUID;

public class Util
{
	public static String getTimeZone()
	{
		return TimeZone.getDefault().getID();
	}

	public static String getNMDeviceKey()
	{
		SharedPreferences prefs = Session.prefs();
		String key = prefs.getString("deviceKey", null);
		if (key == null)
		{
			key = UUID.randomUUID().toString();
			prefs.edit().putString("deviceKey", key).apply();
		}
		return key;
	}
}
