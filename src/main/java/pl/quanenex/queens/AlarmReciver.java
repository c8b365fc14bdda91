/*
 * Turns a fired reminder's "Text" extra into a notification titled with the app name. Tapping it
 * opens SplashActivity and removes the notification.
 */
package pl.quanenex.queens;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the reminder that SplashActivity armed as a notification, which opens the app when tapped.
 */
public class AlarmReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the extra is missing this is null, and the notification then shows no text.
		String text = intent.getStringExtra("Text");
		// Request code 0 and flags 0, so every reminder shares one PendingIntent to
		// SplashActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), 0);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 0: a newer reminder replaces one still shown instead of adding a second.
		notificationManager.notify(0, notification);
	}

}
