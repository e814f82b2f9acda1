/*
 * Stand-in for the Facebook SDK 3 session (a sign-in service): openActiveSession signs in at once,
 * makes the new session the active one and reports it OPENED to the callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private final SessionState state;

	private Session(SessionState state)
	{
		this.state = state;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		activeSession = new Session(SessionState.OPENED);
		if (callback != null)
		{
			callback.call(activeSession, activeSession.state, null);
		}
		return activeSession;
	}

	/** null until a session is opened. */
	public static Session getActiveSession()
	{
		return activeSession;
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED;
	}

	/** No login screen is ever started, so there is nothing to handle. */
	/** Logs the result handed to the session under the tag "Facebook". */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		android.util.Log.i("Facebook", "activity result " + requestCode + " " + resultCode + " opened=" + isOpened());
		return isOpened();
	}
}
