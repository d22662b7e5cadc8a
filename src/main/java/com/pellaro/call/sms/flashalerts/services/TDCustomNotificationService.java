/*
 * Decides, for each posted notification, whether to start a flash thread, rereading the chosen
 * packages and the settings every time. It requires camera permission, the app-notification switch
 * (off by default), the master switch (on by default), flash hardware, the switch for the current
 * ringer mode, a time outside the do-not-disturb window, a battery level above the threshold and a
 * posting package in the chosen list. When all pass it sets isBlinking and blinkingTime, then
 * starts a torch thread on Android 6.0 and later or a flash thread below, passing this service to
 * it.
 */
package com.pellaro.call.sms.flashalerts.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import app.flashlight.NotificationFlashThread;
import app.flashlight.NotificationTorchThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TDCustomNotificationService extends NotificationListenerService {
    public Camera camera;
    public Thread thread;
    public ArrayList<String> myAppList = new ArrayList<>();
    public String[] permissions = new String[]{ Manifest.permission.CAMERA};
    /**
     * volatile because this service is handed to a separately running thread, so a write here is
     * seen by other threads.
     */
    public volatile boolean isBlinking = false;
    public int blinkingTime = 5;


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Gson gsonConverter = new Gson();
        SharedPreferences sp = getSharedPreferences("com.pellaro.call.sms.flashalerts.applist.pref", MODE_PRIVATE);

        // The value is null until a list of chosen apps has been saved
        String myPkgs = sp.getString("com.pellaro.call.sms.flashalerts.applist.db", null);
        if (myPkgs != null) {
            // Rereading on every notification makes changes saved in the app chooser apply at
            // once; when nothing is saved the previous list, empty at first, is kept.
            myAppList = gsonConverter.fromJson(myPkgs, ArrayList.class);
        }
        String packageName = sbn.getPackageName();
        // Defaults to false, so nothing flashes for notifications until this switch has been saved
        // as on.
        boolean notificationActive = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.app.notif.on", false);
        boolean allOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.all.turn.on", true);
        boolean isCameraFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        boolean permissionGranted = true;

        if (permissions != null) {
            try {
                for (String permission : permissions) {
                    // The loop stops at the first denied permission so a later grant cannot
                    // overwrite it; an exception while checking counts as denied.
                    permissionGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
                    if (!permissionGranted) break;
                }
            } catch (Exception ex) {
                permissionGranted = false;
            }
        }

        if (permissionGranted && notificationActive && allOn && isCameraFlash) {
            // Each ringer mode has its own switch, on by default; when the switch for the current
            // mode is off, handling ends here without flashing.
            if (getRingerMode() == AudioManager.RINGER_MODE_NORMAL && !getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.normal.mode", true)) {
                return;

            } else if (getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && !getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.vibrate.mode", true)) {
                return;
            } else if (getRingerMode() == AudioManager.RINGER_MODE_SILENT && !getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.silent.mode", true)) {
                return;
            }

            //Start Blinking
            boolean dnd = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", false);

            String dndOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getString("com.pellaro.call.sms.flashalerts.dnd.mode.on", "23:00");
            String dndOff = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getString("com.pellaro.call.sms.flashalerts.dnd.mode.off", "07:00");
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            try {
                Date from = sdf.parse(dndOn);
                Date to = sdf.parse(dndOff);
                // Formatting the current time and parsing it back with HH:mm puts now on the same
                // day as from and to, so only hours and minutes are compared.
                Date now = sdf.parse(sdf.format(Calendar.getInstance().getTime()));


                if (from.before(to)) {   // Check for the "normal" case: "8:00 to 9:00"
                    // For 08:00 to 09:00, now 08:30 keeps dnd set; both ends are excluded, so now
                    // 08:00 or 09:00 clears it.
                    if(!(from.before(now) && now.before(to))){ // Specified time is not between from and to
                        dnd = false;
                    }
                } else {  // Checks for the condition: "22:00 to 06:00"
                    // Equivalent  to  (now.after(from) || now.before(to))  because  of the
                    // above if-check; now.before(from) is there only for clarity.
                    if(!(now.after(from) || (now.before(from) && now.before(to)))){ // Specified time is not between from and to
                        // For the defaults 23:00 to 07:00, now 02:00 is before both ends and keeps
                        // dnd set, while now 12:00 is neither after 23:00 nor before 07:00 and
                        // clears it.
                        dnd = false;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // A saved time that does not parse clears dnd, so the flash is not held back.
                dnd=false;
            }

            // dnd starts from the saved switch and the window check only ever clears it, so with
            // the switch off the time never holds the flash back.
            if (!dnd) {

                // Registering a null receiver only returns the last sticky battery broadcast, or
                // null, without registering anything.
                Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
                int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1) : 1;
                // For level 50 and scale 100 the level becomes 50; with no broadcast it is -1 / 1,
                // which gives -100 and is never above a threshold of 0 or more.
                float batteryPct = level / (float) scale;

                int batteryLevel = (int) (batteryPct * 100);

                int batteryThreshold = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.battery.threshold", 5);
                // Strictly greater: with the default of 5, a level of exactly 5 gives no flash.
                boolean aboveThreshold = batteryLevel > batteryThreshold;

                if (aboveThreshold && myAppList.contains(packageName)) {

                    try {

                        isBlinking = true;
                        // The torch thread blinks this many times.
                        blinkingTime = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.blinking.time", 5);

                        // Android 6.0 (API 23) and later get the torch thread, older versions the
                        // flash thread.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            thread = new NotificationTorchThread(TDCustomNotificationService.this);
                        } else {
                            thread = new NotificationFlashThread(TDCustomNotificationService.this);
                        }
                        // Any exception while building or starting the thread is swallowed and the
                        // notification is otherwise ignored.
                        thread.start();

                    } catch (Exception ex) {
                    }
                }
            }

        }
    }
    public final int getRingerMode() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audio.getRingerMode();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it.
        return Service.START_STICKY;
    }
}
