/*
 * Stand-in for the Zalvovan SDK session (sign-in service and game server). The "server" is the
 * SharedPreferences file "zalvovan": players, channel links ("link.<channel>.<accountID>" = playerID),
 * OTPs ("otp.<code>" = playerID|expiryMillis) and the OTP fail count.
 */
package com.zalvovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

public class Session
{
	public static int OTP_LENGTH = 6;
	/** Seconds an OTP stays valid. */
	public static int OTP_LIFE_CYCLE = 300;
	static final int OTP_MAX_FAILS = 5;
	static final long OTP_RESTRICT_MILLIS = 10 * 60 * 1000;

	private static Session instance;

	final Activity activity;
	final SharedPreferences prefs;
	final GoogleApiClient googleApiClient;
	private ChannelSignInListener channelSignInListener;
	private String playerID;
	private String gameToken;
	private String otpPlayer;
	private RestrictOTPInput otpRestrict;

	private Session(Activity activity)
	{
		this.activity = activity;
		prefs = activity.getSharedPreferences("zalvovan", Context.MODE_PRIVATE);
		googleApiClient = new GoogleApiClient(activity);
	}

	public static void createSession(Activity activity)
	{
		instance = new Session(activity);
	}

	public static Session getInstance()
	{
		return instance;
	}

	/** The session's prefs, or null before a session exists. */
	static SharedPreferences prefs()
	{
		return instance == null ? null : instance.prefs;
	}

	/** The current player's account on channel, or null when there is none. */
	static String linkedAccount(String channel)
	{
		String id = instance == null ? "" : instance.getChannelID(channel);
		return id.isEmpty() ? null : id;
	}

	public void setChannelSignInListener(ChannelSignInListener listener)
	{
		channelSignInListener = listener;
	}

	public void signIn(SignInListener listener)
	{
		String gameCode = Configuration.getGameCode();
		if (gameCode == null || gameCode.isEmpty())
		{
			listener.onSignIn(new Result(Result.NO_GAME_CODE));
			return;
		}
		String id = prefs.getString("playerID", null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
		}
		setPlayer(id);
		gameToken = UUID.randomUUID().toString();
		listener.onSignIn(new Result(Result.SUCCESS));
	}

	private void setPlayer(String id)
	{
		playerID = id;
		SharedPreferences.Editor e = prefs.edit().putString("playerID", id);
		if (!prefs.contains("joinedCountry." + id))
		{
			e.putString("joinedCountry." + id, getCountryCode());
		}
		e.apply();
	}

	public String getPlayerID()
	{
		return playerID;
	}

	public String getGameToken()
	{
		return gameToken;
	}

	public void connectToChannel(String channel, ConnectToChannelListener listener)
	{
		if (!Arrays.asList("Facebook", "GooglePlus", "EveryZalvovan").contains(channel))
		{
			listener.onConnect(new Result(Result.UNSUPPORTED_CHANNEL), null);
			return;
		}
		if (playerID == null)
		{
			listener.onConnect(new Result(Result.NOT_SIGNED_IN), null);
			return;
		}
		String account;
		if (channel.equals("GooglePlus"))
		{
			if (!googleApiClient.isConnected())
			{
				googleApiClient.connect(Util.getNMDeviceKey() + "@gmail.com");
			}
			account = Games.Players.getCurrentPlayerId(googleApiClient);
		}
		else
		{
			account = channel.toLowerCase(Locale.US) + "-" + Util.getNMDeviceKey();
		}
		String owner = prefs.getString("link." + channel + "." + account, playerID);
		if (!owner.equals(playerID))
		{
			listener.onConnect(new Result(Result.LINKED_TO_OTHER_PLAYER), Arrays.asList(
					new ChannelConnectOption(ChannelConnectOptionType.LoadChannelConnection, owner),
					new ChannelConnectOption(ChannelConnectOptionType.KeepCurrentPlayer, playerID)));
			return;
		}
		unlink(channel);
		prefs.edit().putString("link." + channel + "." + account, playerID).apply();
		listener.onConnect(new Result(Result.SUCCESS), new ArrayList<ChannelConnectOption>());
		if (channelSignInListener != null)
		{
			channelSignInListener.onChannelSignIn(new Result(Result.SUCCESS), channel);
		}
	}

	/** Removes the current player's link on channel; false when there was none. */
	private boolean unlink(String channel)
	{
		String id = getChannelID(channel);
		prefs.edit().remove("link." + channel + "." + id).apply();
		return !id.isEmpty();
	}

	public void disconnectFromChannel(String channel, DisconnectFromChannelListener listener)
	{
		if (!unlink(channel))
		{
			listener.onDisconnect(new Result(Result.NOT_LINKED));
			return;
		}
		if ("GooglePlus".equals(channel))
		{
			googleApiClient.disconnect();
		}
		listener.onDisconnect(new Result(Result.SUCCESS));
	}

	public void selectChannelConnectOption(ChannelConnectOption option, SelectChannelConnectOptionListener listener)
	{
		if (option == null)
		{
			listener.onSelect(new Result(Result.INVALID_OPTION));
			return;
		}
		if (option.type == ChannelConnectOptionType.LoadChannelConnection)
		{
			setPlayer(option.playerID);
		}
		listener.onSelect(new Result(Result.SUCCESS));
	}

	/** The current player's linked account ID on channel, or "" when none. */
	public String getChannelID(String channel)
	{
		String prefix = "link." + channel + ".";
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
		{
			if (e.getKey().startsWith(prefix) && e.getValue().equals(playerID))
			{
				return e.getKey().substring(prefix.length());
			}
		}
		return "";
	}

	public void issueOTP(IssueOTPListener listener)
	{
		List<OTPAuthenticationHistory> history = new ArrayList<OTPAuthenticationHistory>();
		if (playerID == null)
		{
			listener.onIssue(new Result(Result.NOT_SIGNED_IN), null, history);
			return;
		}
		Random random = new Random();
		StringBuilder otp = new StringBuilder();
		for (int i = 0; i < OTP_LENGTH; i++)
		{
			otp.append(random.nextInt(10));
		}
		long expiry = System.currentTimeMillis() + OTP_LIFE_CYCLE * 1000L;
		prefs.edit().putString("otp." + otp, playerID + "|" + expiry).apply();
		listener.onIssue(new Result(Result.SUCCESS), otp.toString(), history);
	}

	public void requestOTPInfo(String otp, RequestOTPInfoListener listener)
	{
		Result result = checkOTP(otp);
		listener.onReceived(result, result.isSuccess() ? new OTPInfo(otpPlayer) : null, otpRestrict);
	}

	public void copyPlayerIDWithOTP(String otp, CopyPlayerIDWithOTPListener listener)
	{
		Result result = checkOTP(otp);
		if (result.isSuccess())
		{
			setPlayer(otpPlayer);
		}
		listener.onCopy(result, otpRestrict);
	}

	/** Checks otp, keeping the fail count; sets otpPlayer on success, otpRestrict when restricted. */
	private Result checkOTP(String otp)
	{
		long now = System.currentTimeMillis();
		long retryAt = prefs.getLong("otpRetryAt", 0);
		int fails = prefs.getInt("otpFailCount", 0);
		otpPlayer = null;
		otpRestrict = null;
		if (now < retryAt)
		{
			otpRestrict = new RestrictOTPInput(fails, retryAt);
			return new Result(Result.OTP_INPUT_RESTRICTED);
		}
		String[] v = prefs.getString("otp." + otp, "|0").split("\\|");
		if (!v[0].isEmpty() && now < Long.parseLong(v[1]))
		{
			prefs.edit().putInt("otpFailCount", 0).putLong("otpRetryAt", 0).apply();
			otpPlayer = v[0];
			return new Result(Result.SUCCESS);
		}
		fails = (retryAt != 0 ? 0 : fails) + 1;
		retryAt = fails >= OTP_MAX_FAILS ? now + OTP_RESTRICT_MILLIS : 0;
		prefs.edit().putInt("otpFailCount", fails).putLong("otpRetryAt", retryAt).apply();
		if (retryAt != 0)
		{
			otpRestrict = new RestrictOTPInput(fails, retryAt);
			return new Result(Result.OTP_INPUT_RESTRICTED);
		}
		return new Result(v[0].isEmpty() ? Result.WRONG_OTP : Result.EXPIRED_OTP);
	}

	public String getCountryCode()
	{
		return Locale.getDefault().getCountry();
	}

	public String getJoinedCountryCode()
	{
		return prefs.getString("joinedCountry." + playerID, "");
	}

	/** The area of the device's time zone ID, e.g. "Asia" for "Asia/Seoul". */
	public String getRegion()
	{
		return TimeZone.getDefault().getID().split("/")[0];
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public void onDestroy()
	{
	}

	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	}

	public enum ChannelConnectOptionType
	{
		LoadChannelConnection(1), KeepCurrentPlayer(2);

		private final int value;

		ChannelConnectOptionType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	public static class ChannelConnectOption
	{
		final ChannelConnectOptionType type;
		final String playerID;

		ChannelConnectOption(ChannelConnectOptionType type, String playerID)
		{
			this.type = type;
			this.playerID = playerID;
		}

		public ChannelConnectOptionType getType()
		{
			return type;
		}

		public String getPlayerID()
		{
			return playerID;
		}
	}

	public static class OTPInfo
	{
		private final String playerID;

		OTPInfo(String playerID)
		{
			this.playerID = playerID;
		}

		public String getPlayerID()
		{
			return playerID;
		}
	}

	public static class RestrictOTPInput
	{
		private final int failCount;
		private final String retryDateTime;

		RestrictOTPInput(int failCount, long retryAt)
		{
			this.failCount = failCount;
			retryDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(retryAt));
		}

		public int getFailCount()
		{
			return failCount;
		}

		public String getRetryDateTime()
		{
			return retryDateTime;
		}
	}

	/** No authentication history is kept by the stand-in, so lists of these are empty. */
	public static class OTPAuthenticationHistory
	{
	}

	public interface ChannelSignInListener
	{
		void onChannelSignIn(Result result, String channel);
	}

	public interface SignInListener
	{
		void onSignIn(Result result);
	}

	public interface ConnectToChannelListener
	{
		void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList);
	}

	public interface DisconnectFromChannelListener
	{
		void onDisconnect(Result result);
	}

	public interface SelectChannelConnectOptionListener
	{
		void onSelect(Result result);
	}

	public interface IssueOTPListener
	{
		void onIssue(Result result, String otp, List<OTPAuthenticationHistory> historyList);
	}

	public interface RequestOTPInfoListener
	{
		void onReceived(Result result, OTPInfo otpInfo, RestrictOTPInput restrictOTPInput);
	}

	public interface CopyPlayerIDWithOTPListener
	{
		void onCopy(Result result, RestrictOTPInput restrictOTPInput);
	}
}
