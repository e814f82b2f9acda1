/*
 * The alarm's intent must carry a built Notification under NOTIFICATION and its id under
 * NOTIFICATION_ID. Nothing is built here; the notification is posted as it arrives.
 */
package com.zalvovan.knightssaga;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that setLocalNotification schedules and posts the notification it carries.
 */
public class LocalNotificationReceiver extends BroadcastReceiver
{
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// Without the id extra the id is 0, so such notifications replace one another.
		int id = intent.getIntExtra(NOTIFICATION_ID, 0);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// An intent without the notification, or a missing notification service, posts nothing and
		// raises no error.
		if (notification != null && notificationManager != null)
		{
			notificationManager.notify(id, notification);
		}
	}
}
