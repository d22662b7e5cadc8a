/*
 * Robolectric tests of per-app notification flashing. They cover the main screen's
 * app-notification row, the chooser that lists launchable apps and saves a selection, and the
 * notification listener service that blinks the torch only for selected apps. Helpers build a
 * posted notification for a package, install fake launcher apps into the shadow package manager,
 * read the saved selection back from shared preferences, and find a chooser row by its label. The
 * chooser stores its selection as a JSON array string, and the service reads that string back.
 */
package com.pellaro.call.sms.flashalerts;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.applist.AppListAdapter;

import com.pellaro.call.sms.flashalerts.notif.TDNotifChoosenActivity;
import com.pellaro.call.sms.flashalerts.services.TDCustomNotificationService;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pellaro.call.sms.flashalerts.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationTest {
    private static final String CHAT = "com.example.chat";

    /**
     * Builds a notification posted by the given package, with id 1 and the current process's uid
     * and user. FlashGatesTest reuses it.
     */
    static StatusBarNotification posted(String packageName) {
        return new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0,
                new Notification(), Process.myUserHandle(), null, 0);
    }

    /**
     * Returns the chooser's saved selection, such as ["com.example.chat"], or null if nothing was
     * saved.
     */
    private static String savedChoice() {
        return app().getSharedPreferences(KEY + "applist.pref", 0).getString(KEY + "applist.db", null);
    }

    /**
     * Registers a package whose Main activity answers the MAIN/LAUNCHER intent, so the chooser
     * treats it as launchable. The label is the text that its row shows.
     */
    private static void installLauncherApp(String packageName, String label) {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Looks only at rows the RecyclerView has laid out as children, so a label that is off screen
     * or absent fails with an AssertionError.
     */
    private static RecyclerView.ViewHolder row(TDNotifChoosenActivity chooser, String label) {
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (label.equals(((AppListAdapter.AppViewHolder) holder).appName.getText().toString())) {
                return holder;
            }
        }
        throw new AssertionError("no row for " + label);
    }

    @Test
    public void appNotificationRowAsksForListenerAccessThenOpensTheChooser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity leaves a dialog open, and it is dismissed here so the clicks
        // below reach the row.
        ShadowDialog.getLatestDialog().dismiss();
        View row = main.findViewById(R.id.layout_AppNotif);
        row.performClick();
        // Without listener access, the row requests it with a settings intent started for a
        // result. A cancelled result shows a toast and leaves the on flag false.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        assertEquals(settings.intent, nextActivity());
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Missing permission", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean(KEY + "app.notif.on", false));

        // Once access is granted, the first click turns the flag on and opens the chooser. The
        // second click turns it off again, unchecks the switch and opens nothing.
        enableNotificationListener();
        row.performClick();
        assertTrue(prefs().getBoolean(KEY + "app.notif.on", false));
        assertEquals(TDNotifChoosenActivity.class.getName(), className(nextActivity()));
        idle(1000);
        row.performClick();
        idle(1000);
        assertFalse(prefs().getBoolean(KEY + "app.notif.on", true));
        assertFalse(((SwitchButton) main.findViewById(R.id.swAppNotif)).isChecked());
        assertNull(nextActivity());
    }

    @Test
    public void chooserListsLaunchableAppsAndSavesTheChoice() {
        installLauncherApp(CHAT, "Chat");
        installLauncherApp("com.example.mail", "Mail");
        TDNotifChoosenActivity chooser = Robolectric.buildActivity(TDNotifChoosenActivity.class).setup().get();
        AppListAdapter.AppViewHolder chat = (AppListAdapter.AppViewHolder) row(chooser, "Chat");
        row(chooser, "Mail");
        assertNotNull(chat.appIcon.getDrawable());
        assertFalse(chat.appSwitch.isChecked());

        // Clicking the card toggles its switch. After the idle period, the choice is saved as a
        // one-element JSON array.
        chat.cardWrapper.performClick();
        idle(1000);
        assertTrue(chat.appSwitch.isChecked());
        assertEquals("[\"" + CHAT + "\"]", savedChoice());

        // A fast scroll rebinds the Mail holder to Chat and back before the switch animation ends.
        AppListAdapter.AppViewHolder mail = (AppListAdapter.AppViewHolder) row(chooser, "Mail");
        AppListAdapter adapter = (AppListAdapter) ((RecyclerView) chooser.findViewById(R.id.recycler_view)).getAdapter();
        // The two indexes come from the adapter's package list. After the rebinds, Mail must show
        // unchecked and the saved list must still hold only Chat.
        adapter.onBindViewHolder(mail, adapter.packages.indexOf(CHAT));
        adapter.onBindViewHolder(mail, adapter.packages.indexOf("com.example.mail"));
        idle(1000);
        assertFalse(mail.appSwitch.isChecked());
        assertEquals("[\"" + CHAT + "\"]", savedChoice());

        // A fresh chooser reads the saved list back, so only Chat starts out checked.
        TDNotifChoosenActivity reopened = Robolectric.buildActivity(TDNotifChoosenActivity.class).setup().get();
        assertTrue(((AppListAdapter.AppViewHolder) row(reopened, "Chat")).appSwitch.isChecked());
        assertFalse(((AppListAdapter.AppViewHolder) row(reopened, "Mail")).appSwitch.isChecked());

        // Toggling the switch itself, rather than the card, also saves. Unchecking the only chosen
        // app leaves an empty array.
        chat.appSwitch.toggle();
        idle(1000);
        assertEquals("[]", savedChoice());
    }

    @Test
    public void chosenAppsNotificationBlinksTheTorchTheStoredNumberOfTimes() throws Exception {
        // A separate adapter saves Chat as the chosen app for the service to read, and
        // blinking.time 3 sets the blink count.
        AtomicInteger[] torch = flashDevice();
        prefs().edit().putBoolean(KEY + "app.notif.on", true).putInt(KEY + "blinking.time", 3).commit();
        new AppListAdapter(app(), Collections.singletonList(CHAT), new ArrayList<>())
                .saveSelectedApps(new ArrayList<>(Collections.singletonList(CHAT)));
        TDCustomNotificationService service = Robolectric.buildService(TDCustomNotificationService.class).create().get();

        // A notification from an unchosen package starts no thread. One from Chat starts the blink
        // thread, which is joined for up to five seconds.
        service.onNotificationPosted(posted("com.example.other"));
        assertNull(service.thread);
        service.onNotificationPosted(posted(CHAT));
        service.thread.join(5000);
        assertFalse(service.thread.isAlive());
        // Both of flashDevice's counters reach the stored count of 3, and the torch on camera 0
        // ends switched off.
        assertEquals(3, torch[0].get());
        assertEquals(3, torch[1].get());
        assertFalse(shadowOf(app().getSystemService(CameraManager.class)).getTorchMode("0"));
    }
}
