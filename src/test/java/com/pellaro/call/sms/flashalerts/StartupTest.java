/*
 * Walks the startup chain that the code shows: Splash, then PrivacyActivity, then SplashActivity,
 * which asks for permissions and listener access, then the hub tdStartActivityMain. Each hand-off
 * is read with nextActivity(), which takes recorded starts in order. The last test checks the
 * Application's WebView folder for a second process and the ad loading done by the hub.
 */
package com.pellaro.call.sms.flashalerts;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.webkit.WebViewFactory;
import android.widget.CheckBox;

import app.ads.InterstitialAdHolder;
import app.ads.InterstitialAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static com.pellaro.call.sms.flashalerts.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * This is the action string of the system's notification listener settings screen.
     */
    private static final String LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    @Test
    public void splashFillsItsBarThenItsButtonOpensPrivacy() throws Exception {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        View button = splash.findViewById(R.id.button);
        assertEquals(View.GONE, button.getVisibility());
        // Starts the bar at 97 to shorten the wait for it to reach 100.
        splash.progressBar.setProgress(97);
        // Each round waits 20 ms of real time, then runs any main-looper work that is due, for at
        // most 100 rounds.
        for (int i = 0; i < 100 && button.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(100, splash.progressBar.getProgress());
        assertEquals(View.GONE, splash.progressBar.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertEquals(PrivacyActivity.class.getName(), className(nextActivity()));
        assertTrue(splash.isFinishing());
        // Takes the activity through the rest of its lifecycle once the checks are done.
        controller.destroy();
    }

    @Test
    public void firstLaunchConsentStoresTheFlagAndOpensSetup() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        View start = privacy.findViewById(R.id.startButton);
        assertEquals(View.GONE, start.getVisibility());
        ((CheckBox) privacy.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals(View.VISIBLE, start.getVisibility());

        privacy.findViewById(R.id.text).performClick();
        Intent policy = nextActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy-policy.example/view", policy.getDataString());

        start.performClick();
        // The default is true, so only a stored false passes.
        assertFalse(app().getSharedPreferences("MyPrefs_flasher", 0).getBoolean("isFirst", true));
        assertEquals(SplashActivity.class.getName(), className(nextActivity()));
    }

    @Test
    public void laterLaunchesRouteToSetupOrStraightToTheHub() {
        // Marks consent as given before anything is built, so PrivacyActivity skips its own
        // screen.
        app().getSharedPreferences("MyPrefs_flasher", 0).edit().putBoolean("isFirst", false).commit();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), className(nextActivity()));
        assertTrue(privacy.isFinishing());

        // With all permissions and listener access, both PrivacyActivity and the gate go straight
        // to the hub.
        grantAllPermissions();
        enableNotificationListener();
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        assertEquals(tdStartActivityMain.class.getName(), className(nextActivity()));
        SplashActivity gate = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(tdStartActivityMain.class.getName(), className(nextActivity()));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void setupGateAsksPermissionsThenListenerAccessThenOpensTheHub() {
        SplashActivity gate = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(gate);
        assertFalse(gate.isFinishing());

        gate.findViewById(R.id.tvGrantPermission).performClick();
        assertArrayEquals(gate.permissions, shadow.getLastRequestedPermission().requestedPermissions);
        // The permission request is also recorded as a started activity with request code 1, and
        // this read takes it off the queue.
        assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
        // A denied result shows the toast and starts nothing new.
        gate.onRequestPermissionsResult(1, gate.permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Missing permission", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(app()).grantPermissions(gate.permissions[0]);
        int denied = PackageManager.PERMISSION_DENIED;
        gate.onRequestPermissionsResult(1, gate.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, denied, denied, denied, denied});
        assertEquals("Missing permission", ShadowToast.getTextOfLatestToast());
        // With only the first permission granted, nothing new is started.
        assertNull(shadow.getNextStartedActivityForResult());

        grantAllPermissions();
        gate.onRequestPermissionsResult(1, gate.permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LISTENER_SETTINGS, settings.getAction());
        ShadowToast.reset();
        // Delivers a cancelled result from the settings screen while listener access is still off,
        // so the gate stays open and shows the toast.
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Missing permission", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());

        enableNotificationListener();
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(tdStartActivityMain.class.getName(), className(nextActivity()));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void applicationGivesOtherProcessesTheirOwnWebViewFolderAndScreensLoadAdsThroughAppAds() {
        // A process named after the package with a :remote suffix is the only process listed under
        // this pid, and calling onCreate again makes the Application run with it.
        String process = app().getPackageName() + ":remote";
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(process, Process.myPid(), null);
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
        app().onCreate();
        // The hidden WebViewFactory suffix is read by reflection and must equal that process name.
        assertEquals(process, ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));

        tdStartActivityMain hub = Robolectric.buildActivity(tdStartActivityMain.class).setup().get();
        // Building the hub must leave an interstitial in the static fields of both ad classes.
        assertNotNull(InterstitialAdLoader.interstitialAd);
        assertNotNull(InterstitialAdHolder.interstitialAd);
        // Runs 1.5 seconds of posted work, after which the hub must still be open.
        idle(1500);
        assertFalse(hub.isFinishing());
    }
}
