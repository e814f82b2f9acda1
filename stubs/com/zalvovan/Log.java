/*
 * Stand-in for the Zalvovan SDK's game log sender: instead of sending, logs each log as JSON with
 * android.util.Log under the tag "Zalvovan".
 */
package com.zalvovan;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Log
{
	static final String TAG = "Zalvovan";

	public static void sendGameLog(int logId, int logDetailId, String pcSeq, Map<String, Object> detail)
	{
		try
		{
			JSONObject log = new JSONObject().put("logId", logId).put("logDetailId", logDetailId).put("pcSeq", pcSeq)
					.put("detail", detail == null ? null : new JSONObject(detail));
			android.util.Log.i(TAG, "Game log: " + log);
		}
		catch (JSONException e)
		{
			android.util.Log.e(TAG, "Game log not sent: " + e);
		}
	}
}
