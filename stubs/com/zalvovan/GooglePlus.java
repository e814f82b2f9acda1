/*
 * Stand-in for the Zalvovan SDK's GooglePlus channel: the session's GoogleApiClient, and the profile
 * of the current player's linked account (its Games player ID).
 */
package com.zalvovan;

import com.google.android.gms.common.api.GoogleApiClient;

public class GooglePlus
{
	/** The session's client, or null before a session exists. */
	public static GoogleApiClient getGoogleAPIClient()
	{
		Session session = Session.getInstance();
		return session == null ? null : session.googleApiClient;
	}

	public static void requestMyProfile(RequestMyProfileListener listener)
	{
		String id = Session.linkedAccount("GooglePlus");
		listener.onReceived(new Result(id == null ? Result.NOT_LINKED : Result.SUCCESS),
				id == null ? null : new GooglePlusProfile(id));
	}

	public static class GooglePlusProfile extends Profile
	{
		GooglePlusProfile(String id)
		{
			super(id);
		}

		public String getGooglePlusID()
		{
			return channelID;
		}

		public String getNickname()
		{
			return name;
		}
	}

	public interface RequestMyProfileListener
	{
		void onReceived(Result result, GooglePlusProfile profile);
	}
}
