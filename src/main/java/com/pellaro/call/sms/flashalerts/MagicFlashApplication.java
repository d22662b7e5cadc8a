/*
 * Initializes the Audience Network ads SDK when the app process starts, then, on Android P and
 * later, gives WebView a per-process data directory suffix whenever the current process name
 * differs from the package name. After that it checks whether the SDK reports itself initialized,
 * and if not, initializes it again with an AudienceInitListener attached.
 */
package com.pellaro.call.sms.flashalerts;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import app.flash.listeners.AudienceInitListener;

import com.facebook.ads.AudienceNetworkAds;

public class MagicFlashApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        // WebView.setDataDirectorySuffix exists only from API 28, which is why the whole block is
        // gated on P.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = null;
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Finds this process's name by matching its pid against the running processes;
            // processName stays null if no entry matches.
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    break;
                }
            }
            // WebView needs its own data directory in every non-main process
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        if (!AudienceNetworkAds.isInitialized(this)) {

            AudienceNetworkAds
                    .buildInitSettings(this)
                    .withInitListener(new AudienceInitListener())
                    .initialize();
        }
    }
}
