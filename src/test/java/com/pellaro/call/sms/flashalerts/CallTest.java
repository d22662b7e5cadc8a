/*
 * Robolectric tests of call handling. A phone-state receiver registers a call-state listener with
 * the shadow telephony manager. State changes fed through that listener start or stop the
 * torch-blinking call service, and ended calls open the call assistant screen with the number,
 * call type, time and duration. Static listener state is reset before each test so one test's call
 * cannot leak into the next. Other tests cover the assistant's call-back, message and close
 * buttons, its on/off setting, the duration format, and the receivers that re-enable the
 * notification listener component.
 */
package com.pellaro.call.sms.flashalerts;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import app.telephony.CallStateListener;

import com.pellaro.call.sms.flashalerts.callassist.TDCallAsisstantActivity;
import com.pellaro.call.sms.flashalerts.charge.TDBootReceiver;
import com.pellaro.call.sms.flashalerts.notif.TDUpdatingReceiver;
import com.pellaro.call.sms.flashalerts.phonelistener.TDPhoneStateReceiver;
import com.pellaro.call.sms.flashalerts.services.TDCustomNotificationService;
import com.pellaro.call.sms.flashalerts.services.tdCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pellaro.call.sms.flashalerts.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final String NUMBER = "5550100";
    private ShadowTelephonyManager telephony;

    @Before
    public void phone() {
        // Returns the listener to idle with no active call and clears the receiver's stored
        // listener before the broadcast below registers one.
        CallStateListener.lastCallState = TelephonyManager.CALL_STATE_IDLE;
        CallStateListener.callActive = false;
        TDPhoneStateReceiver.phoneListener = null;
        telephony = shadowOf(app().getSystemService(TelephonyManager.class));
        new TDPhoneStateReceiver().onReceive(app(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /**
     * Sets each state in order for NUMBER and idles after each one, so the listener sees every
     * transition and not just the last.
     */
    private void call(int... states) {
        for (int state : states) {
            telephony.setCallState(state, NUMBER);
            idle(0);
        }
    }

    private static String text(TDCallAsisstantActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the assistant directly with start and end times in milliseconds. The listener sends
     * event type 96 for an ended call and 69 for a missed one.
     */
    private static TDCallAsisstantActivity assistant(long start, long end, int eventType) {
        Intent intent = new Intent(app(), TDCallAsisstantActivity.class).putExtra("savedNumber", NUMBER)
                .putExtra("startTime", start).putExtra("endTime", end).putExtra("eventType", eventType);
        return Robolectric.buildActivity(TDCallAsisstantActivity.class, intent).setup().get();
    }

    @Test
    public void ringingBlinksTheTorchInTheForegroundUntilAnswered() throws Exception {
        AtomicInteger[] torch = flashDevice();
        call(TelephonyManager.CALL_STATE_RINGING);
        // Ringing requests tdCallService. The test replays that intent itself, because Robolectric
        // does not create a service from a start request.
        Intent ring = nextService();
        assertEquals(tdCallService.class.getName(), className(ring));
        ServiceController<tdCallService> controller =
                Robolectric.buildService(tdCallService.class, ring).create().startCommand(0, 1);
        // The service goes foreground with notification id 101. The loop then waits up to about
        // two seconds (100 × 20 ms) for flashDevice's first counter to reach 2.
        assertEquals(101, shadowOf(controller.get()).getLastForegroundNotificationId());
        for (int i = 0; i < 100 && torch[0].get() < 2; i++) {
            Thread.sleep(20);
        }
        assertTrue(torch[0].get() >= 2);

        // Answering the call stops the service. Destroying it must end the blink thread within two
        // seconds and leave the torch off.
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(tdCallService.class.getName(), className(shadowOf(app()).getNextStoppedService()));
        controller.destroy();
        controller.get().thread.join(2000);
        assertFalse(controller.get().thread.isAlive());
        assertFalse(shadowOf(app().getSystemService(CameraManager.class)).getTorchMode("0"));
    }

    @Test
    public void repeatedStateIsIgnoredAndRepeatedBroadcastsKeepOneListener() {
        // A second broadcast after the one in setup must not add another listener.
        // ReflectionHelpers reaches the shadow's list of LISTEN_CALL_STATE listeners.
        new TDPhoneStateReceiver().onReceive(app(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(telephony, "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        int registered = 0;
        for (Object listener : listeners) registered++;
        assertEquals(1, registered);
        call(TelephonyManager.CALL_STATE_RINGING);
        assertNotNull(nextService());
        // Setting RINGING again starts no second service, because an unchanged state is ignored.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertNull(nextService());
    }

    @Test
    public void missedCallOpensTheAssistantWhoseButtonsCallBackMessageAndClose() {
        // Ringing and then idle without answering counts as a missed call (type 69). It opens with
        // FLAG_ACTIVITY_NEW_TASK because it is started from outside an activity.
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);
        Intent opened = nextActivity();
        assertEquals(TDCallAsisstantActivity.class.getName(), className(opened));
        assertEquals(69, opened.getIntExtra("eventType", 0));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        TDCallAsisstantActivity screen = Robolectric.buildActivity(TDCallAsisstantActivity.class, opened).setup().get();
        // With no contact match, the name shows "unknown". A missed call hides the duration, and
        // the time is startTime formatted as HH:mm dd/MM.
        assertEquals(NUMBER, text(screen, R.id.tvNumber));
        assertEquals("Missed call", text(screen, R.id.tvCallType));
        assertEquals("unknown", text(screen, R.id.tvName));
        assertEquals(View.GONE, screen.findViewById(R.id.tvDuration).getVisibility());
        assertEquals(new SimpleDateFormat("HH:mm dd/MM").format(new Date(opened.getLongExtra("startTime", 0))),
                text(screen, R.id.tvTime));

        // Gives the dial and SENDTO intents for NUMBER a resolving activity before the buttons are
        // clicked.
        for (String scheme : new String[]{"tel", "smsto"}) {
            ResolveInfo handler = new ResolveInfo();
            handler.activityInfo = new ActivityInfo();
            handler.activityInfo.packageName = "com.example." + scheme;
            handler.activityInfo.name = "Main";
            Intent intent = new Intent(scheme.equals("tel") ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO,
                    Uri.parse(scheme + ":" + NUMBER));
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, handler);
        }
        // Call opens ACTION_DIAL with tel:NUMBER, message opens smsto:NUMBER, and cancel finishes
        // the screen.
        screen.findViewById(R.id.layoutCall).performClick();
        Intent dial = nextActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + NUMBER, dial.getDataString());
        screen.findViewById(R.id.layoutMess).performClick();
        assertEquals("smsto:" + NUMBER, nextActivity().getDataString());
        screen.findViewById(R.id.imCancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answeredCallThatEndsShowsCallEndedWithItsDuration() {
        // Ringing, answered and then idle gives type 96 with endTime no earlier than startTime.
        // The screen shows "Call ended" and a visible two-digit H:M:S duration.
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
        Intent opened = nextActivity();
        assertEquals(96, opened.getIntExtra("eventType", 0));
        assertEquals(NUMBER, opened.getStringExtra("savedNumber"));
        assertTrue(opened.getLongExtra("endTime", 0) >= opened.getLongExtra("startTime", Long.MAX_VALUE));
        TDCallAsisstantActivity screen = Robolectric.buildActivity(TDCallAsisstantActivity.class, opened).setup().get();
        assertEquals("Call ended", text(screen, R.id.tvCallType));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvDuration).getVisibility());
        assertTrue(text(screen, R.id.tvDuration).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void assistantSettingOffOpensNothing() {
        // With the assistant setting off, neither the missed call nor the answered call opens any
        // activity.
        prefs().edit().putBoolean(KEY + "assistant.turn.on", false).commit();
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
        assertNull(nextActivity());
    }

    @Test
    public void durationIsShownAsHoursMinutesSecondsEachOfTwoDigits() {
        // 3725000 ms is 3725 s, which is 1 h, 2 min (120 s) and 5 s, so it shows 01:02:05.
        // 45296000 ms is 43200 + 2040 + 56 s, so it shows 12:34:56.
        assertEquals("01:02:05", text(assistant(0, 3725000, 96), R.id.tvDuration));
        assertEquals("12:34:56", text(assistant(0, 45296000, 96), R.id.tvDuration));
    }

    @Test
    public void packageChangeAndBootRebindTheListenerOnlyWhenItIsNotEnabled() {
        // The listener component starts out in its default state. A package change enables it, and
        // after a reset, boot enables it again.
        PackageManager pm = app().getPackageManager();
        ComponentName listener = new ComponentName(app(), TDCustomNotificationService.class);
        new TDUpdatingReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_CHANGED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(listener));

        pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        new TDBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(listener));

        pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        // Once notification access is granted, both receivers leave the component in its default
        // state.
        enableNotificationListener();
        new TDUpdatingReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_CHANGED));
        new TDBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(listener));
    }
}
