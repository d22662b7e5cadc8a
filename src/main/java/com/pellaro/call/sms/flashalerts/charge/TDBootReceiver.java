/*
 * Runs after the device boots to restart the app's background pieces. It starts TDChargingService
 * when the charging-screen setting allows it, then checks whether this package is an enabled
 * notification listener. Any action other than boot-completed does nothing.
 */
package com.pellaro.call.sms.flashalerts.charge;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.pellaro.call.sms.flashalerts.services.TDCustomNotificationService;

import java.util.Set;

public class TDBootReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
			SharedPreferences sharedPreferences  = context.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE);
            // The setting defaults to true, so a device that never saved it still gets the
            // charging service.
            boolean isEnable = sharedPreferences.getBoolean("com.pellaro.call.sms.flashalerts.charge.enable", true);

            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                if (isEnable) {
                    Intent chargeScreenIntent = new Intent(context, TDChargingService.class);
                    // Command 1 is not the stop value 0 that TDChargingService checks, so the
                    // service just starts and keeps running.
                    chargeScreenIntent.putExtra("com.pellaro.call.sms.flashalerts.chargeservice.commands", 1);
                    // From Android O, a start from the background goes through
                    // startForegroundService, which obliges the service to call startForeground
                    // soon after. TDChargingService does this in onCreate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        context.startForegroundService(chargeScreenIntent);
                    else
                        context.startService(chargeScreenIntent);
                }

                try {
                    Set<String> packages = NotificationManagerCompat.getEnabledListenerPackages(context);
                    // If this package is not an enabled listener, the listener component is
                    // switched off and back on. DONT_KILL_APP keeps the process alive through both
                    // changes, and any exception is ignored.
                    if (!packages.contains(context.getPackageName())) {
                        PackageManager pm = context.getPackageManager();
                        pm.setComponentEnabledSetting(new ComponentName(context, TDCustomNotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        pm.setComponentEnabledSetting(new ComponentName(context, TDCustomNotificationService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                } catch (Exception ignored) {
                }

            }

        }
}
