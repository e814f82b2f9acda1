/*
 * Drives the Facebook plug-in through the launched activity and checks its three outcomes. Without
 * a session nothing appears. Without the Facebook app, the feed dialog is shown. With the app
 * installed, a share intent goes to it.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovia.common.Common;
import com.facebook.widget.WebDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class UnityPluginFacebookTest extends PluginTestCase
{
	private static void post()
	{
		// The arguments are name, picture, link, caption and description, as the share intent's
		// extras show.
		UnityPluginFacebook.postStatusUpdate("Knight", "pic.png", "http://k.s", "Lv 9", "Won");
		idle();
	}

	@Test
	public void loginSendsOpened()
	{
		UnityPluginFacebook.login();
		idle();
		assertEquals("1", lastSent("OnFacebookLogin"));
	}

	@Test
	public void postNeedsSessionAndUsesFeedDialogWithoutTheApp()
	{
		// No login yet, so neither a dialog nor an activity may appear.
		post();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());

		UnityPluginFacebook.login();
		post();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		TextView fields = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The dialog lists the fields in the order name, caption, description, link, picture,
		// which is not the order that post takes them in.
		assertEquals("Knight\nLv 9\nWon\nhttp://k.s\npic.png", fields.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void postWithTheAppStartsTheShareIntent()
	{
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		// Installing the app's package in Robolectric's package manager switches the plug-in from
		// the dialog to the share intent.
		shadowOf(activity.getPackageManager()).installPackage(app);
		UnityPluginFacebook.login();
		post();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals("Knight|pic.png|http://k.s|Lv 9|Won", share.getStringExtra("name") + "|" + share.getStringExtra("picture") + "|"
				+ share.getStringExtra("link") + "|" + share.getStringExtra("caption") + "|" + share.getStringExtra("description"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void activityResultsReachTheActiveSession()
	{
		// Before login there is no active session, so this result is not logged.
		Common.onActivityResult(64206, -1, null);
		assertEquals(0, ShadowLog.getLogsForTag("Facebook").size());
		UnityPluginFacebook.login();
		idle();
		Common.onActivityResult(64206, -1, null);
		assertEquals("activity result 64206 -1 opened=true", ShadowLog.getLogsForTag("Facebook").get(0).msg);
	}
}
