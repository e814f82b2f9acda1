package com.cynovia.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the plug-ins: the main-thread handler they post their work to, and the join to the
 * activity's lifecycle. Each lifecycle call is passed on, by reflection, to every registered class
 * that has a public static method of the same name and parameters.
 */
public class Common
{
	private static final List<Class<?>> activityHandlers = new ArrayList<Class<?>>();
	private static Handler handler;

	public static synchronized void addActivityHandler(Class<?> handlerClass)
	{
		if (!activityHandlers.contains(handlerClass))
		{
			activityHandlers.add(handlerClass);
		}
	}

	public static synchronized Handler getHandler()
	{
		if (handler == null)
		{
			handler = new Handler(Looper.getMainLooper());
		}

		return handler;
	}

	public static void onStart()
	{
		callHandlers("onStart", new Class<?>[] {});
	}

	public static void onResume()
	{
		callHandlers("onResume", new Class<?>[] {});
	}

	public static void onPause()
	{
		callHandlers("onPause", new Class<?>[] {});
	}

	public static void onStop()
	{
		callHandlers("onStop", new Class<?>[] {});
	}

	public static void onDestroy()
	{
		callHandlers("onDestroy", new Class<?>[] {});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		callHandlers("onActivityResult", new Class<?>[] { int.class, int.class, Intent.class }, requestCode, resultCode, data);
	}

	public static void onConfigurationChanged(Configuration newConfig)
	{
		callHandlers("onConfigurationChanged", new Class<?>[] { Configuration.class }, newConfig);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		callHandlers("onRequestPermissionsResult", new Class<?>[] { int.class, String[].class, int[].class }, requestCode, permissions, grantResults);
	}

	/**
	 * A class without the method is skipped. An exception thrown by one class is printed, and the
	 * others are still called.
	 */
	private static void callHandlers(String name, Class<?>[] parameterTypes, Object... args)
	{
		List<Class<?>> handlers;
		synchronized (Common.class)
		{
			handlers = new ArrayList<Class<?>>(activityHandlers);
		}

		for (Class<?> handlerClass : handlers)
		{
			Method method;
			try
			{
				method = handlerClass.getMethod(name, parameterTypes);
			}
			catch (NoSuchMethodException e)
			{
				continue;
			}

			try
			{
				method.invoke(null, args);
			}
			catch (Exception e)
			{
				Log.PrintError(handlerClass.getName() + "." + name + ": " + e.toString());
			}
		}
	}
}
