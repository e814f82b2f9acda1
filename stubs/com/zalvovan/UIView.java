/*
 * Stand-in for the Zalvovan SDK's web views (notice, promotion, coupon, ...): each is shown as a plain
 * Dialog on the session's activity whose title and text name the view.
 */
package com.zalvovan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class UIView
{
	public static void show(Enum<?> view, UIViewListener listener)
	{
		showDialog(view.getClass().getSimpleName() + "." + view.name(), listener);
	}

	/** Shows a dialog naming what; onFailed when what is empty or there is no session. */
	public static void showDialog(String what, final UIViewListener listener)
	{
		Session session = Session.getInstance();
		if (what == null || what.isEmpty() || session == null)
		{
			if (listener != null)
			{
				listener.onFailed();
			}
			return;
		}
		int theme = Configuration.UIVIEW_DEFAULT_THEME;
		Dialog dialog = theme != 0 ? new Dialog(session.activity, theme) : new Dialog(session.activity);
		dialog.setTitle(what);
		TextView text = new TextView(session.activity);
		text.setText(what);
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				if (listener != null)
				{
					listener.onClosed();
				}
			}
		});
		dialog.show();
		if (listener != null)
		{
			listener.onOpened();
		}
	}

	public interface UIViewListener
	{
		void onFailed();

		void onClosed();

		void onOpened();

		void onRewarded();
	}
}
