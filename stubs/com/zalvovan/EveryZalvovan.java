/*
 * Stand-in for the Zalvovan SDK's EveryZalvovan channel: the profile of the current player's linked
 * account. Friends live only on the real server, so the lists are empty.
 */
package com.zalvovan;

import java.util.ArrayList;
import java.util.List;

public class EveryZalvovan
{
	public static void requestMyProfile(RequestMyProfileListener listener)
	{
		String id = Session.linkedAccount("EveryZalvovan");
		listener.onReceived(new Result(id == null ? Result.NOT_LINKED : Result.SUCCESS),
				id == null ? null : new EveryZalvovanProfile(id));
	}

	public static void requestFriends(RequestFriendsListener listener)
	{
		if (Session.linkedAccount("EveryZalvovan") == null)
		{
			listener.onReceived(new Result(Result.NOT_LINKED), null, null);
			return;
		}
		listener.onReceived(new Result(Result.SUCCESS), new ArrayList<EveryZalvovanProfile>(), new ArrayList<EveryZalvovanProfile>());
	}

	public static class EveryZalvovanProfile extends Profile
	{
		EveryZalvovanProfile(String id)
		{
			super(id);
		}

		public String getEveryZalvovanID()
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
		void onReceived(Result result, EveryZalvovanProfile profile);
	}

	public interface RequestFriendsListener
	{
		void onReceived(Result result, List<EveryZalvovanProfile> appBuddyList, List<EveryZalvovanProfile> buddyList);
	}
}
