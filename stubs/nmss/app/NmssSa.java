/*
 * Stand-in for the NMSS security SDK (a device security service): certifies server tokens with a
 * SHA-256 digest of the player's openId and the token, and checks that the app's package is present.
 */
package nmss.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class NmssSa
{
	/** Told of each detected error. */
	public interface DetectListener
	{
		void onDetect(String error);
	}

	private static final NmssSa instance = new NmssSa();
	private Activity activity;
	private DetectListener listener;
	private String openId;

	public static NmssSa getInstObj()
	{
		return instance;
	}

	public void init(Activity activity, DetectListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	public void run(String openId)
	{
		this.openId = openId;
	}

	/** Hex SHA-256 of openId + ":" + token, or "" before run. */
	public String getCertValue(String token)
	{
		if (openId == null) return "";
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((openId + ":" + token).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public void detectApkIntgError(boolean show, boolean terminate)
	{
		String error = null;
		if (activity == null)
		{
			error = "not initialized";
		}
		else
		{
			try
			{
				activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				error = "app package not found: " + activity.getPackageName();
			}
		}
		if (error == null) return;
		if (listener != null) listener.onDetect(error);
		if (activity == null) return;
		if (show) Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
		if (terminate) activity.finish();
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}
}
