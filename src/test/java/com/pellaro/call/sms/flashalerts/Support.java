package com.pellaro.call.sms.flashalerts;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.pellaro.call.sms.flashalerts.services.TDCustomNotificationService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's preferences, the main looper, and the device they set up. */
final class Support {
    /**
     * This prefix starts both the preference file name and every key the tests read.
     */
    static final String KEY = "com.pellaro.call.sms.flashalerts.";

    private Support() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(KEY + "defaultvalues", Context.MODE_PRIVATE);
    }

    /** Runs the main looper for the given time, as Android would while the user waits. */
    static void idle(long millis) {
        // Advances the looper clock and runs every task due within the window. idle(0) runs only
        // tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static Intent nextService() {
        return shadowOf(app()).getNextStartedService();
    }

    static String className(Intent intent) {
        // Throws a NullPointerException when no activity was started (null intent) or the intent
        // has no component.
        return intent.getComponent().getClassName();
    }

    static void grantAllPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    /** Grants notification access the way the system settings screen does. */
    static void enableNotificationListener() {
        // The value is package/class, the flattened ComponentName. Writing it replaces any other
        // listener in the setting.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/" + TDCustomNotificationService.class.getName());
    }

    static void setBatteryLevel(int level) {
        // The broadcast is sticky so that a later registration for ACTION_BATTERY_CHANGED receives
        // it. A level of 50 out of a scale of 100 is 50%.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * A phone with a camera flash, camera permission, a 50% battery and the shortest blinks; the
     * returned counters tell how often the torch went on ([0]) and off ([1]).
     */
    static AtomicInteger[] flashDevice() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = app().getSystemService(CameraManager.class);
        // Tests check the torch of camera "0".
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        setBatteryLevel(50);
        // 50 ms is what the seek bars store at progress 0.
        prefs().edit().putInt(KEY + "on.length", 50).putInt(KEY + "off.length", 50).commit();
        // The counters are atomic because the torch may be switched while the blinking runs on
        // another thread and the test thread reads them.
        AtomicInteger[] torch = {new AtomicInteger(), new AtomicInteger()};
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch[enabled ? 0 : 1].incrementAndGet();
            }
        }, null);
        return torch;
    }
}
