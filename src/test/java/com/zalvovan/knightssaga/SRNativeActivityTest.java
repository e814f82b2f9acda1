/*
 * Robolectric tests that launching SRNativeActivity makes it UnityPlayer's current activity and
 * puts its mUnityPlayer first in the content view. They also check that the C2D_MESSAGE permission
 * has the same name in the app's Manifest and in both SDK Manifest classes, and that the package
 * manager knows it.
 */
package com.zalvovan.knightssaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.pm.PermissionInfo;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SRNativeActivityTest
{
	@Test
	public void launchShowsTheUnityPlayer()
	{
		SRNativeActivity activity = Robolectric.buildActivity(SRNativeActivity.class).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
	}

	@Test
	public void c2dPermissionIsDeclared() throws Exception
	{
		String name = Manifest.permission.C2D_MESSAGE;
		assertEquals(name, com.melvodor.lobi.sdk.Manifest.permission.C2D_MESSAGE);
		assertEquals(name, com.melvodor.lobi.sdk.rec.Manifest.permission.C2D_MESSAGE);
		// The activity is only built, not set up, because only its package manager is needed;
		// getPermissionInfo throws NameNotFoundException when the permission is not declared.
		PermissionInfo info = Robolectric.buildActivity(SRNativeActivity.class).get().getPackageManager().getPermissionInfo(name, 0);
		assertEquals(name, info.name);
	}
}
