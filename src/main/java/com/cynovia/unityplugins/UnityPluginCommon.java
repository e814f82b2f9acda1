package com.cynovia.unityplugins;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class UnityPluginCommon
{
	/**
	 * The application's label, as the launcher shows it.
	 */
	public static String getProductName()
	{
		Context context = UnityPlayer.currentActivity;
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}
}
