/*
 * Stand-in for the Tune SDK (an ad measurement service): measureEvent logs each event under the
 * tag "Tune" instead of sending it.
 */
package com.tune;

import android.util.Log;

public class Tune
{
	private static final Tune instance = new Tune();

	public static Tune getInstance()
	{
		return instance;
	}

	public void measureEvent(TuneEvent event)
	{
		Log.i("Tune", event.toString());
	}
}
