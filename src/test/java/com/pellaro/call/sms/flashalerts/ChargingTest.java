/*
 * Robolectric tests of the charging screen. A main-screen switch and boot both send
 * TDChargingService a command extra, where 1 keeps it running in the foreground and 0 stops it.
 * The running service opens TDChargingActivity when power connects. The activity shows battery
 * level, temperature, health, voltage and date, animates one of three shimmer views according to
 * the level band, and finishes when power disconnects.
 */
package com.pellaro.call.sms.flashalerts;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellaro.call.sms.flashalerts.charge.TDBootReceiver;
import com.pellaro.call.sms.flashalerts.charge.TDChargingActivity;
import com.pellaro.call.sms.flashalerts.charge.TDChargingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.pellaro.call.sms.flashalerts.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingTest {
    /**
     * The command extra the service reads: 0 stops it, while a missing extra or 1 leaves it
     * running.
     */
    private static final String COMMAND = KEY + "chargeservice.commands";

    private static String text(TDChargingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void chargeSwitchStartsTheForegroundServiceAndCommandZeroStopsIt() {
        // With charging enabled, setting up MainActivity sends command 1. Clicking the charging
        // row turns the setting off and sends command 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent start = nextService();
        assertEquals(TDChargingService.class.getName(), className(start));
        assertEquals(1, start.getIntExtra(COMMAND, -1));
        main.findViewById(R.id.rlCharging).performClick();
        assertFalse(prefs().getBoolean(KEY + "charge.enable", true));
        Intent stop = nextService();
        assertEquals(0, stop.getIntExtra(COMMAND, -1));

        // The start intent is replayed because Robolectric does not run started services. The
        // service goes foreground with id 608 and the title "Charging screen", then the stop
        // intent makes it stop itself and leave the foreground.
        ServiceController<TDChargingService> controller =
                Robolectric.buildService(TDChargingService.class, start).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        assertEquals(608, service.getLastForegroundNotificationId());
        assertEquals("Charging screen", service.getLastForegroundNotification().extras.getString("android.title"));
        assertFalse(service.isStoppedBySelf());
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(service.isStoppedBySelf());
        assertTrue(service.isForegroundStopped());
    }

    @Test
    public void chargingServiceKeepsRunningOnAnyCommandButZero() {
        TDChargingService service = Robolectric.buildService(TDChargingService.class).create().get();
        // START_STICKY lets the system restart the service with a null intent, so a null intent
        // must not stop it.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1));
        service.onStartCommand(new Intent(app(), TDChargingService.class), 0, 2);
        service.onStartCommand(new Intent(app(), TDChargingService.class).putExtra(COMMAND, 1), 0, 3);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootStartsTheChargingServiceOnlyWhenEnabled() {
        // Boot with the default setting sends command 1. With charge.enable false, it sends
        // nothing.
        new TDBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = nextService();
        assertEquals(TDChargingService.class.getName(), className(start));
        assertEquals(1, start.getIntExtra(COMMAND, -1));

        prefs().edit().putBoolean(KEY + "charge.enable", false).commit();
        new TDBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextService());
    }

    @Test
    public void powerConnectOpensTheChargingScreenWithTheBatteryDetails() {
        // The created service handles the power-connected broadcast by opening the charging screen
        // in a new task.
        Robolectric.buildService(TDChargingService.class).create();
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        Intent opened = nextActivity();
        assertEquals(TDChargingActivity.class.getName(), className(opened));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The broadcast is sticky so the activity receives it when it registers. 312 tenths of a
        // degree gives 31.2 °C, and 4123 mV gives 4.1 V.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 88)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        Locale.setDefault(Locale.GERMANY); // a decimal-comma locale
        TDChargingActivity screen = Robolectric.buildActivity(TDChargingActivity.class, opened).setup().get();
        idle(0);
        // Expecting dots in 31.2 and 4.1 under a German default means temperature and voltage are
        // formatted independently of the locale, while the date follows the default locale.
        assertEquals(88, ((ProgressBar) screen.findViewById(R.id.progressBarBattery)).getProgress());
        assertEquals("88%", text(screen, R.id.tv_percent));
        assertEquals("31.2 °C", text(screen, R.id.tvBatteryTemper));
        assertEquals("Good", text(screen, R.id.tvBatteryHealth));
        assertEquals("4.1 V", text(screen, R.id.tvBatteryVol));
        assertEquals(new SimpleDateFormat("E, dd MMMM", Locale.getDefault()).format(new Date()), text(screen, R.id.tvDate));
        // Level 88 is in the middle band, so only the second shimmer view animates.
        assertNull(screen.shimmerView1.getAnimation());
        assertNotNull(screen.shimmerView2.getAnimation());
        assertNull(screen.shimmerView3.getAnimation());

        screen.findViewById(R.id.bt_setting_container).performClick();
        assertEquals(MainActivity.class.getName(), className(nextActivity()));
        screen.findViewById(R.id.bt_close_container).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void batteryBandsAndPowerDisconnect() {
        TDChargingActivity screen = Robolectric.buildActivity(TDChargingActivity.class).setup().get();
        // 80 animates only the first view, 95 only the second and 96 only the third, so 95 still
        // belongs to the middle band and 96 starts the top one.
        int[] levels = {80, 95, 96};
        for (int level : levels) {
            app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
            idle(0);
            assertEquals(level == 80, screen.shimmerView1.getAnimation() != null);
            assertEquals(level == 95, screen.shimmerView2.getAnimation() != null);
            assertEquals(level == 96, screen.shimmerView3.getAnimation() != null);
        }
        // A power-disconnected broadcast finishes the screen.
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(0);
        assertTrue(screen.isFinishing());
    }
}
