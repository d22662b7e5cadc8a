/*
 * Acts as a gate before the main screen: it requires five runtime permissions plus
 * notification-listener access. If both are already in place, onCreate forwards to
 * tdStartActivityMain and finishes. Otherwise the grant button leads the user first through the
 * runtime permission request, then the notification listener settings screen, and
 * onRequestPermissionsResult and onActivityResult carry that chain on to tdStartActivityMain or a
 * "missing permission" toast. The static hasPermissions is also used by PrivacyActivity.
 */
package com.pellaro.call.sms.flashalerts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.InterstitialAdLoader;

import java.util.Random;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView blinkingStar;
    public Context context;
    public View backgroundLayout;
    /**
     * True while either the permissions or the listener access is missing; it decides whether the
     * setup layout stays visible and whether onCreate forwards at once.
     */
    public boolean needsSetup = false;
    /**
     * Passed to requestPermissions, although the result handler below does not look at the code.
     */
    public int requestCode = 1;
    public String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.md_activity_splash);
        context = this;
        blinkingStar = findViewById(R.id.im_blinking_star);
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_efffect);
        blinkingStar.startAnimation(alphaAnimation);

        findViewById(R.id.tvprivacy).setOnClickListener(this);

        backgroundLayout = findViewById(R.id.layout_setbg);
        // Short-circuits, so the listener setting is read only when every runtime permission is
        // already granted.
        if (!hasPermissions(this, permissions) || !isNotificationListenerEnabled()) {
            needsSetup = true;
        } else {
            backgroundLayout.setVisibility(View.GONE);
            needsSetup = false;
        }

        findViewById(R.id.tvGrantPermission).setOnClickListener(this);

        // finish does not end onCreate, so the random ad roll below still runs after forwarding.
        if (!needsSetup) {
            startActivity(new Intent(context, tdStartActivityMain.class));
            finish();
        }
        // nextInt(5) + 1 yields 1 to 5, and only 2 passes the filter, so the interstitial starts
        // loading on about one launch in five.
        int index = new Random().nextInt(5) + 1;

        if (index != 1 && index != 3 && index != 4 && index != 5) {
            InterstitialAdLoader.loadInterstitialAd(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvGrantPermission) {
            try {
                // Runtime permissions come first, and the listener settings screen is offered only
                // once all of them are granted.
                if (!hasPermissions(this, permissions)) {
                    // Ask for the missing runtime permissions
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                } else {
                    if (!isNotificationListenerEnabled()) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        // onActivityResult ignores this request code and decides by re-reading the
                        // setting.
                        startActivityForResult(intent, 100);
                    } else {
                        startActivity(new Intent(context, tdStartActivityMain.class));
                        finish();
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns false at the first permission that is not granted, and true for a null or empty
     * list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // The result code is not used, because the listener setting itself is checked again after
        // returning from settings.
        if (isNotificationListenerEnabled()) {
            Intent intent = new Intent(this, tdStartActivityMain.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, getResources().getText(R.string.missing_permission), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every requested permission must now be granted. An empty array, as with a cancelled
        // request, counts as denied.
        if (grantResults.length == 0 || !hasPermissions(this, this.permissions)) {
            Toast.makeText(this, getResources().getText(R.string.missing_permission), Toast.LENGTH_SHORT).show();
        } else {
            // Mirrors the onClick chain: with the permissions granted, go on to the listener step,
            // or straight to the main screen if it is already enabled.
            if (isNotificationListenerEnabled()) {
                startActivity(new Intent(context, tdStartActivityMain.class));
                finish();
            } else {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivityForResult(intent, 100);
            }

        }
    }

    public final boolean isNotificationListenerEnabled() {
        // Returns null when no listener has been set, which counts as disabled; otherwise a
        // substring match on the package name decides.
        String enabledListenerPackagesString = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        return enabledListenerPackagesString != null && enabledListenerPackagesString.contains(getPackageName());
    }
}
