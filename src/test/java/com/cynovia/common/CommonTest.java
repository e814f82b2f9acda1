/*
 * Tests Common against a real launch of the activity under Robolectric. It covers forwarding by
 * reflection, the main-thread handler, and the Log switch that activity creation turns on. Handler
 * classes are registered statically, so a registration outlives a single test. addActivityHandler
 * ignores a class that is already in the list.
 */
package com.cynovia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalvovan.knightssaga.SRNativeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommonTest
{
	/**
	 * This list is static so that the static handler methods, called by reflection with no
	 * instance, can record into it. The test that reads it clears it first.
	 */
	static final List<String> calls = new ArrayList<String>();

	/**
	 * Declares none of the lifecycle methods, so callHandlers skips it when getMethod fails.
	 */
	public static class Without
	{
	}

	/**
	 * Only onResume and onActivityResult are declared, so no other callback is recorded.
	 */
	public static class With
	{
		public static void onResume()
		{
			calls.add("resume");
		}

		public static void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			calls.add(requestCode + " " + resultCode + " " + data.getAction());
		}
	}

	@Test
	public void lifecycleGoesOnlyToClassesWithTheMethod()
	{
		calls.clear();
		Common.addActivityHandler(Without.class);
		Common.addActivityHandler(With.class);
		// setup runs create, start and resume, which records the first "resume".
		ActivityController<SRNativeActivity> controller = Robolectric.buildActivity(SRNativeActivity.class).setup();
		// Pausing and resuming records the second "resume". The pause itself is not recorded
		// because With has no onPause.
		controller.pause().resume();
		Intent request = new Intent("pick");
		controller.get().startActivityForResult(request, 7);
		// Delivers result -1 for request 7, which With records as "7 -1 done" from the result
		// intent's action.
		shadowOf(controller.get()).receiveResult(request, -1, new Intent("done"));
		assertEquals(Arrays.asList("resume", "resume", "7 -1 done"), calls);
	}

	@Test
	public void handlerRunsPostsOnTheMainLooper()
	{
		final List<Looper> ran = new ArrayList<Looper>();
		Common.getHandler().post(new Runnable()
		{
			public void run()
			{
				ran.add(Looper.myLooper());
			}
		});
		// post only queues the runnable. It runs once the paused main looper is idled.
		assertTrue(ran.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(Looper.getMainLooper()), ran);
	}

	@Test
	public void logPrintsOnlyInDebugMode()
	{
		Log.debug = false;
		SRNativeActivity activity = Robolectric.buildActivity(SRNativeActivity.class).setup().get();
		// Building the activity calls Log.onCreate, which is expected to turn debug back on.
		assertTrue(Log.debug);
		Log.SetTagString("CommonTest");
		Log.Print("d");
		Log.PrintWarning("w");
		Log.PrintError("e");
		Log.debug = false;
		// With debug off these two print nothing, so the tag ends with three entries, not five.
		Log.Print("off");
		Log.PrintError("off");
		// Log's debug flag and tag are static and outlive this test, so both are set again here.
		Log.debug = true;
		Log.SetTagString("Seed9");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CommonTest");
		assertEquals(3, logs.size());
		int[] levels = { android.util.Log.DEBUG, android.util.Log.WARN, android.util.Log.ERROR };
		for (int i = 0; i < 3; i++)
		{
			assertEquals(levels[i], logs.get(i).type);
			assertEquals("dwe".substring(i, i + 1), logs.get(i).msg);
		}

		// A key absent from the metadata gives null for a string and the passed default for a
		// boolean.
		assertNull(Log.getStringFromMetadata(activity, "missing"));
		assertFalse(Log.getBooleanFromMetadata(activity, "missing", false));
		assertTrue(Log.getBooleanFromMetadata(activity, "missing", true));
	}
}
