/*
 * Shows the privacy consent screen on first run, and on later runs forwards straight on: to
 * tdStartActivityMain when all five runtime permissions are granted and the app appears in the
 * enabled notification listeners, otherwise to SplashActivity. The "isFirst" flag in the
 * "MyPrefs_flasher" preferences is cleared only when the Start button is tapped, and that button
 * is revealed only after the checkbox is ticked.
 */
package com.pellaro.call.sms.flashalerts;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyActivity extends AppCompatActivity {
    public SharedPreferences preferences;
    /**
     * The same five permissions that SplashActivity requests, checked with its static
     * hasPermissions.
     */
    public String[] permissions;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("MyPrefs_flasher", MODE_PRIVATE);
        permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE};
        // A missing key defaults to true, so a fresh install always shows the consent screen.
        if (!preferences.getBoolean("isFirst", true)) {
            boolean isPermission = false;
            if (SplashActivity.hasPermissions(this, permissions)) {
                String notificationListener = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                // A plain substring test of the package name against the enabled notification
                // listeners setting, which is null when no listener has been set.
                isPermission = notificationListener != null && notificationListener.contains(getPackageName());
            }
            if (isPermission) {
                startActivity(new Intent(this, tdStartActivityMain.class));
                finish();
            } else {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_privacy);
        CheckBox checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unticking never hides the button again once it has been shown.
                if (isChecked) {
                    findViewById(R.id.startButton).setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before leaving, so every later launch takes the forwarding
                // branch above.
                preferences.edit().putBoolean("isFirst", false).apply();
                Intent intent = new Intent(PrivacyActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Catches the case where no app can handle ACTION_VIEW for the policy link, so the
                // tap does nothing instead of crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://privacy-policy.example/view"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
