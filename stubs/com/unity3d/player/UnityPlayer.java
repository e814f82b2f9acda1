/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which cannot run here.
 * It keeps the current activity, and hands each UnitySendMessage to "the game" by logging it under
 * the tag "Unity" as obj.method(msg).
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public static Activity currentActivity;

	public UnityPlayer(Activity activity)
	{
		super(activity);
		currentActivity = activity;
	}

	public static void UnitySendMessage(String obj, String method, String msg)
	{
		android.util.Log.i("Unity", obj + "." + method + "(" + msg + ")");
	}
}
