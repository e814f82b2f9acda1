/*
 * Each Android callback runs the framework's handling first and then reaches the plug-ins. Destroy
 * is the exception: it goes the other way round, so the plug-ins run before the activity's own
 * teardown.
 */
package com.zalvovan.knightssaga;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

/**
 * The launcher activity. It shows the Unity player and passes every lifecycle call on to the
 * plug-ins through Common.
 */
public class SRNativeActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before the player is built. The Common test shows that this call sets Log.debug, so
		// the setting is already in place when the player is created.
		Log.onCreate(this);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Common.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Common.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Common.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Common.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Plug-ins get onDestroy before super.onDestroy, unlike every other callback here.
		Common.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, goes to each registered class that declares
		// onActivityResult.
		Common.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Common.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Common.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
