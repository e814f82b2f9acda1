/*
 * Stand-in for Play Games services' GoogleApiClient (a sign-in service): a connection to one
 * account, made by connect(accountName). The Games stand-in derives the player from that account.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient
{
	private final Context context;
	private String accountName;

	public GoogleApiClient(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

	public void connect(String accountName)
	{
		this.accountName = accountName;
	}

	public void disconnect()
	{
		accountName = null;
	}

	/** The account of the connection, or null while not connected. */
	public String getAccountName()
	{
		return accountName;
	}

	public boolean isConnected()
	{
		return accountName != null;
	}

	/** connect() completes at once, so the client is never left connecting. */
	public boolean isConnecting()
	{
		return false;
	}
}
