/*
 * Long-running foreground service that watches for the charger being plugged in and opens
 * TDChargingActivity each time. onCreate posts a low-importance notification, creating its channel
 * on Android O and later, and calls startForeground. It then registers powerConnectReceiver, which
 * onDestroy unregisters. onStartCommand returns START_STICKY so the system restarts the service
 * after killing it, and a command extra of 0 stops it.
 */
package com.pellaro.call.sms.flashalerts.charge;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.pellaro.call.sms.flashalerts.MainActivity;
import com.pellaro.call.sms.flashalerts.R;

public class TDChargingService extends Service {

	public NotificationChannel channel;
	public NotificationCompat.Builder notificationBuilder;
	/**
	 * Set to this in onCreate. The receiver uses it to start the activity, so it relies on
	 * onCreate having already run.
	 */
	public Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = this;
		try {
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Tapping the notification opens MainActivity. CLEAR_TASK together with NEW_TASK
			// replaces any existing task.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
			NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence    channelName = "chargingserice";
				channel = new NotificationChannel("chargingserice", channelName, NotificationManager.IMPORTANCE_LOW);
				channel.setDescription("chargingservicenotif");
				channel.enableLights(false);

				notificationManager.createNotificationChannel(channel);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notificationBuilder = new NotificationCompat.Builder(this, channel.getId());
			} else {
				// Before Android O there are no notification channels, so a null channel id is
				// passed.
				notificationBuilder = new NotificationCompat.Builder(this, null);
			}
			notificationBuilder.setSmallIcon(R.drawable.ic_charging);

			notificationBuilder.setContentTitle(this.getResources().getString(R.string.app_charging_screen));
			notificationBuilder.setContentText(this.getResources().getString(R.string.app_charging_text_notif));

			notificationBuilder.setAutoCancel(true);

			notificationBuilder.setContentIntent(resultPendingIntent);

			// This must happen soon after TDBootReceiver calls startForegroundService. If building
			// the notification throws, the catch stops the service.
			this.startForeground(608, notificationBuilder.build());

		} catch (Exception e) {
			stopForeground(true);
			stopSelf();
		}

		IntentFilter actionIntentFilter = new IntentFilter();
		actionIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		this.registerReceiver(powerConnectReceiver, actionIntentFilter);
	}

	public final BroadcastReceiver powerConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
				Intent chargeScreenIntent = new Intent(TDChargingService.this.context, TDChargingActivity.class);
				// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
				chargeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TDChargingService.this.context.startActivity(chargeScreenIntent);
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts this sticky service. The service then
		// keeps running without reading a command.
		if (intent == null)
			return START_STICKY;

		// A missing extra reads as -1, which, like the 1 sent at boot, leaves the service running.
		int command = intent.getIntExtra("com.pellaro.call.sms.flashalerts.chargeservice.commands", -1);
		// 0 stops the service
		if (command == 0) {
			this.stopForeground(true);
			this.stopSelf();
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.powerConnectReceiver != null)
			this.unregisterReceiver(this.powerConnectReceiver);
	}
}
