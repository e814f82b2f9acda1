/*
 * Stand-in for the Zalvovan SDK's push settings: the notice, game and night flags, kept in the
 * session's prefs (default ON). Fails with NOT_SIGNED_IN before a session exists.
 */
package com.zalvovan;

import android.content.SharedPreferences;

public class Push
{
	public enum AllowPushNotification
	{
		ON, OFF
	}

	private static final String[] KEYS = { "push.notice", "push.game", "push.night" };

	public static void getAllowPushNotification(GetAllowPushNotificationListener listener)
	{
		SharedPreferences prefs = Session.prefs();
		if (prefs == null)
		{
			listener.onGet(new Result(Result.NOT_SIGNED_IN), null, null, null);
			return;
		}
		AllowPushNotification[] a = new AllowPushNotification[3];
		for (int i = 0; i < 3; i++)
		{
			a[i] = AllowPushNotification.valueOf(prefs.getString(KEYS[i], "ON"));
		}
		listener.onGet(new Result(Result.SUCCESS), a[0], a[1], a[2]);
	}

	public static void setAllowPushNotification(AllowPushNotification notice, AllowPushNotification game,
			AllowPushNotification night, SetAllowPushNotificationListener listener)
	{
		SharedPreferences prefs = Session.prefs();
		if (prefs == null)
		{
			listener.onSet(new Result(Result.NOT_SIGNED_IN));
			return;
		}
		prefs.edit().putString(KEYS[0], notice.name()).putString(KEYS[1], game.name()).putString(KEYS[2], night.name()).apply();
		listener.onSet(new Result(Result.SUCCESS));
	}

	public interface GetAllowPushNotificationListener
	{
		void onGet(Result result, AllowPushNotification notice, AllowPushNotification game, AllowPushNotification night);
	}

	public interface SetAllowPushNotificationListener
	{
		void onSet(Result result);
	}
}
