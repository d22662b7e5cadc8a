/*
 * Runs the flash for calls: each start command rechecks camera permission, the LED and master
 * switches (both on by default), flash hardware, the switch for the current ringer mode, the
 * do-not-disturb window and the battery threshold. When all pass it starts a torch thread on
 * Android 6.0 and later or a flash thread below; unlike the notification listener it has no
 * per-app list. On Android 8.0 and later it puts itself in the foreground with a low-importance
 * notification on creation and again on every start, and leaves the foreground when destroyed.
 */
package com.pellaro.call.sms.flashalerts.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.flashlight.CallFlashThread;
import app.flashlight.CallTorchThread;

import com.pellaro.call.sms.flashalerts.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class tdCallService extends Service {

    public NotificationChannel channel;

    public Camera camera;
    public Thread thread;
    public String[] permissions = new String[]{ Manifest.permission.CAMERA};
    /**
     * Set to true when a thread is started and to false in onDestroy; volatile so the change is
     * visible across threads.
     */
    public volatile boolean isBlinking = false;

    public final void startForegroundNotification() {
        // Below Android 8.0 no channel or foreground notification is created and the service stays
        // a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager
                    = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            channel
                    = new NotificationChannel(
                    "my_flash_service",
                    "Magic_Flash",
                    NotificationManager.IMPORTANCE_LOW);

            channel.setDescription("my_flash_background_service");
            channel.enableLights(true);
            channel.setLightColor(
                    getResources().getColor(R.color.colorPrimary));
            // Creating a channel whose id already exists does not fail, so the repeated calls from
            // onCreate and onStartCommand keep working.
            notificationManager.createNotificationChannel(channel);

            // The id passed here is replaced by setChannelId below, so the notification is posted
            // to the channel created above.
            NotificationCompat.Builder notificationBuilder
                    = new NotificationCompat.Builder(this, "notify_099");

            // small icon, title, text, priority and channel of the builder
            notificationBuilder.setSmallIcon(R.drawable.f_notifi_125);
            notificationBuilder.setContentTitle("Flash Alert");
            notificationBuilder.setContentText("Flash Alert");
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder.setChannelId("my_flash_service");
            Notification notification
                    = notificationBuilder.build();

            // The fixed id 101 makes each later call replace the same notification instead of
            // adding another.
            startForeground(101, notification);

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int
            flags, int startId) {

        // onCreate already did this for the first start; it is repeated for every later start
        // command.
        startForegroundNotification();

        // Both switches default to true, so calls flash without any saved setting as long as the
        // other checks pass.
        boolean ledOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.led.turn.on", true);
        boolean allOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.all.turn.on", true);
        boolean isCameraFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        boolean permissionGranted = true;

        if (permissions != null) {
            try {
                for (String permission : permissions) {
                    permissionGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
                    if (!permissionGranted) break;
                }
            } catch (Exception ex) {
                permissionGranted = false;
            }
        }

        if (permissionGranted && ledOn && allOn && isCameraFlash) {
            if (getRingerMode() == AudioManager.RINGER_MODE_NORMAL && !getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.normal.mode", true)) {
                // Leaving early still returns START_STICKY, so a switched-off ringer mode
                // suppresses only this flash, not the service.
                return Service.START_STICKY;

            } else if (getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && !getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.vibrate.mode", true)) {
                return Service.START_STICKY;
            } else if (getRingerMode() == AudioManager.RINGER_MODE_SILENT && !getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.silent.mode", true)) {
                return Service.START_STICKY;
            }

            //Start Blinking
            boolean dnd = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", false);

            String dndOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getString("com.pellaro.call.sms.flashalerts.dnd.mode.on", "23:00");
            String dndOff = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getString("com.pellaro.call.sms.flashalerts.dnd.mode.off", "07:00");
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            try {
                Date from = sdf.parse(dndOn);
                Date to = sdf.parse(dndOff);
                // now is reparsed from its HH:mm text so all three dates share one day and compare
                // by time of day alone.
                Date now = sdf.parse(sdf.format(Calendar.getInstance().getTime()));


                if (from.before(to)) {   // Check for the "normal" case: "8:00 to 9:00"
                    if(!(from.before(now) && now.before(to))){ // Specified time is not between from and to
                        // For 09:00 to 17:00, now 12:00 keeps dnd set and now 18:00 clears it;
                        // 09:00 itself also clears it.
                        dnd = false;
                    }
                } else {  // Checks for the condition: "22:00 to 06:00"
                    // Equivalent  to  (now.after(from) || now.before(to))  because  of the
                    // above if-check; now.before(from) is there only for clarity.
                    if(!(now.after(from) || (now.before(from) && now.before(to)))){ // Specified time is not between from and to
                        // For 22:00 to 06:00, now 05:00 is before both ends and keeps dnd set; now
                        // exactly 22:00 is neither after from nor before to and clears it.
                        dnd = false;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable saved time clears dnd rather than holding the flash back.
                dnd=false;
            }

            // With the saved switch off, dnd is already false and the time window plays no part.
            if (!dnd) {

                Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
                int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1) : 1;
                // Level 50 over scale 100 gives 50; with no battery broadcast, level -1 over scale
                // 1 gives -100, below any threshold of 0 or more.
                float batteryPct = level / (float) scale;

                int batteryLevel = (int) (batteryPct * 100);

                int batteryThreshold = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.battery.threshold", 5);
                // Strict comparison: a level equal to the threshold, 5 by default, gives no flash.
                boolean aboveThreshold = batteryLevel > batteryThreshold;

                if (aboveThreshold) {

                    try {

                        isBlinking = true;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The thread receives this service; Android 6.0 and later get the
                            // torch thread, older versions the flash thread.
                            thread = new CallTorchThread(this);
                        } else {
                            thread = new CallFlashThread(this);
                        }
                        thread.start();

                    } catch (Exception ex) {
                    }
                }
            }

        }
        return Service.START_STICKY;

    }

    public final int getRingerMode() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audio.getRingerMode();
    }
    @Override
    public void onDestroy() {
        // Cleared before the service stops so isBlinking reads false from then on.
        isBlinking = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Passing true also removes the foreground notification, which was only posted on 8.0 and
        // later.
        stopForeground(true); }
        stopSelf();
    }

}
