/*
 * Stand-in for the Zalvovan SDK's Facebook channel: works only while the current player has Facebook
 * linked. Friends live only on the real server, so lists are empty; posts are logged (tag "Zalvovan").
 */
package com.zalvovan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Facebook
{
	public static void requestMyProfile(RequestMyProfileListener listener)
	{
		String id = Session.linkedAccount("Facebook");
		listener.onReceived(new Result(id == null ? Result.NOT_LINKED : Result.SUCCESS),
				id == null ? null : new FacebookProfile(id));
	}

	public static void requestFriends(RequestFriendsListener listener)
	{
		boolean linked = Session.linkedAccount("Facebook") != null;
		listener.onReceived(new Result(linked ? Result.SUCCESS : Result.NOT_LINKED),
				linked ? new ArrayList<FacebookProfile>() : null);
	}

	public static void postStatusUpdate(String name, String picture, String link, String caption, String description,
			Map<String, String> extras, PostStatusUpdateListener listener)
	{
		if (Session.linkedAccount("Facebook") == null)
		{
			listener.onPost(new Result(Result.NOT_LINKED));
			return;
		}
		android.util.Log.i(Log.TAG, "Facebook post: name=" + name + " picture=" + picture + " link=" + link
				+ " caption=" + caption + " description=" + description + " extras=" + extras);
		listener.onPost(new Result(Result.SUCCESS));
	}

	public static void inviteFriends(String message, String title, InviteFriendsListener listener)
	{
		boolean linked = Session.linkedAccount("Facebook") != null;
		listener.onInvite(new Result(linked ? Result.SUCCESS : Result.NOT_LINKED),
				linked ? new ArrayList<String>() : null);
	}

	public static class FacebookProfile extends Profile
	{
		FacebookProfile(String id)
		{
			super(id);
		}

		public String getFacebookID()
		{
			return channelID;
		}

		public String getName()
		{
			return name;
		}
	}

	public interface RequestMyProfileListener
	{
		void onReceived(Result result, FacebookProfile profile);
	}

	public interface RequestFriendsListener
	{
		void onReceived(Result result, List<FacebookProfile> profileList);
	}

	public interface PostStatusUpdateListener
	{
		void onPost(Result result);
	}

	public interface InviteFriendsListener
	{
		void onInvite(Result result, List<String> invitedFacebookIDList);
	}
}
