/*
 * Gates Android logging behind a static debug flag read from the application's manifest metadata.
 * onCreate must run first with a Context: it reads a boolean under a fixed key and stores it in
 * the shared debug field, which is true when the key is absent. The three print methods then write
 * to the platform log under a shared tag, which SetTagString can replace, and write nothing while
 * debug is false.
 */
package com.cynovia.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Log {

	// * Metadata key for enabling/disabling debug output
	private static final String KEY_BOOL_DEBUG = "com.cynovia.common.Log.debug";

	// * Public properties
	public static boolean debug = false;

	// * Private properties
	private static String tag = "Seed9";

	// * Public static methods

	public static String getStringFromMetadata(Context context, String key) {
		// Stays null when the package lookup fails, when there is no metadata bundle, or when the
		// key is missing, so callers must handle null.
		String result = null;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (ai != null && ai.metaData != null) {
				result = ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// default return value
			e.printStackTrace();
		}

		return result;
	}

	public static boolean getBooleanFromMetadata(Context context, String key, boolean defaultValue) {
		// Returned unchanged whenever the lookup fails or the metadata bundle is absent.
		boolean result = defaultValue;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (ai != null && ai.metaData != null) {
				result = ai.metaData.getBoolean(key, defaultValue);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// default return value
			e.printStackTrace();
		}

		return result;
	}

	public static void onCreate(Context context) {

		Log.debug = Log.getBooleanFromMetadata(context, KEY_BOOL_DEBUG, true);

		return;
	}

	public static void SetTagString(String setTag) {
		tag = setTag;
	}

	/**
	 * In debug mode, logs the message at debug level.
	 */
	public static void Print(String msg) {
		if (Log.debug == true) {
			android.util.Log.d(tag, msg);
		}

		return;
	}

	public static void PrintError(String msg) {
		if (Log.debug == true) {
			android.util.Log.e(tag, msg);
		}

		return;
	}


	public static void PrintWarning(String msg) {
		if (Log.debug == true) {
			android.util.Log.w(tag, msg);
		}

		return;
	}
}
