/*
 * Reacts only to package-changed broadcasts: when this app is missing from the packages whose
 * notification listeners are enabled, it disables and then re-enables the listener service
 * component. Any other action is ignored.
 */
package com.pellaro.call.sms.flashalerts.notif;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;

import com.pellaro.call.sms.flashalerts.services.TDCustomNotificationService;

public class TDUpdatingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            try {
                // The packages whose notification listeners are enabled; any failure here is swallowed.
                if (!NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
                    // our notification listener is not enabled: restart it by toggling the component
                    PackageManager pm = context.getPackageManager();
                    // Disable comes before enable so the component ends in the enabled state;
                    // DONT_KILL_APP keeps the app process running across both changes.
                    pm.setComponentEnabledSetting(new ComponentName(context, TDCustomNotificationService.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(new ComponentName(context, TDCustomNotificationService.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            } catch (Exception e) {
            }
        }
    }
}
