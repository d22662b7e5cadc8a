/*
 * Each test opens every gate in setup, then changes one gate at a time. It checks that the call
 * service and the notification listener agree, through their isBlinking flags, on whether to
 * blink. The notification side depends on app notifications being on and Chat being the saved
 * chosen app.
 */
package com.pellaro.call.sms.flashalerts;

import android.content.Intent;
import android.media.AudioManager;

import app.applist.AppListAdapter;

import com.pellaro.call.sms.flashalerts.services.TDCustomNotificationService;
import com.pellaro.call.sms.flashalerts.services.tdCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static com.pellaro.call.sms.flashalerts.Support.*;
import static org.junit.Assert.*;

/** The gates that both flash services pass before they blink: ringer mode, DND window, battery. */
@RunWith(RobolectricTestRunner.class)
public class FlashGatesTest {
    private static final String CHAT = "com.example.chat";

    @Before
    public void openGates() {
        // Fakes the flash device, turns app notifications on with one blink, and saves Chat as the
        // only chosen app, so only the gate under test can block a flash.
        flashDevice();
        prefs().edit().putBoolean(KEY + "app.notif.on", true).putInt(KEY + "blinking.time", 1).commit();
        new AppListAdapter(app(), Collections.singletonList(CHAT), new ArrayList<>())
                .saveSelectedApps(new ArrayList<>(Collections.singletonList(CHAT)));
    }

    /** Asks both services to flash and tells whether each started blinking. */
    private static void assertFlashes(String why, boolean expected) throws Exception {
        // The call service's flag is read before destroy. Each blink thread is joined so it ends
        // before the next check runs.
        ServiceController<tdCallService> call = Robolectric.buildService(tdCallService.class,
                new Intent(app(), tdCallService.class)).create().startCommand(0, 1);
        boolean callBlinks = call.get().isBlinking;
        call.destroy();
        if (call.get().thread != null) {
            call.get().thread.join(2000);
        }
        TDCustomNotificationService notification =
                Robolectric.buildService(TDCustomNotificationService.class).create().get();
        notification.onNotificationPosted(AppNotificationTest.posted(CHAT));
        if (notification.thread != null) {
            notification.thread.join(2000);
        }
        // Both services run before either assertion, and each message names the service and the
        // case.
        assertEquals("call service: " + why, expected, callBlinks);
        assertEquals("notification service: " + why, expected, notification.isBlinking);
    }

    /**
     * Stores a DND window as HH:mm strings a whole number of hours from now. For example, at
     * 14:30, (-1, 1) stores 13:30 to 15:30, which contains the current time.
     */
    private static void dndWindow(int fromHoursAhead, int toHoursAhead) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.HOUR_OF_DAY, fromHoursAhead);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.HOUR_OF_DAY, toHoursAhead);
        prefs().edit().putBoolean(KEY + "dnd.mode", true)
                .putString(KEY + "dnd.mode.on", format.format(from.getTime()))
                .putString(KEY + "dnd.mode.off", format.format(to.getTime())).commit();
    }

    @Test
    public void doNotDisturbWindowSkipsTheFlashOnlyInsideIt() throws Exception {
        dndWindow(-1, 1);
        assertFlashes("inside the window", false);
        dndWindow(1, 2);
        assertFlashes("outside the window", true);
        // the complement of the window above; one of the two crosses midnight at any hour
        dndWindow(2, 1);
        assertFlashes("inside a window that wraps", false);
        // An unparseable start time disables the window, so the flash goes ahead.
        prefs().edit().putString(KEY + "dnd.mode.on", "late").commit();
        assertFlashes("unparseable start", true);
        // The window is set to contain the current time again, so only the dnd.mode switch decides
        // the outcome.
        dndWindow(-1, 1);
        prefs().edit().putBoolean(KEY + "dnd.mode", false).commit();
        assertFlashes("do not disturb off", true);
    }

    @Test
    public void batteryMustBeStrictlyAboveTheThreshold() throws Exception {
        // Level 50 with threshold 50 blocks the flash and 51 allows it, so the level must be
        // strictly greater than the threshold.
        prefs().edit().putInt(KEY + "battery.threshold", 50).commit();
        setBatteryLevel(50);
        assertFlashes("at the threshold", false);
        setBatteryLevel(51);
        assertFlashes("above the threshold", true);
    }

    @Test
    public void eachRingerModeHasItsOwnSwitchAndAllOffStopsEverything() throws Exception {
        AudioManager audio = app().getSystemService(AudioManager.class);
        String[] keys = {"normal.mode", "vibrate.mode", "silent.mode"};
        int[] modes = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};
        // For each mode, switching its own key off blocks the flash. With it on and the next
        // mode's key off, the flash still goes ahead, so only the current mode's key counts. The
        // next key is restored before the loop moves on; at i = 2 that key is normal.mode.
        for (int i = 0; i < modes.length; i++) {
            audio.setRingerMode(modes[i]);
            prefs().edit().putBoolean(KEY + keys[i], false).commit();
            assertFlashes(keys[i] + " off", false);
            prefs().edit().putBoolean(KEY + keys[(i + 1) % 3], false).putBoolean(KEY + keys[i], true).commit();
            assertFlashes(keys[i] + " on", true);
            prefs().edit().putBoolean(KEY + keys[(i + 1) % 3], true).commit();
        }
        // all.turn.on false blocks the flash even with every mode switch on.
        prefs().edit().putBoolean(KEY + "all.turn.on", false).commit();
        assertFlashes("all off", false);
    }
}
