/*
 * Stand-in for the Facebook SDK 3 feed dialog: shows the post's fields in a TextView and, when
 * dismissed, reports the post's params to the OnCompleteListener.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	private final Bundle params;
	private OnCompleteListener onCompleteListener;

	private WebDialog(Context context, Bundle params)
	{
		super(context);
		this.params = params;
		StringBuilder text = new StringBuilder();
		for (String key : new String[] { "name", "caption", "description", "link", "picture" })
		{
			if (params.getString(key) != null)
			{
				text.append(params.getString(key)).append('\n');
			}
		}
		TextView view = new TextView(context);
		view.setText(text.toString().trim());
		setContentView(view);
	}

	public void setOnCompleteListener(OnCompleteListener listener)
	{
		onCompleteListener = listener;
	}

	/** Runs when the dialog is dismissed. */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (onCompleteListener != null)
		{
			// Every stop reports success with the request params as values; the Facebook SDK
			// instead passes what the server returned, or an error when the user cancels.
			onCompleteListener.onComplete(params, null);
		}
	}

	public static class FeedDialogBuilder
	{
		private final Context context;
		private final Bundle params;

		public FeedDialogBuilder(Context context, Session session, Bundle params)
		{
			this.context = context;
			this.params = params;
		}

		public WebDialog build()
		{
			return new WebDialog(context, params);
		}
	}
}
