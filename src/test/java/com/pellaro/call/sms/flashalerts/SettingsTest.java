/*
 * Drives MainActivity's settings screen through clicks and seek bar listeners, then checks both
 * the widgets and the values stored in Support.prefs() under the KEY prefix. Most tests begin with
 * settings(), which builds a fresh activity and closes its first-launch notice. The flash tests
 * wait in real time because the blinking runs on the activity's own flashThread.
 */
package com.pellaro.call.sms.flashalerts;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static com.pellaro.call.sms.flashalerts.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Relies on setup having shown a dialog; if none was ever shown, getLatestDialog returns null
     * and dismiss fails.
     */
    private static MainActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    /** Moves a seek bar the way a finger does, through the listener that MainActivity set. */
    private static void slide(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone reports fromUser as false, so the listener is called again with true
        // to reach code that reacts only to user changes.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void firstLaunchNoticeAndEnableAllButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.notice_ok).performClick();
        assertFalse(notice.isShowing());
        // The default is true, so this passes only if false was actually written.
        assertFalse(prefs().getBoolean(KEY + "first.launch", true));

        Button all = main.findViewById(R.id.btnEnableAll);
        View overlay = main.findViewById(R.id.viewOnOffAll);
        assertEquals("Stop", all.getText().toString());
        assertEquals(View.GONE, overlay.getVisibility());
        all.performClick();
        assertEquals("Start", all.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(prefs().getBoolean(KEY + "all.turn.on", true));
        // Passes a copy of the current configuration, so the check is only that the label still
        // shows the stored off state after the activity handles the change.
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        assertEquals("Start", all.getText().toString());

        // Clears the recorded dialogs, so a null below means the new activity showed none and not
        // merely that the old one was never replaced.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rowsToggleTheirSwitchAndSetting() {
        MainActivity main = settings();
        // Each pair is the row to click and the switch it should flip; keys holds the matching
        // preference suffixes in the same order.
        int[][] rows = {
                {R.id.rlCallOnOff, R.id.swIncomingCall},
                {R.id.btnNormalMode, R.id.swNormalMode},
                {R.id.btnVibrateMode, R.id.swVibrateMode},
                {R.id.btnSilentMode, R.id.swSilentMode},
                {R.id.rlCallAssistant, R.id.swCallAssist}};
        String[] keys = {"led.turn.on", "normal.mode", "vibrate.mode", "silent.mode", "assistant.turn.on"};
        for (int i = 0; i < rows.length; i++) {
            SwitchButton button = main.findViewById(rows[i][1]);
            assertTrue(keys[i], button.isChecked());
            main.findViewById(rows[i][0]).performClick();
            // Runs whatever the click posted to the main looper before the switch is read.
            idle(1000);
            assertFalse(keys[i], button.isChecked());
            assertFalse(keys[i], prefs().getBoolean(KEY + keys[i], true));
        }
        // A second click on the silent row turns it back on, which shows the rows toggle and do
        // not only clear.
        main.findViewById(R.id.btnSilentMode).performClick();
        idle(1000);
        assertTrue(prefs().getBoolean(KEY + "silent.mode", false));
        assertTrue(((SwitchButton) main.findViewById(R.id.swSilentMode)).isChecked());
    }

    @Test
    public void seekBarsStoreLengthsAndCountAndShowThemAgain() {
        MainActivity main = settings();
        // These are the labels shown when nothing is stored yet.
        assertEquals("300 ms", text(main, R.id.tvOnLength));
        assertEquals("5 time(s)", text(main, R.id.tvTime));
        // Progress 3 stores 200 ms, progress 0 stores 50 ms, and progress 2 stores 3 blinks; the
        // asserts below check each stored value and its label.
        slide(main.onLengthBar, 3);
        slide(main.offLengthBar, 0);
        slide(main.timeBar, 2);
        assertEquals(200, prefs().getInt(KEY + "on.length", 0));
        assertEquals(50, prefs().getInt(KEY + "off.length", 0));
        assertEquals(3, prefs().getInt(KEY + "blinking.time", 0));
        assertEquals("200 ms", text(main, R.id.tvOnLength));
        assertEquals("50 ms", text(main, R.id.tvOffLength));
        assertEquals("3 time(s)", text(main, R.id.tvTime));

        // A second activity in the same test reads the stored values, so its bars must return to
        // progress 3, 0 and 2.
        MainActivity again = settings();
        assertEquals(3, again.onLengthBar.getProgress());
        assertEquals(0, again.offLengthBar.getProgress());
        assertEquals(2, again.timeBar.getProgress());
        assertEquals("200 ms", text(again, R.id.tvOnLength));
    }

    @Test
    public void dndRowShowsTimeRowsWhosePickersStoreHoursAndMinutes() {
        MainActivity main = settings();
        View start = main.findViewById(R.id.rl_DND_start);
        assertEquals(View.GONE, start.getVisibility());
        main.findViewById(R.id.rlDNDSetting).performClick();
        idle(1000);
        assertTrue(prefs().getBoolean(KEY + "dnd.mode", false));
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_DND_stop).getVisibility());

        start.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(picker).getIs24HourView());
        // With no time stored, the start picker opens at hour 23 in 24-hour form.
        assertEquals(23, shadowOf(picker).getHourOfDay());
        picker.updateTime(6, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both fields are padded to two digits, so 6 and 5 become 06:05 on screen and in the
        // preference.
        assertEquals("06:05", text(main, R.id.tv_DND_start_time));
        assertEquals("06:05", prefs().getString(KEY + "dnd.mode.on", null));

        main.findViewById(R.id.rl_DND_stop).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The stop picker opens at hour 7 when nothing is stored.
        assertEquals(7, shadowOf(picker).getHourOfDay());
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("21:30", prefs().getString(KEY + "dnd.mode.off", null));

        // Clicking the row a second time turns DND off and hides the time rows again.
        main.findViewById(R.id.rlDNDSetting).performClick();
        idle(1000);
        assertFalse(prefs().getBoolean(KEY + "dnd.mode", true));
        assertEquals(View.GONE, start.getVisibility());
    }

    @Test
    public void batteryDialogOkStoresTheThresholdAndCancelKeepsIt() {
        MainActivity main = settings();
        main.findViewById(R.id.rlBattery).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.btr_seekbar);
        // The threshold starts at 5 when none is stored.
        assertEquals(5, bar.getProgress());
        slide(bar, 30);
        // The dialog's label follows the bar at once, before OK is pressed.
        assertEquals("30%", ((TextView) dialog.findViewById(R.id.btr_tv_num)).getText().toString());
        dialog.findViewById(R.id.battery_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(30, prefs().getInt(KEY + "battery.threshold", 0));
        assertEquals("30%", text(main, R.id.tvBatteryPercent));

        main.findViewById(R.id.rlBattery).performClick();
        dialog = ShadowDialog.getLatestDialog();
        bar = dialog.findViewById(R.id.btr_seekbar);
        assertEquals(30, bar.getProgress());
        slide(bar, 70);
        // Cancel after sliding to 70 leaves both the preference and the main label at 30, so only
        // OK writes.
        dialog.findViewById(R.id.battery_setting_bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(30, prefs().getInt(KEY + "battery.threshold", 0));
        assertEquals("30%", text(main, R.id.tvBatteryPercent));
    }

    @Test
    public void testFlashBlinksTheTorchUntilTestOff() throws Exception {
        // Sets up camera 0 with a flash, camera permission, a 50% battery and 50 ms blinks, and
        // returns the torch on and off counters.
        AtomicInteger[] torch = flashDevice();
        MainActivity main = settings();
        main.findViewById(R.id.tvTestOn).performClick();
        // Polls in real time for at most about 2 seconds until the torch has gone on at least
        // twice, which means one full blink has finished.
        for (int i = 0; i < 100 && torch[0].get() < 2; i++) {
            Thread.sleep(20);
        }
        assertTrue(torch[0].get() >= 2);
        main.findViewById(R.id.tvTestOff).performClick();
        // Waits up to 2 seconds for the flash thread to end after Test Off, then checks the torch
        // of camera 0 was left off.
        main.flashThread.join(2000);
        assertFalse(main.flashThread.isAlive());
        assertFalse(shadowOf(app().getSystemService(android.hardware.camera2.CameraManager.class)).getTorchMode("0"));
    }

    @Test
    public void testFlashWithoutFlashHardwareSaysSo() {
        // Camera permission is granted, so the flash feature is the only thing missing.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        MainActivity main = settings();
        main.findViewById(R.id.tvTestOn).performClick();
        assertEquals("No Hardware Flash", ShadowToast.getTextOfLatestToast());
        // The toast path returns before any flash thread is created.
        assertNull(main.flashThread);
    }
}
