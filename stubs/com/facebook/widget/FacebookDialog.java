/*
 * Stand-in for the Facebook SDK 3 share dialog: present() starts the Facebook app's share activity
 * (package com.facebook.katana) with the post's fields as extras.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class FacebookDialog
{
	static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	public enum ShareDialogFeature
	{
		SHARE_DIALOG
	}

	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	/** True only when the Facebook app is installed. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features)
	{
		try
		{
			// The features argument is ignored here and only the installed Facebook app is
			// checked, whereas the Facebook SDK also checks that the installed app's version
			// supports each requested feature.
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public void present()
	{
		activity.startActivity(intent);
	}

	/** Extras "name", "picture", "link", "caption", "description". */
	public static class ShareDialogBuilder
	{
		private final Activity activity;
		private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE).setType("text/plain");

		public ShareDialogBuilder(Activity activity)
		{
			this.activity = activity;
		}

		private ShareDialogBuilder put(String key, String value)
		{
			intent.putExtra(key, value);
			return this;
		}

		public ShareDialogBuilder setName(String name)
		{
			return put("name", name);
		}

		public ShareDialogBuilder setPicture(String picture)
		{
			return put("picture", picture);
		}

		public ShareDialogBuilder setLink(String link)
		{
			return put("link", link);
		}

		public ShareDialogBuilder setCaption(String caption)
		{
			return put("caption", caption);
		}

		public ShareDialogBuilder setDescription(String description)
		{
			return put("description", description);
		}

		public FacebookDialog build()
		{
			return new FacebookDialog(activity, new Intent(intent));
		}
	}
}
