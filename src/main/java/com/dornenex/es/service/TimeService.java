/*
 * An Android service that, from onCreate to onDestroy, posts an ongoing notification on a
 * low-importance channel "scale"; tapping it opens MainActivity. The static isdoing flag is shared
 * with BluetoothChatService.dispatch, which drops frames while it is true.
 */
package com.dornenex.es.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalralor.cn.system.R;
import com.dornenex.es.system.MainActivity;

/**
 * Runs while the home screen lives and shows notification 0 meanwhile. While a measurement is
 * being handled (isdoing), the frames from the scale are not dispatched.
 */
public class TimeService extends Service {
	private static final String CHANNEL = "scale";
	/**
	 * Read on the Bluetooth reader thread; volatile makes a write from any other thread visible
	 * there.
	 */
	private static volatile boolean isdoing = false;

	public static void setIsdoing(boolean doing) {
		isdoing = doing;
	}

	public static boolean isIsdoing() {
		return isdoing;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The channel must exist before notify. Creating it again with the same id on a later
		// onCreate is allowed.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, getText(R.string.app_name),
				NotificationManager.IMPORTANCE_LOW));
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, CHANNEL).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getText(R.string.app_name)).setContentIntent(open).setOngoing(true).build();
		// Id 0 pairs with cancel(0) in onDestroy.
		nm.notify(0, notification);
	}

	@Override
	public void onDestroy() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered, so the service only runs when started.
		return null;
	}
}
