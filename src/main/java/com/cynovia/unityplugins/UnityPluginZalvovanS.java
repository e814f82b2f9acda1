/*
 * Exposes static entry points that Unity calls to drive the Zalvovan SDK: session setup, sign-in,
 * channel linking, profile and friend lookups, push settings, in-app views, OTP transfer and local
 * notifications. Most entry points post their work to Common.getHandler() and answer later through
 * UnityPlayer.UnitySendMessage to "Plugin Callback Object", using method names such as OnSetZone,
 * OnSignIn or OnViewOpened. setZone must run first, because it creates the shared static session
 * that sign-in, the channel calls and the lifecycle forwards depend on. channelConnectOptionList_
 * carries the options from a failed channel connect until selectChannelConnectOption picks one and
 * clears the list. Channel codes go through getChannel, and the four view callbacks share one
 * listener.
 */
package com.cynovia.unityplugins;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.zalvovan.Configuration;
import com.zalvovan.EveryZalvovan;
import com.zalvovan.Facebook;
import com.zalvovan.GooglePlus;
import com.zalvovan.Push;
import com.zalvovan.Result;
import com.zalvovan.Session;
import com.zalvovan.UIView;
import com.zalvovan.Util;
import com.zalvovan.knightssaga.LocalNotificationReceiver;
import com.zalvovan.knightssaga.SRNativeActivity;
import com.zalvovan.uiview.Cafe;
import com.zalvovan.uiview.CommonWebView;
import com.zalvovan.uiview.Coupon;
import com.zalvovan.uiview.CustomerSupport;
import com.zalvovan.uiview.Exit;
import com.zalvovan.uiview.GameReview;
import com.zalvovan.uiview.Notice;
import com.zalvovan.uiview.TermsOfService;
import com.zalvovan.uiview.v2.Promotion;
import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between Unity and the Zalvovan SDK. Calls from Unity are mostly posted to
 * Common.getHandler(), and results return through UnitySendMessage to "Plugin Callback Object".
 */
public class UnityPluginZalvovanS
{
	/**
	 * Shared SDK session, set once by the first setZone call; stays null until then, so the
	 * lifecycle forwards at the end of the class do nothing before setup.
	 */
	static Session session = null;
	/**
	 * Options returned by a failed channel connect, kept until selectChannelConnectOption
	 * finishes; while it holds entries, further connect failures send nothing to Unity.
	 */
	static List<Session.ChannelConnectOption> channelConnectOptionList_ = new ArrayList<Session.ChannelConnectOption>();

    /**
     * Runs once when the class is first loaded: logs creation and registers this class through
     * Common.addActivityHandler.
     */
    static
    {
        Log.Print("Created ZalvovanS plugin.");
        Common.addActivityHandler(UnityPluginZalvovanS.class);
    }

	/**
	 * On API 21 and above, switches the SDK's default view theme to a fullscreen Material light
	 * theme; on older devices the SDK default stays in place.
	 */
	public static void create()
	{
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Configuration.UIVIEW_DEFAULT_THEME = android.R.style.Theme_Material_Light_NoActionBar_Fullscreen;
        }
	}
	
	/**
	 * Posted to the handler, so the language change is applied after any work that is already
	 * queued there.
	 */
	public static void setLanguage(final String code)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                Configuration.setCustomLanguage(code);
			}
		});
	}
	
	/**
	 * Configures and creates the session only if none exists yet; any later call skips setup and
	 * only acknowledges with OnSetZone, so a changed zone or game code after the first call has no
	 * effect.
	 */
	public static void setZone(final String gameCode, final String zone, final int otpLength, final int otpLifeCycle)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                if(session == null)
                {
                    try
                    {
                        Configuration.setGameCode(gameCode);
                        Configuration.setZone(zone);

                        // The zone string "dev" turns on SDK logging, this plugin's Log.debug and
                        // dev mode for IAP init together; any other zone turns all three off.
                        boolean isDev = zone.equals("dev");
                        Configuration.setUseLog(isDev);
                        Log.debug = isDev;

                        // The OTP settings are static fields on Session and are written before
                        // createSession runs.
                        Session.OTP_LENGTH = otpLength;
                        Session.OTP_LIFE_CYCLE = otpLifeCycle;

                        // createSession needs the current Unity activity; getInstance then returns
                        // the session it built.
                        Session.createSession(UnityPlayer.currentActivity);
                            session = Session.getInstance();

                        // Success codes passed here follow getChannel: 1 Facebook, 2 GooglePlus, 4
                        // EveryZalvovan. Failed channel sign-ins are ignored.
                        session.setChannelSignInListener(new Session.ChannelSignInListener() {
                            @Override
                            public void onChannelSignIn(Result result, final String channel) {
                                if (result.isSuccess()) {
                                    if (channel == "GooglePlus") {
                                        requestGooglePlusProfile(2);
                                    } else if (channel == "Facebook") {
                                        requestFacebookProfile(1);
                                    } else if (channel == "EveryZalvovan") {
                                        requestEveryZalvovanProfile(4);
                                    }
                                }
                            }
                        });

                        // IAP is initialised only after the session exists; if anything in this
                        // block throws, the stack trace is printed and OnSetZone is not sent, so
                        // Unity receives no answer.
                        UnityPluginZalvovanSIAP.InitIAP(isDev);

                        UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnSetZone", "");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                        UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnSetZone", "");
                }
			}
		});
	}
	
	/**
	 * Needs setZone to have created session first, because run() calls session.signIn directly.
	 */
	public static void signIn()
	{
        Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                Session.SignInListener signInListener = new Session.SignInListener() {
                    @Override
                    public void onSignIn(Result result) {
                        // On success the SKU list is requested with the player ID before OnSignIn
                        // reports that same ID; on failure Unity receives the SDK result code as a
                        // decimal string.
                        if (result.isSuccess() && session != null) {
                            UnityPluginZalvovanSIAP.RequestSkuList(session.getPlayerID());

                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnSignIn", session.getPlayerID());
                        } else {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnSignInFailed", Integer.toString(result.getCode()));
                        }
                    }
                };
                session.signIn(signInListener);
            }
        });
    }
	
	/**
	 * Maps the Unity channel code to a channel name, asks the SDK to link it, and reports success
	 * or a JSON failure payload.
	 */
	public static void connectToChannel(final int channelCode)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                final String channel = getChannel(channelCode);
                // getChannel returns "" for codes outside 1 to 4, so for example code 7 ends here
                // with OnConnectToChannelFailed and an empty JSON object.
                if(channel == null || channel == "")
                {
                    UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConnectToChannelFailed", "{}");
                    return;
                }

                Session.ConnectToChannelListener channelLoginListener = new Session.ConnectToChannelListener()
                {
                    @Override
                    public void onConnect(Result result, List<Session.ChannelConnectOption> channelConnectOptionList) {
                        if (result.isSuccess())
                        {
                            // On success Unity gets an empty string; the stored option list is not
                            // touched on this path.
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConnectToChannel", "");
                        }
                        else
                        {
                            // Failure is reported only when no earlier options are still waiting;
                            // the new options are stored so that selectChannelConnectOption can
                            // look one up by type code.
                            if (channelConnectOptionList_.isEmpty())
                            {
                                if (channelConnectOptionList != null) channelConnectOptionList_.addAll(channelConnectOptionList);

                                JSONObject jsonObject = new JSONObject();

                                try
                                {
                                    // Payload shape: {"result": code, "playerId": id}, where id
                                    // comes from the stored option of type LoadChannelConnection,
                                    // or "" when no such option was returned.
                                    jsonObject.put("result", result.getCode());

                                    Session.ChannelConnectOption channelConnectOption = getChannelConnectOption(Session.ChannelConnectOptionType.LoadChannelConnection.getValue());
                                    if (channelConnectOption != null)
                                    {
                                        jsonObject.put("playerId", channelConnectOption.getPlayerID());
                                    }
                                    else
                                    {
                                        jsonObject.put("playerId", "");
                                    }

                                    UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConnectToChannelFailed", jsonObject.toString());
                                }
                                catch (JSONException e)
                                {
                                    // If the JSON cannot be built, the stored options are dropped,
                                    // a Google Plus channel is also told to disconnect, and Unity
                                    // receives "{}" instead.
                                    channelConnectOptionList_.clear();

                                    // Reference comparison; it matches here because channel is one
                                    // of getChannel's string literals, and Java interns identical
                                    // literals.
                                    if (channel == "GooglePlus")
                                    {
                                        UnityPluginGooglePlus.onDisconnectFromChannel();
                                    }

                                    UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConnectToChannelFailed", "{}");
                                }
                            }
                        }
                    }
                };

                session.connectToChannel(channel, channelLoginListener);
            }
        });
	}
	
	/**
	 * Same code mapping as connectToChannel; an unknown code answers "-1", and an SDK failure
	 * answers with its own result code.
	 */
	public static void disconnectFromChannel(final int channelCode)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                final String channel = getChannel(channelCode);
                if(channel == null || channel == "")
                {
                    UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnDisconnectFromChannelFailed", "-1");
                    return;
                }

                Session.DisconnectFromChannelListener channelLogoutListener = new Session.DisconnectFromChannelListener() {
                    @Override
                    public void onDisconnect(Result result) {
                        if (result.isSuccess()) {
                            // After a successful Google Plus disconnect, UnityPluginGooglePlus is
                            // told as well, before Unity receives OnDisconnectFromChannel.
                            if (channel == "GooglePlus")
                            {
                                UnityPluginGooglePlus.onDisconnectFromChannel();
                            }

                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnDisconnectFromChannel", "");
                        } else {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnDisconnectFromChannelFailed", Integer.toString(result.getCode()));
                        }
                    }
                };

                session.disconnectFromChannel(channel, channelLogoutListener);
			}
		});
	}
	
	public static void resetSession()
	{
	}
	
	/**
	 * typeCode is matched against the options stored by a failed connect; when nothing matches,
	 * option is null and is passed to the SDK as it is.
	 */
	public static void selectChannelConnectOption(final int typeCode)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                final Session.ChannelConnectOption option = getChannelConnectOption(typeCode);

                Session.SelectChannelConnectOptionListener selectChannelConnectOptionListener = new Session.SelectChannelConnectOptionListener()
                {
                    @Override
                    public void onSelect(Result result)
                    {
                        // The stored options are cleared on both success and failure, so the next
                        // failed connect can report again; on failure Unity receives the type code
                        // back.
                        channelConnectOptionList_.clear();

                        if (result.isSuccess()) {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnSelectChannelConnectOption", "");
                        } else {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnSelectChannelConnectOptionFailed", "" + typeCode);
                        }
                    }
                };

                session.selectChannelConnectOption(option, selectChannelConnectOptionListener);
			}
		});
	}

	/**
	 * Routes a channel code to the matching profile request; code 3 and unknown codes match no
	 * branch and send nothing.
	 */
	public static void requestChannelProfile(final int channelCode)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                String channel = getChannel(channelCode);

                if (channel == "Facebook")
                {
                    requestFacebookProfile(channelCode);
                } else if (channel == "GooglePlus")
                {
                    requestGooglePlusProfile(channelCode);
                } else if (channel == "EveryZalvovan")
                {
                    requestEveryZalvovanProfile(channelCode);
                }
            }
        });
	}
	
	/**
	 * Starts two independent SDK requests, one for the player's own profile and one for friends;
	 * this code does not order their callbacks, so OnRequestProfile and OnRequestFriends may
	 * arrive in either order.
	 */
	static void requestEveryZalvovanProfile(final int channelCode)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
				EveryZalvovan.requestMyProfile(new EveryZalvovan.RequestMyProfileListener()
				{
                    @Override
                    public void onReceived(Result result, EveryZalvovan.EveryZalvovanProfile profile)
                    {
                        // A failed request sends nothing to Unity, so the caller gets no failure
                        // message for this lookup.
                        if (result.isSuccess())
                        {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("playerID", profile.getPlayerID());
                                jsonObject.put("channelID", profile.getEveryZalvovanID());
                                jsonObject.put("name", profile.getNickname());
                                jsonObject.put("imageURL", profile.getProfileImageURL());
                                // channelCode is echoed back so Unity can tell which channel the
                                // profile belongs to, for example 4 for a sign-in through
                                // EveryZalvovan.
                                jsonObject.put("channelCode", channelCode);

                                UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnRequestProfile", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                EveryZalvovan.requestFriends(new EveryZalvovan.RequestFriendsListener() {
                    @Override
                    public void onReceived(Result result, List<EveryZalvovan.EveryZalvovanProfile> appBuddyList, List<EveryZalvovan.EveryZalvovanProfile> buddyList)
                    {
                        if (result.isSuccess())
                        {
                            JSONArray jsonArray = new JSONArray();

                            // Only appBuddyList is converted; buddyList is not read. Friends carry
                            // the thumbnail URL, while the own profile above carries the full
                            // image URL.
                            for (EveryZalvovan.EveryZalvovanProfile profile : appBuddyList)
                            {
                                JSONObject jsonObject = new JSONObject();
                                try
                                {
                                    jsonObject.put("playerID", profile.getPlayerID());
                                    jsonObject.put("channelID", profile.getEveryZalvovanID());
                                    jsonObject.put("name", profile.getNickname());
                                    jsonObject.put("imageURL", profile.getProfileThumbnailImageURL());
                                    jsonObject.put("channelCode", channelCode);

                                    jsonArray.put(jsonObject);
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnRequestFriends", jsonArray.toString());
                        }
                    }
                });
            }
        });
	}

	/**
	 * Same shape as the EveryZalvovan version: separate profile and friends callbacks, nothing
	 * sent on failure, thumbnails for friends.
	 */
	static void requestFacebookProfile(final int channelCode)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                // The JSON keys match the EveryZalvovan version, so Unity can parse
                // OnRequestProfile the same way for every channel.
                Facebook.requestMyProfile(new Facebook.RequestMyProfileListener()
				{
                    @Override
                    public void onReceived(Result result, Facebook.FacebookProfile facebookProfile)
                    {
                        if (result.isSuccess())
                        {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("playerID", facebookProfile.getPlayerID());
                                jsonObject.put("channelID", facebookProfile.getFacebookID());
                                jsonObject.put("name", facebookProfile.getName());
                                jsonObject.put("imageURL", facebookProfile.getProfileImageURL());
                                jsonObject.put("channelCode", channelCode);

                                UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnRequestProfile", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                Facebook.requestFriends(new Facebook.RequestFriendsListener() {
                    @Override
                    public void onReceived(Result result, List<Facebook.FacebookProfile> facebookProfileList)
                    {
                        if (result.isSuccess())
                        {
                            JSONArray jsonArray = new JSONArray();

                            // Builds one object per friend, with the same keys as the own profile
                            // plus channelCode.
                            for (Facebook.FacebookProfile facebookProfile : facebookProfileList)
                            {
                                JSONObject jsonObject = new JSONObject();

                                try
                                {
                                    jsonObject.put("playerID", facebookProfile.getPlayerID());
                                    jsonObject.put("channelID", facebookProfile.getFacebookID());
                                    jsonObject.put("name", facebookProfile.getName());
                                    jsonObject.put("imageURL", facebookProfile.getProfileThumbnailImageURL());
                                    jsonObject.put("channelCode", channelCode);

                                    jsonArray.put(jsonObject);
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnRequestFriends", jsonArray.toString());
                        }
                    }
                });
            }
        });
	}
	
	/**
	 * Posts a status update with an empty extras map; both outcomes send {"result": code}, under
	 * OnPostFacebookFeed or OnPostFacebookFeedFail.
	 */
	public static void postFacebookFeed(final String name, final String picture, final String link, final String caption, final String description)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                Map<String, String> extras = new HashMap<String, String>();

                Facebook.postStatusUpdate(name, picture, link, caption, description, extras, new  Facebook.PostStatusUpdateListener()
                {
                    @Override
                    public void onPost(Result result)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", result.getCode());

                            if (result.isSuccess()) {
                                UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnPostFacebookFeed", jsonObject.toString());
                            } else {
                                UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnPostFacebookFeedFail", jsonObject.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
			}
		});
	}
	
	/**
	 * Does nothing unless UnityPluginGooglePlus reports a connection; no friends request is made
	 * for this channel.
	 */
	static void requestGooglePlusProfile(final int channelCode)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                if (UnityPluginGooglePlus.isConnected())
                {
                    // UnityPluginGooglePlus is notified of the connection before the profile
                    // request starts, and whether or not the request later succeeds.
                    UnityPluginGooglePlus.onConnectToChannel();

                    GooglePlus.requestMyProfile(new GooglePlus.RequestMyProfileListener()
                    {
                        @Override
                        public void onReceived(Result result, GooglePlus.GooglePlusProfile googlePlusProfile)
                        {
                            if (result.isSuccess())
                            {
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    jsonObject.put("playerID", googlePlusProfile.getPlayerID());
                                    jsonObject.put("channelID", googlePlusProfile.getGooglePlusID());
                                    jsonObject.put("name", googlePlusProfile.getNickname());
                                    jsonObject.put("imageURL", googlePlusProfile.getProfileImageURL());
                                    jsonObject.put("channelCode", channelCode);

                                    UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnRequestProfile", jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
	}
	
	public static void inviteFacebookFriends(final String title, final String message)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                // Unity always gets a reply, whether the invite succeeded or not: {"result": true
                // or false, "invitefids": [...]}, with an empty array when the SDK passes a null
                // list.
                Facebook.inviteFriends(message, title, new Facebook.InviteFriendsListener()
                {
                    @Override
                    public void onInvite(Result result, List<String> inviteFacebookIDList)
                    {
                        JSONObject jsResult = new JSONObject();
                        JSONArray jsArray = new JSONArray();
                        if(inviteFacebookIDList != null)
                        {
                            for(String fid : inviteFacebookIDList)
                            {
                                jsArray.put(fid);
                            }
                        }

                        try {
                            jsResult.put("result", result.isSuccess());
                            jsResult.put("invitefids", jsArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnInviteFacebookFriends", jsResult.toString());
                    }
                });
			}
		});
	}
	
	public static void likeFacebookPage(final String url)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
			}
		});
	}

	/**
	 * Runs synchronously on the caller's thread and returns "" when there is no session, the code
	 * is unknown, or the SDK has no ID for that channel.
	 */
	public static String getChannelId(int channelCode)
	{
        String channelID = "";

        if (session == null)
        {
            return channelID;
        }

        String channel = getChannel(channelCode);
        if(channel == null || channel == "")
        {
            return channelID;
        }

        channelID = session.getChannelID(channel);
        if(channelID == null || channelID == "")
        {
            return "";
        }

        // For Google Plus, the stored channel ID is checked against the Games player currently
        // signed in on the Google API client.
        if (channel == "GooglePlus")
        {
            String googlePlusPlayerID = "";

            try
            {
                GoogleApiClient apiClient = GooglePlus.getGoogleAPIClient();
                // While the client is still connecting, the stored ID is returned without
                // checking.
                if (apiClient.isConnecting()) return channelID;

                if (apiClient.isConnected())
                {
                    googlePlusPlayerID = Games.Players.getCurrentPlayerId(apiClient);
                }
            }
            catch (Exception e)
            {
            }

            // Example: stored "A" and Games player "B" sends OnChannelChanged and returns "". When
            // the client is not connected, the player ID stays "", so the method returns ""
            // without sending a message.
            if(!channelID.equals(googlePlusPlayerID))
            {
                if(!googlePlusPlayerID.isEmpty())
                    UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnChannelChanged", "");

                return "";
            }
        }

        return channelID;
    }
	
	/**
	 * Reads session directly, so setZone must have run first.
	 */
	public static String getGameToken()
	{
		return session.getGameToken();
	}
	
	/**
	 * Sends the three push flags as "notice|game|night", each 1 for ON and 0 otherwise; for
	 * example ON, OFF, ON gives "1|0|1". On failure Unity receives an empty string.
	 */
	public static void getAllowPushNotification()
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                Push.getAllowPushNotification(new Push.GetAllowPushNotificationListener() {
                    @Override
                    public void onGet(Result result, Push.AllowPushNotification notice, Push.AllowPushNotification game, Push.AllowPushNotification nightNotice) {
                        if (result.isSuccess()) {
                            String param = "";
                            param += notice == Push.AllowPushNotification.ON ? "1|" : "0|";
                            param += game == Push.AllowPushNotification.ON ? "1|" : "0|";
                            param += nightNotice == Push.AllowPushNotification.ON ? "1" : "0";
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetAllowPushNotification", param);
                        } else {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetAllowPushNotification", "");
                        }
                    }
                });
            }
        });
	}
	
	/**
	 * Each boolean maps to ON when true and OFF when false, and the three are passed in notice,
	 * game, night order; no message goes back to Unity for this call.
	 */
	public static void setAllowPushNotification(final boolean notice, final boolean game, final boolean nightNotice)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                Push.setAllowPushNotification(
                        notice ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF,
                        game ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF,
                        nightNotice ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF,
                        new Push.SetAllowPushNotificationListener() {
                            @Override
                            public void onSet(Result result) {
                                result.isSuccess();
                            }
                        });
            }
        });
	}
	
	/**
	 * Fixed code table: 1 Facebook, 2 GooglePlus, 3 GameCenter, 4 EveryZalvovan; any other value,
	 * including 0 or a negative number, gives "".
	 */
	static String getChannel(final int channelCode)
	{
        if (channelCode == 1)
        {
            return "Facebook";
        } else if (channelCode == 2)
        {
            return "GooglePlus";
        } else if (channelCode == 3)
        {
            return "GameCenter";
        } else if (channelCode == 4)
        {
            return "EveryZalvovan";
        }

        return "";
    }
	
	/**
	 * Linear scan of the stored options that returns the first one whose type value equals
	 * typeCode; it returns null when the list is empty or has no match.
	 */
	static Session.ChannelConnectOption getChannelConnectOption(final int typeCode)
	{
        Session.ChannelConnectOption option = null;
        for (int i = 0; i < channelConnectOptionList_.size(); i++)
        {
            option = channelConnectOptionList_.get(i);
            if (typeCode == option.getType().getValue())
            {
                return option;
            }
        }
        return null;
    }
	
	/**
	 * Converts a JSONObject into a HashMap, recursing into nested objects; arrays and other values
	 * are stored unchanged. Example: {"a":1,"b":{"c":"x"}} becomes {a=1, b={c=x}}.
	 */
	public static HashMap<String, Object> deserializeJson(JSONObject jobj)
	{
        Iterator<?> keys = jobj.keys();
        HashMap<String, Object> params = new HashMap<String, Object>();

        while (keys.hasNext())
        {
            String key = (String) keys.next();

            try {
                Object obj = jobj.get(key);
                if(obj instanceof JSONObject) {
                    params.put(key, deserializeJson((JSONObject)obj));
                }
                else {
                    params.put(key, obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return params;
    }

    /**
     * Parses detailJson on the handler thread; if the text is not a valid JSON object, the stack
     * trace is printed and no log is sent.
     */
    public static void sendLog(final int logId, final int logDetailId, final String pcSeq, final String detailJson)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                try
                {
                    com.zalvovan.Log.sendGameLog(logId, logDetailId, pcSeq, deserializeJson(new JSONObject(detailJson)));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
	}
	
	public static void showNoticeView(final boolean inGame)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                // inGame picks the in-game notice set over the intro set; the result comes back
                // through viewListener.
                UIView.show(inGame ? Notice.INGAME : Notice.INTRO, viewListener);
            }
        });
	}
	
	public static void showPromotionView(int location)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                // The location argument is not used; the main promotion view is always shown.
                UIView.show(Promotion.MAIN, viewListener);
			}
		});
	}

	public static void showVirtualAD(int location)
	{
		// Sends the same "0" code that viewListener uses for a failed view, straight away and on
		// the caller's thread.
		UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnViewOpened", "0");
	}
	
	public static void showCouponView()
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                UIView.show(Coupon.COUPON, viewListener);
			}
		});
	}
	
	public static void showCSView()
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                UIView.show(CustomerSupport.HOME, viewListener);
			}
		});
	}
	
	public static void showGuideView()
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                UIView.show(CustomerSupport.GUIDE, viewListener);
			}
		});
	}
	
	public static void showReviewView()
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                UIView.show(GameReview.GAME_REVIEW, viewListener);
            }
        });
    }
	
	public static void showCafeView(final String cafeID)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                // Shows the cafe for the given ID through the shared listener, so Unity gets the
                // same OnViewOpened codes as for the other views.
                Cafe.show(cafeID, viewListener);
            }
        });
	}

	public static void showExitView()
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                // No listener is passed here, so the exit view sends no OnViewOpened messages.
                UIView.show(Exit.EXIT, null);
			}
		});
	}

	public static void showTermsOfServiceView()
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                UIView.show(TermsOfService.TERMS_OF_SERVICE, viewListener);
			}
		});
	}
	
	public static void showCommonWebView(final String url)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run() {
                CommonWebView.show(url, viewListener);
			}
		});
	}
	
	/**
	 * One listener shared by every view call, which reports state through OnViewOpened codes: 0
	 * failed, 1 closed, 2 opened. Rewards go to OnRewarded instead.
	 */
	private static UIView.UIViewListener viewListener = new UIView.UIViewListener()
	{
		@Override
		public void onFailed()
		{
            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnViewOpened", "0");
		}
		
		@Override
		public void onClosed()
		{
            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnViewOpened", "1");
		}
		
		@Override
		public void onOpened()
		{
            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnViewOpened", "2");
		}
		
		@Override
		public void onRewarded()
		{
            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnRewarded", "");
		}
	};

	/**
	 * Runs on the caller's thread, not the handler. The delay is sec * 1000 computed in long, so
	 * long delays do not overflow. For example, 3600 gives 3,600,000 ms. Returns the ID unchanged,
	 * so the caller can keep it for cancelLocalNotification.
	 */
	public static int setLocalNotification(int sec, String message, int notificationID, boolean playSound)
	{
		// Uses the current Unity activity as the context, so it needs that activity to be set.
		Context context = UnityPlayer.currentActivity;

        Intent activityIntent = new Intent(context, SRNativeActivity.class);
        // Tapping the notification opens SRNativeActivity. Request code 0 is shared by every
        // notification, and FLAG_UPDATE_CURRENT reuses that one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName()))
                .setTicker(UnityPluginCommon.getProductName())
                .setContentTitle(UnityPluginCommon.getProductName())
                .setContentText(message)
                .setContentIntent(pendingIntent);
        if (playSound)
        {
            // With sound on, both default sound and default vibration are used; otherwise the
            // notification falls back to the system defaults.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		intent.putExtra(LocalNotificationReceiver.NOTIFICATION_ID, notificationID);
		intent.putExtra(LocalNotificationReceiver.NOTIFICATION, builder.build());

		// notificationID is the request code, so each ID gets its own alarm; scheduling the same
		// ID again updates the extras and replaces that ID's pending alarm.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP counts from boot time and wakes the device, so changes to the
		// wall clock do not move the alarm.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + sec * 1000L, alarmIntent);

		return notificationID;
	}

    /**
     * Builds an intent with the same target as setLocalNotification; PendingIntent matching
     * ignores extras, so this finds the alarm scheduled under pushID.
     */
    public static void cancelLocalNotification(final int pushID)
    {
        Common.getHandler().post(new Runnable()
        {
            public void run() {
                Context context = UnityPlayer.currentActivity;

                Intent intent = new Intent(context, LocalNotificationReceiver.class);
                // FLAG_NO_CREATE returns null when nothing is scheduled for this ID, so cancelling
                // an unknown ID is a no-op.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, pushID, intent, PendingIntent.FLAG_NO_CREATE);

                if (alarmIntent != null)
                {
                    // Cancels both the PendingIntent and the alarm that uses it.
                    alarmIntent.cancel();
                    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmMgr.cancel(alarmIntent);
                }
            }
        });
    }

    /**
     * Clears notifications that are already shown through NotificationManager; alarms that have
     * not fired yet are left scheduled.
     */
    public static void cancelAllLocalNotifications()
    {
        Common.getHandler().post(new Runnable()
        {
            public void run() {
                Context context = UnityPlayer.currentActivity;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                {
                    notificationManager.cancelAll();
                }
            }
        });
    }

	/**
	 * Returns "" on any exception, for example when no session exists yet; the getters below
	 * follow the same pattern.
	 */
	public static String getCountryCode()
	{
        String s = "";
        try	{
            s = Session.getInstance().getCountryCode();
        } catch (Exception e) {}
        return s;
    }

    public static String getJoinedCountryCode()
    {
        String s = "";
        try	{
            s = Session.getInstance().getJoinedCountryCode();
        } catch (Exception e) {}
        return s;
    }

	public static  String getRegion()
	{
        String s = "";
        try	{
            s = Session.getInstance().getRegion();
        } catch (Exception e) {}
        return s;
    }

	public static  String getTimeZone()
	{
        String s = "";
        try	{
            // Reads from Util rather than the session, so it does not depend on setZone.
            s = Util.getTimeZone();
        } catch (Exception e) {}
        return s;
    }

	public static  String getNMDeviceKey()
	{
        String s = "";
        try	{
            s = Util.getNMDeviceKey();
        } catch (Exception e) {}
        return s;
    }
	
	/**
	 * Sends the issued OTP on success and an empty string on failure, both under OnOTPIssued; the
	 * authentication history is not passed on.
	 */
	public static void issueOTP()
	{
		Common.getHandler().post(new Runnable() {
            @Override
            public void run()
            {
                Session.getInstance().issueOTP(new Session.IssueOTPListener() {
                    @Override
                    public void onIssue(Result result, final String OTP, final List<Session.OTPAuthenticationHistory> OTPAuthenticationHistoryList)
                    {
                        if (result.isSuccess()) {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnOTPIssued", OTP);
                        } else {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnOTPIssued", "");
                        }
                    }
                });
            }
        });
	}
	
	/**
	 * Always answers with OnOTPInfo as JSON; playerID is "" unless the lookup succeeded, and error
	 * always holds the result code.
	 */
	public static void requestOTPInfo(final String OTP)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                Session.getInstance().requestOTPInfo(OTP, new Session.RequestOTPInfoListener()
				{
                    @Override
                    public void onReceived(Result result, Session.OTPInfo otpInfo, Session.RestrictOTPInput restrictOTPInput)
                    {
                        String playerID = "";
                        int error = result.getCode();
                        if (result.isSuccess())
                        {
                            playerID = otpInfo.getPlayerID();
                        }

                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("playerID", playerID);
                            jsonObject.put("error", error);

                            // Input restricted after failed attempts
                            if (393219 == result.getCode())
                            {
                                // Only this result code adds the fail count and retry time, so
                                // Unity must treat both keys as optional.
                                jsonObject.put("failCount", restrictOTPInput.getFailCount());
                                jsonObject.put("retryDateTime", restrictOTPInput.getRetryDateTime());
                            }
                        } catch (JSONException e) {
                            Log.PrintError("onGetLocationFailed: exception=" + e.toString());
                        }

                        UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnOTPInfo", jsonObject.toString());
                    }
                });
            }
        });
    }

	/**
	 * Unity tells the outcomes apart by content: an empty string means the copy succeeded, and a
	 * decimal result code means it failed.
	 */
	public static void copyPlayerIDWithOTP(final String OTP)
	{
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
                Session.getInstance().copyPlayerIDWithOTP(OTP, new Session.CopyPlayerIDWithOTPListener()
				{
                    @Override
                    public void onCopy(Result result, Session.RestrictOTPInput restrictOTPInput)
                    {
                        if (result.isSuccess())
                        {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnOTPCopied", "");
                        }
                        else
                        {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnOTPCopied", Integer.toString(result.getCode()));
                        }
                    }
                });
            }
        });
	}

	// Handler
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each forward checks for a session, so lifecycle events that arrive before setZone are
        // dropped.
        if(session != null) session.onActivityResult(requestCode, resultCode, data);
    }

	public static void onResume()
    {
        if(session != null) session.onResume();
    }

    public static void onPause()
    {
        if(session != null) session.onPause();
    }

    public static void onStop()
    {
        if(session != null) session.onStop();
    }

    public static void onDestroy()
    {
        if(session != null) session.onDestroy();
    }

    public static void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        if(session != null) session.onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(session != null) session.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
