package com.zalvovan.knightssaga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The Unity host example: plays the game's part. Android launches SRNativeActivity (here under
 * Robolectric), then each line of standard input is one call that Unity's C# makes:
 *
 *   UnityPluginZalvovanS.setZone GAME01 dev 6 300
 *
 * A class of com.cynovia.unityplugins or a full class name, a static method, and its arguments
 * (String, int, long or boolean; "a quoted" or 'a quoted' argument may hold spaces). The line `wait SECONDS`
 * lets that much time pass on the device clock. After each line the main looper runs until idle,
 * and the return value, each UnitySendMessage that the call caused, and what the device showed
 * (stand-in logs, notifications, dialogs, toasts, started screens) are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)");
	/** The tags under which the stand-ins log what they did. */
	private static final List<String> STAND_IN_TAGS = Arrays.asList("Zalvovan", "Billing", "Games", "Tune", "Facebook");

	public static void main(String[] args)
	{
		org.junit.runner.Result result = JUnitCore.runClasses(UnityHost.class);
		for (Failure f : result.getFailures())
		{
			System.err.println(f.getTrace());
		}
		// Robolectric leaves threads behind: exit explicitly.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception
	{
		ShadowAlarmManager.setAutoSchedule(true);
		SRNativeActivity activity = Robolectric.buildActivity(SRNativeActivity.class).setup().get();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		int seen = ShadowLog.getLogs().size();
		int notified = 0;
		Dialog dialog = null;
		CharSequence toast = null;

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			System.out.println("> " + line);
			try
			{
				Object returned = run(line);
				if (returned != null)
				{
					System.out.println("  returns " + returned);
				}
			}
			catch (InvocationTargetException e)
			{
				System.out.println("  error: " + e.getCause());
			}
			catch (Exception e)
			{
				System.out.println("  error: " + e.getMessage());
			}

			List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
			for (; seen < logs.size(); seen++)
			{
				if (logs.get(seen).tag.equals("Unity"))
				{
					System.out.println("  " + logs.get(seen).msg);
				}
				else if (STAND_IN_TAGS.contains(logs.get(seen).tag))
				{
					System.out.println("  [" + logs.get(seen).tag + "] " + logs.get(seen).msg);
				}
			}
			for (; notified < notifications.size(); notified++)
			{
				Notification n = notifications.getAllNotifications().get(notified);
				System.out.println("  notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
			}
			if (ShadowDialog.getLatestDialog() != dialog)
			{
				dialog = ShadowDialog.getLatestDialog();
				System.out.println("  dialog shown: " + dialog.getClass().getSimpleName() + " " + shadowOf(dialog).getTitle());
			}
			if (ShadowToast.getTextOfLatestToast() != toast)
			{
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("  toast: " + toast);
			}
			Intent started;
			while ((started = shadowOf(activity).getNextStartedActivity()) != null)
			{
				System.out.println("  screen started: " + started);
			}
		}
	}

	/** Lets the device clock move on; alarms that fall due fire, and the main looper runs. */
	public static void passTime(long seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static Object run(String line) throws Exception
	{
		List<String> words = new ArrayList<String>();
		Matcher m = ARGUMENT.matcher(line);
		while (m.find())
		{
			words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
		}

		if (words.get(0).equals("wait"))
		{
			passTime(Long.parseLong(words.get(1)));
			return null;
		}

		String call = words.get(0);
		int dot = call.lastIndexOf('.');
		if (dot < 0)
		{
			throw new IllegalArgumentException("expected Class.method, got " + call);
		}
		String className = call.substring(0, dot);
		if (className.indexOf('.') < 0)
		{
			className = "com.cynovia.unityplugins." + className;
		}
		List<String> args = words.subList(1, words.size());

		Method method = null;
		for (Method candidate : Class.forName(className).getMethods())
		{
			if (candidate.getName().equals(call.substring(dot + 1)) && Modifier.isStatic(candidate.getModifiers())
					&& candidate.getParameterCount() == args.size())
			{
				method = candidate;
			}
		}
		if (method == null)
		{
			throw new IllegalArgumentException("no static method " + call + " with " + args.size() + " argument(s)");
		}

		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++)
		{
			values[i] = convert(args.get(i), types[i]);
		}

		Object returned = method.invoke(null, values);
		shadowOf(Looper.getMainLooper()).idle();
		return method.getReturnType() == void.class ? null : "\"" + returned + "\"";
	}

	private static Object convert(String value, Class<?> type)
	{
		if (type == String.class)
		{
			return value;
		}
		else if (type == int.class)
		{
			return Integer.parseInt(value);
		}
		else if (type == long.class)
		{
			return Long.parseLong(value);
		}
		else if (type == boolean.class)
		{
			return Boolean.parseBoolean(value);
		}
		throw new IllegalArgumentException("cannot pass a " + type.getSimpleName() + " from Unity");
	}
}
