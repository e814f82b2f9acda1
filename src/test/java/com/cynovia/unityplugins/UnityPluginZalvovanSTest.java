/*
 * Tests the sign-in plug-in end to end through the launched activity. It covers zone set-up,
 * sign-in, linking of numbered channels, the account choice when a channel belongs to another
 * player, one-time codes, views, logs and local notifications. Results reach the game as
 * UnitySendMessage calls, which are read back through sent and lastSent. Each asynchronous step
 * needs idle before its result shows. Numeric failure results are compared exactly as the game
 * receives them.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.games.Games;
import com.zalvovan.Configuration;
import com.zalvovan.GooglePlus;
import com.zalvovan.knightssaga.R;
import com.zalvovan.knightssaga.SRNativeActivity;
import com.zalvovan.knightssaga.UnityHost;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class UnityPluginZalvovanSTest extends PluginTestCase
{
	@Test
	public void createSetsTheMaterialTheme()
	{
		UnityPluginZalvovanS.create();
		// create alone sets the default theme; no zone or sign-in is needed.
		assertEquals(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen, Configuration.UIVIEW_DEFAULT_THEME);
	}

	@Test
	public void setZoneConfiguresTheSdkOnceAndStartsIap()
	{
		UnityPluginZalvovanS.setZone("GAME01", "dev", 6, 300);
		idle();
		assertEquals("OnSetZone()", sent().get(0));
		assertEquals("GAME01", Configuration.getGameCode());
		// "dev" as the second argument turns debug logging on.
		assertTrue(com.cynovia.common.Log.debug);
		// The billing plug-in is created once, for the dev zone.
		assertEquals(1, ShadowLog.getLogsForTag("Billing").stream().filter(l -> l.msg.equals("createIAP googleplay dev")).count());

		UnityPluginZalvovanS.setZone("GAME02", "real", 4, 60);
		idle();
		assertEquals(2, sent().size());
		assertEquals("OnSetZone()", sent().get(1));
		// A second setZone still answers with OnSetZone, but it keeps the first game code and OTP
		// length. Only the first call configures the SDK.
		assertEquals("GAME01", Configuration.getGameCode());
		assertEquals(6, com.zalvovan.Session.OTP_LENGTH);
	}

	@Test
	public void signInSendsThePlayerAfterAskingItsSkuList()
	{
		setZoneAndSignIn();
		String player = UnityPluginZalvovanS.session.getPlayerID();
		// The expected order is OnSetZone at 0, OnSignIn with the new player id at 1, then the
		// empty product list at 2. The third Billing log names the player.
		assertEquals("OnSignIn(" + player + ")", sent().get(1));
		assertEquals("OnGetProducts([])", sent().get(2));
		assertTrue(ShadowLog.getLogsForTag("Billing").get(2).msg.contains(player));
		assertFalse(UnityPluginZalvovanS.getGameToken().isEmpty());
	}

	@Test
	public void signInWithoutAGameCodeFails()
	{
		UnityPluginZalvovanS.setZone("", "real", 6, 300);
		idle();
		UnityPluginZalvovanS.signIn();
		idle();
		// An empty game code fails sign-in with code 65537, and no OnSignIn is sent.
		assertEquals("65537", lastSent("OnSignInFailed"));
		assertNull(lastSent("OnSignIn"));
	}

	@Test
	public void connectToChannelSendsTheChannelsProfile() throws Exception
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.connectToChannel(1);
		idle();
		assertEquals("", lastSent("OnConnectToChannel"));
		// Linking sends the profile with the player id, channel id and channel code, followed by
		// an empty friends list.
		JSONObject profile = new JSONObject(lastSent("OnRequestProfile"));
		assertEquals(UnityPluginZalvovanS.session.getPlayerID(), profile.getString("playerID"));
		assertEquals(UnityPluginZalvovanS.getChannelId(1), profile.getString("channelID"));
		assertEquals(1, profile.getInt("channelCode"));
		assertEquals("[]", lastSent("OnRequestFriends"));
	}

	@Test
	public void unknownChannelCodesFailWithoutTheSdk()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.connectToChannel(7);
		UnityPluginZalvovanS.disconnectFromChannel(7);
		idle();
		// Code 7 is not a channel. Connect fails with an empty object and disconnect with -1,
		// without reaching the SDK.
		assertEquals("{}", lastSent("OnConnectToChannelFailed"));
		assertEquals("-1", lastSent("OnDisconnectFromChannelFailed"));
		assertEquals("", UnityPluginZalvovanS.getChannelId(7));

		UnityPluginZalvovanS.connectToChannel(3);
		idle();
		// Code 3 is a channel, but its link fails with result 131074 and no player id.
		assertEquals("{\"result\":131074,\"playerId\":\"\"}", lastSent("OnConnectToChannelFailed"));
	}

	@Test
	public void anAccountOfAnotherPlayerCanBeLoadedByItsOption()
	{
		setZoneAndSignIn();
		String first = UnityPluginZalvovanS.session.getPlayerID();
		UnityPluginZalvovanS.connectToChannel(1);
		idle();
		// Removing the stored player id makes the next signIn create a new player.
		activity.getSharedPreferences("zalvovan", Context.MODE_PRIVATE).edit().remove("playerID").commit();
		UnityPluginZalvovanS.signIn();
		idle();
		assertNotEquals(first, UnityPluginZalvovanS.session.getPlayerID());

		UnityPluginZalvovanS.connectToChannel(1);
		idle();
		// Channel 1 is still linked to the first player, so connecting fails with 131073 and that
		// player's id. The plug-in keeps that player as an option to select.
		assertEquals("{\"result\":131073,\"playerId\":\"" + first + "\"}", lastSent("OnConnectToChannelFailed"));
		int count = sent().size();
		UnityPluginZalvovanS.connectToChannel(1);
		idle();
		// While the option is pending, another connect sends nothing.
		assertEquals(count, sent().size());

		UnityPluginZalvovanS.selectChannelConnectOption(1);
		idle();
		assertEquals("", lastSent("OnSelectChannelConnectOption"));
		// Selecting option 1 switches the session back to the first player.
		assertEquals(first, UnityPluginZalvovanS.session.getPlayerID());
		UnityPluginZalvovanS.selectChannelConnectOption(1);
		idle();
		// The option is used up, so the same choice now fails.
		assertEquals("1", lastSent("OnSelectChannelConnectOptionFailed"));
	}

	@Test
	public void disconnectFromChannelUnlinksOnce()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.connectToChannel(4);
		UnityPluginZalvovanS.disconnectFromChannel(4);
		idle();
		assertEquals("", lastSent("OnDisconnectFromChannel"));
		assertEquals("", UnityPluginZalvovanS.getChannelId(4));
		UnityPluginZalvovanS.disconnectFromChannel(4);
		idle();
		// Once the channel is unlinked, a second disconnect fails with 131075.
		assertEquals("131075", lastSent("OnDisconnectFromChannelFailed"));
	}

	@Test
	public void requestChannelProfileAnswersForLinkedChannelsOnly() throws Exception
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.requestChannelProfile(4);
		UnityPluginZalvovanS.requestChannelProfile(3);
		idle();
		// The unlinked channels 4 and 3 send no profile.
		assertNull(lastSent("OnRequestProfile"));

		UnityPluginZalvovanS.connectToChannel(2);
		idle();
		// Clears the messages from connecting, so that lastSent reads only this request.
		ShadowLog.clear();
		UnityPluginZalvovanS.requestChannelProfile(2);
		idle();
		JSONObject profile = new JSONObject(lastSent("OnRequestProfile"));
		assertEquals(2, profile.getInt("channelCode"));
		// A profile request alone sends no friends list, unlike connecting.
		assertNull(lastSent("OnRequestFriends"));
	}

	@Test
	public void facebookFeedAndInvitesNeedALinkedAccount()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.postFacebookFeed("Knight", "", "https://example.org", "cap", "desc");
		idle();
		// Without channel 1 linked, the feed fails with result 131075.
		assertEquals("{\"result\":131075}", lastSent("OnPostFacebookFeedFail"));

		UnityPluginZalvovanS.connectToChannel(1);
		UnityPluginZalvovanS.postFacebookFeed("Knight", "", "https://example.org", "cap", "desc");
		UnityPluginZalvovanS.inviteFacebookFriends("Join", "Come play");
		idle();
		assertEquals("{\"result\":0}", lastSent("OnPostFacebookFeed"));
		// Once the channel is linked, the feed succeeds with result 0 and the invite succeeds with
		// no invited ids.
		assertEquals("{\"result\":true,\"invitefids\":[]}", lastSent("OnInviteFacebookFriends"));
	}

	@Test
	public void getChannelIdWithholdsAChangedGooglePlusPlayer()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.connectToChannel(2);
		idle();
		// The channel id is the player id that the Games API reports.
		assertEquals(Games.Players.getCurrentPlayerId(GooglePlus.getGoogleAPIClient()), UnityPluginZalvovanS.getChannelId(2));
		assertNull(lastSent("OnChannelChanged"));

		GooglePlus.getGoogleAPIClient().connect("someone.else@example.org");
		assertEquals("", UnityPluginZalvovanS.getChannelId(2));
		// Connecting the client as another account makes getChannelId withhold the id and tell the
		// game that the channel changed.
		assertEquals("", lastSent("OnChannelChanged"));
	}

	@Test
	public void pushFlagsTravelAsOneString()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.setAllowPushNotification(true, false, true);
		UnityPluginZalvovanS.getAllowPushNotification();
		idle();
		// The three flags come back as 1 or 0, joined by bars, in the order given.
		assertEquals("1|0|1", lastSent("OnGetAllowPushNotification"));
	}

	@Test
	public void sendLogSendsNestedJsonAndDropsMalformedJson()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.sendLog(1, 2, "seq-1", "{\"stage\":{\"id\":3}}");
		UnityPluginZalvovanS.sendLog(1, 3, "seq-2", "{stage");
		idle();
		assertEquals(1, ShadowLog.getLogsForTag("Zalvovan").size());
		// The valid detail JSON is nested as an object under "detail". The malformed one is
		// dropped, which leaves one log.
		assertTrue(ShadowLog.getLogsForTag("Zalvovan").get(0).msg.contains("\"detail\":{\"stage\":{\"id\":3}}"));
	}

	@Test
	public void viewsReportOpenedClosedAndFailed()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.showNoticeView(true);
		idle();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("Notice.INGAME", shadowOf(notice).getTitle());
		// The notice view sends 2 when it is shown and 1 once it is dismissed.
		assertEquals("2", lastSent("OnViewOpened"));
		notice.dismiss();
		idle();
		assertEquals("1", lastSent("OnViewOpened"));

		UnityPluginZalvovanS.showCafeView("");
		idle();
		// A cafe view with an empty id sends 0.
		assertEquals("0", lastSent("OnViewOpened"));
		UnityPluginZalvovanS.showCommonWebView("https://example.org/news");
		idle();
		// The common web view is titled with its URL.
		assertEquals("https://example.org/news", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		int count = sent().size();
		UnityPluginZalvovanS.showExitView();
		idle();
		assertEquals("Exit.EXIT", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// The exit view sends no message at all.
		assertEquals(count, sent().size());
		UnityPluginZalvovanS.showVirtualAD(1);
		assertEquals("0", lastSent("OnViewOpened"));
	}

	@Test
	public void aLocalNotificationFiresAfterItsDelay()
	{
		setZoneAndSignIn();
		long now = SystemClock.elapsedRealtime();
		// The delay is in seconds. The call returns the id 7, and the alarm is set 2160000 × 1000
		// = 2160000000 ms ahead.
		assertEquals(7, UnityPluginZalvovanS.setLocalNotification(2160000, "Energy is full", 7, true));
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertEquals(now + 2160000000L, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

		ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		UnityHost.passTime(2159999);
		// One second short of the delay nothing is shown; the final second fires the alarm.
		assertEquals(0, notifications.size());
		UnityHost.passTime(1);
		Notification n = notifications.getNotification(7);
		assertEquals("Knights Saga", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Energy is full", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.push_icon, n.icon);
		// The notification carries the expected title and text and uses push_icon. Tapping it
		// opens the launcher activity.
		assertEquals(SRNativeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelledNotificationsDoNotShow()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.setLocalNotification(60, "Later", 8, false);
		// Cancelling id 8 before its alarm keeps it from showing; id 9 is unaffected.
		UnityPluginZalvovanS.cancelLocalNotification(8);
		UnityPluginZalvovanS.setLocalNotification(1, "Now", 9, false);
		idle();
		UnityHost.passTime(61);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// After 61 seconds both alarms are due, yet only the one that was not cancelled is shown.
		assertEquals(1, notifications.size());
		assertEquals("Now", notifications.getNotification(9).extras.getString(Notification.EXTRA_TEXT));

		UnityPluginZalvovanS.cancelAllLocalNotifications();
		idle();
		// cancelAllLocalNotifications also removes notifications that are already shown.
		assertEquals(0, notifications.size());
	}

	@Test
	public void deviceGettersAnswerFromTheSession()
	{
		setZoneAndSignIn();
		assertEquals(Locale.getDefault().getCountry(), UnityPluginZalvovanS.getCountryCode());
		assertEquals(Locale.getDefault().getCountry(), UnityPluginZalvovanS.getJoinedCountryCode());
		// The region is the part of the time zone id before the first slash, so Asia/Tokyo gives
		// Asia.
		assertEquals(TimeZone.getDefault().getID().split("/")[0], UnityPluginZalvovanS.getRegion());
		assertEquals(TimeZone.getDefault().getID(), UnityPluginZalvovanS.getTimeZone());
		assertFalse(UnityPluginZalvovanS.getNMDeviceKey().isEmpty());
		// The device key is not empty and stays the same between calls.
		assertEquals(UnityPluginZalvovanS.getNMDeviceKey(), UnityPluginZalvovanS.getNMDeviceKey());
	}

	@Test
	public void anIssuedOtpNamesThePlayerAndCopiesIt()
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.issueOTP();
		idle();
		String otp = lastSent("OnOTPIssued");
		// The code has six digits, matching the OTP length given to setZone.
		assertTrue(otp.matches("[0-9]{6}"));

		UnityPluginZalvovanS.requestOTPInfo(otp);
		UnityPluginZalvovanS.copyPlayerIDWithOTP(otp);
		idle();
		// Looking up the issued code names the signed-in player with error 0, and copying with it
		// succeeds.
		assertEquals("{\"playerID\":\"" + UnityPluginZalvovanS.session.getPlayerID() + "\",\"error\":0}", lastSent("OnOTPInfo"));
		assertEquals("", lastSent("OnOTPCopied"));
	}

	@Test
	public void repeatedWrongOtpsRestrictInput() throws Exception
	{
		setZoneAndSignIn();
		UnityPluginZalvovanS.copyPlayerIDWithOTP("12");
		idle();
		// A wrong code fails the copy with 393217.
		assertEquals("393217", lastSent("OnOTPCopied"));
		for (int i = 0; i < 3; i++)
		{
			UnityPluginZalvovanS.requestOTPInfo("12");
		}
		idle();
		JSONObject wrong = new JSONObject(lastSent("OnOTPInfo"));
		assertEquals("", wrong.getString("playerID"));
		// Up to this point a wrong lookup gives an empty player id and no fail count.
		assertFalse(wrong.has("failCount"));

		UnityPluginZalvovanS.requestOTPInfo("12");
		idle();
		JSONObject restricted = new JSONObject(lastSent("OnOTPInfo"));
		assertEquals(393219, restricted.getInt("error"));
		// The fifth wrong code, counting the copy, is refused with 393219, a fail count of 5 and a
		// retry time.
		assertEquals(5, restricted.getInt("failCount"));
		assertFalse(restricted.getString("retryDateTime").isEmpty());
	}

	@Test
	public void lifecycleCallsWaitForTheSession()
	{
		// Before sign-in there is no session, and these calls must return without creating one or
		// throwing.
		UnityPluginZalvovanS.onResume();
		UnityPluginZalvovanS.onActivityResult(1, 2, null);
		UnityPluginZalvovanS.onDestroy();
		assertNull(UnityPluginZalvovanS.session);
	}
}
