/*
 * Stand-in part of the Zalvovan SDK: what the channel profiles share. A profile is the current
 * player's linked account; its name is computed from the account ID, and there is no image server.
 */
package com.zalvovan;

class Profile
{
	final String playerID;
	final String channelID;
	final String name;

	Profile(String channelID)
	{
		playerID = Session.getInstance().getPlayerID();
		this.channelID = channelID;
		name = "user-" + Integer.toHexString(channelID.hashCode());
	}

	public String getPlayerID()
	{
		return playerID;
	}

	public String getProfileImageURL()
	{
		return "";
	}

	public String getProfileThumbnailImageURL()
	{
		return "";
	}
}
