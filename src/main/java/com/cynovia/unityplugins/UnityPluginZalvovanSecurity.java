/*
 * Forwards Unity calls to the NmssSa singleton: create initializes it with the current activity,
 * and the later calls run it, get a certificate value for a server token and check app integrity.
 */
package com.cynovia.unityplugins;

import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import nmss.app.NmssSa;

public class UnityPluginZalvovanSecurity
{
	static
	{
		Log.Print("Created netmarbles security plugin.");
		Common.addActivityHandler(UnityPluginZalvovanSecurity.class);
	}

	public static void create()
	{
		NmssSa.getInstObj().init(UnityPlayer.currentActivity, null);
	}

	public static void initSecurity(String openId, String strUrsv, String strUrsd)
	{
		NmssSa.getInstObj().run(openId);
	}

	public static String getCertValue(String svrToken)
	{
		return NmssSa.getInstObj().getCertValue(svrToken);
	}

	public static void detectAppFalsification(boolean showMsg, boolean terminateApp)
	{
		NmssSa.getInstObj().detectApkIntgError(showMsg, terminateApp);
	}

	/**
	 * The pause and resume calls are skipped when getInstObj returns null.
	 */
	public static void onPause()
	{
		NmssSa instance = NmssSa.getInstObj();
		if (instance != null) instance.onPause();
	}

	public static void onResume()
	{
		NmssSa instance = NmssSa.getInstObj();
		if (instance != null) instance.onResume();
	}
}
