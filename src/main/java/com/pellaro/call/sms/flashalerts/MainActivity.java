/*
 * Main settings screen for flash alerts: it reads every option from one private preferences file
 * into switches, seek bars and labels, and writes each option back when its row is tapped.
 * onCreate finds the widgets, restores their state, and hands this activity to the listener
 * classes, whose constructors receive it and can reach its public fields. onClick is the shared
 * handler for the tappable rows. Each toggle row flips its stored boolean and mirrors it into the
 * matching switch. The charging row also launches a service through commandFactory and
 * commandSender. Test On and Test Off start and stop a flash thread through the isFlashing and
 * isTesting flags, and ads are loaded on create and on resume.
 */
package com.pellaro.call.sms.flashalerts;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.flash.listeners.AppNotifSwitchListener;
import app.flash.listeners.AssistantSwitchListener;
import app.flash.listeners.BlinkingSeekListener;
import app.flash.listeners.ChargeSwitchListener;
import app.flash.listeners.DismissDialogClickListener;
import app.flash.listeners.DismissDialogListener;
import app.flash.listeners.DndModeSwitchListener;
import app.flash.listeners.DndOffTimeSetListener;
import app.flash.listeners.DndOnTimeSetListener;
import app.flash.listeners.LedSwitchListener;
import app.flash.listeners.NoOpClickListener;
import app.flash.listeners.NormalModeSwitchListener;
import app.flash.listeners.OffLengthSeekListener;
import app.flash.listeners.OnLengthSeekListener;
import app.flash.listeners.PercentSeekListener;
import app.flash.listeners.SilentSwitchListener;
import app.flash.listeners.ThresholdSaveClickListener;
import app.flash.listeners.VibrateSwitchListener;
import app.flash.listeners.TorchBlinkThread;
import app.flash.listeners.CameraFlashThread;

import app.ads.InterstitialAdHolder;
import app.ads.NativeBannerSecondaryLoader;

import app.intent.CommandFactory;
import app.intent.CommandSender;

import com.suke.widget.SwitchButton;
import com.pellaro.call.sms.flashalerts.notif.TDNotifChoosenActivity;

/**
 * Implements View.OnClickListener so that a single onClick method, keyed on view id, serves every
 * row and button registered with setOnClickListener(this).
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public Camera camera;
    /**
     * Set to true just before a flash thread starts, and cleared by Test Off or by a failed start.
     * Test Off only clears this flag and never interrupts flashThread.
     */
    public boolean isFlashing = false;
    public View normalModeButton;
    public View silentModeButton;
    public View vibrateModeButton;
    public SwitchButton normalModeSwitch;
    public SwitchButton silentModeSwitch;
    public SwitchButton vibrateModeSwitch;
    public SwitchButton appNotifSwitch;
    public SwitchButton callAssistSwitch;
    public SwitchButton chargeSwitch;
    public SwitchButton dndSwitch;
    public TextView dndStartTimeText;
    public View dndStartRow;
    public TextView dndStopTimeText;
    public View dndStopRow;
    public TextView batteryPercentText;
    public Button enableAllButton;
    public View onOffAllView;
    public ImageView blinkingStarImage;
    public SwitchButton incomingCallSwitch;
    public TextView onLengthText;
    public SeekBar onLengthBar;
    public TextView offLengthText;
    public SeekBar offLengthBar;
    public TextView timeText;
    public SeekBar timeBar;
    public TextView testOnText;
    public boolean isTesting = false;
    /**
     * Holds the running test thread: a TorchBlinkThread on API 23 and above, and a
     * CameraFlashThread below that. A new thread is created on each successful Test On.
     */
    public Thread flashThread;
    /**
     * Both helpers are built with this activity at field initialisation. createChargingIntent
     * receives 1 when charging alerts are switched on and 0 when they are switched off, and the
     * resulting intent goes to launchService.
     */
    public CommandFactory commandFactory = new CommandFactory(this);
    public CommandSender commandSender = new CommandSender(this);

    /**
     * Only CAMERA is checked before either test button acts. Nothing here requests it, so while it
     * is not granted both test taps return without doing anything.
     */
    public String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };
    /**
     * Extra string read in onCreate that decides whether the app-notification row or the
     * incoming-call row is shown.
     */
    public String intentValue;

    /**
     * Builds the whole screen. Each setting is read from the same preferences file with its own
     * default, the widget is set, and in most cases the listener is attached afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is added before setContentView so that the layout is inflated into a
        // fullscreen window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_layout);
        findViewById(R.id.myAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A native banner is requested here and again in onResume, so a fresh launch requests it
        // twice.
        NativeBannerSecondaryLoader nativeBannerSecondaryLoader = new NativeBannerSecondaryLoader();
        nativeBannerSecondaryLoader.loadNativeBannerAd(this);

        // After 1200 ms an interstitial is shown only if the shared holder already has one loaded.
        // If it is still loading at that moment, nothing is shown and there is no retry.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.facebook.ads.InterstitialAd interstitialAd = InterstitialAdHolder.interstitialAd;
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            InterstitialAdHolder.interstitialAd.show();
                        }
                    }
                });
            }
        }, 1200);
        // getExtras() is null when the activity is started without extras. The resulting exception
        // is caught and both rows keep their layout visibility. The "0" test runs before the "1"
        // test, so a value such as "10" takes the first branch: the app-notification row is shown
        // and the call row is hidden. The default "defaultKey" matches neither test and changes
        // nothing.
        Intent intent = getIntent();
        try {
            intentValue = intent.getExtras().getString("STRING_I_NEED", "defaultKey");
            if (!intentValue.contains("null")) {
                if (intentValue.contains("0")) {
                    findViewById(R.id.layout_AppNotif).setVisibility(View.VISIBLE);
                    findViewById(R.id.rlCallOnOff).setVisibility(View.GONE);
                }else if (intentValue.contains("1")){
                    findViewById(R.id.layout_AppNotif).setVisibility(View.GONE);
                    findViewById(R.id.rlCallOnOff).setVisibility(View.VISIBLE);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        onOffAllView = findViewById(R.id.viewOnOffAll);
        blinkingStarImage = findViewById(R.id.im_blinking_star);
        blinkingStarImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blinking_efffect));
        // findViewById on the beacon view returns the view itself when its own id matches, so img
        // is the same view. Its background must be an AnimationDrawable for the cast to succeed.
        View beacon = findViewById(R.id.imBeacon);
        if (beacon != null) {
            ImageView img = beacon.findViewById(R.id.imBeacon);
            if (img != null) {
                AnimationDrawable animation = (AnimationDrawable) img.getBackground();
                animation.start();
            }
        }
        beacon.setOnClickListener(new NoOpClickListener(this));

        // The button label and the onOffAllView visibility are restored from all.turn.on, which
        // defaults to on.
        enableAllButton = findViewById(R.id.btnEnableAll);
        updateEnableAllButton(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.all.turn.on", true));
        enableAllButton.setOnClickListener(this);

        findViewById(R.id.rlCallOnOff).setOnClickListener(this);
        incomingCallSwitch = findViewById(R.id.swIncomingCall);
        // The incoming-call switch mirrors led.turn.on, which defaults to true. Its listener is
        // attached only after the stored value has been applied.
        boolean ledOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.led.turn.on", true);
        if (incomingCallSwitch != null) {
            incomingCallSwitch.setChecked(ledOn);
            incomingCallSwitch.setOnCheckedChangeListener(new LedSwitchListener(this));
        }
        onLengthText = findViewById(R.id.tvOnLength);
        offLengthText = findViewById(R.id.tvOffLength);
        timeText = findViewById(R.id.tvTime);
        testOnText = findViewById(R.id.tvTestOn);
        testOnText.setOnClickListener(this);
        TextView testOffText = findViewById(R.id.tvTestOff);
        testOffText.setOnClickListener(this);

        // The labels show the stored on/off durations in milliseconds and the blink count in
        // times. Their defaults are 300 ms, 300 ms and 5.
        onLengthText.setText(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getInt("com.pellaro.call.sms.flashalerts.on.length", 300) + " ms");
        offLengthText.setText(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getInt("com.pellaro.call.sms.flashalerts.off.length", 300) + " ms");
        timeText.setText(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getInt("com.pellaro.call.sms.flashalerts.blinking.time", 5) + " time(s)");

        onLengthBar = findViewById(R.id.sbOnLength);
        // Seek-bar progress is (ms - 50) / 50 with integer division, so the default 300 ms gives
        // progress 5, and a stored 320 ms would also land on 5.
        onLengthBar.setProgress((getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getInt("com.pellaro.call.sms.flashalerts.on.length", 300) - 50) / 50);
        onLengthBar.setOnSeekBarChangeListener(new OnLengthSeekListener(this));

        offLengthBar = findViewById(R.id.sbOffLength);
        offLengthBar.setProgress((getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getInt("com.pellaro.call.sms.flashalerts.off.length", 300) - 50) / 50);
        offLengthBar.setOnSeekBarChangeListener(new OffLengthSeekListener(this));

        timeBar = findViewById(R.id.sbTime);
        // Blink count maps to progress count - 1, so the default of 5 blinks shows progress 4 and
        // progress 0 stands for one blink.
        timeBar.setProgress(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getInt("com.pellaro.call.sms.flashalerts.blinking.time", 5) - 1);
        timeBar.setOnSeekBarChangeListener(new BlinkingSeekListener(this));


        normalModeButton = findViewById(R.id.btnNormalMode);
        vibrateModeButton = findViewById(R.id.btnVibrateMode);
        silentModeButton = findViewById(R.id.btnSilentMode);

        normalModeSwitch = findViewById(R.id.swNormalMode);
        // Normal, vibrate and silent mode all default to enabled when nothing has been stored yet.
        normalModeSwitch.setChecked(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.normal.mode", true));
        vibrateModeSwitch = findViewById(R.id.swVibrateMode);
        vibrateModeSwitch.setChecked(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.vibrate.mode", true));
        silentModeSwitch = findViewById(R.id.swSilentMode);
        silentModeSwitch.setChecked(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.silent.mode", true));
        // The whole row is clickable as well as the switch itself. The row path in onClick writes
        // the preference and then sets the switch.
        normalModeButton.setOnClickListener(this);
        vibrateModeButton.setOnClickListener(this);
        silentModeButton.setOnClickListener(this);

        // These listeners are attached after setChecked above, so restoring the saved state does
        // not pass through them.
        normalModeSwitch.setOnCheckedChangeListener(new NormalModeSwitchListener(this));
        vibrateModeSwitch.setOnCheckedChangeListener(new VibrateSwitchListener(this));
        silentModeSwitch.setOnCheckedChangeListener(new SilentSwitchListener(this));

        findViewById(R.id.rlDNDSetting).setOnClickListener(this);
        // The start and stop rows are shown only while dnd.mode is true, and are hidden entirely
        // (GONE) otherwise.
        dndStartRow = findViewById(R.id.rl_DND_start);
        dndStartRow.setOnClickListener(this);
        dndStopRow = findViewById(R.id.rl_DND_stop);
        dndStopRow.setOnClickListener(this);

        dndSwitch = findViewById(R.id.swDND);
        dndStartTimeText = findViewById(R.id.tv_DND_start_time);
        // Times are stored as "HH:mm" text, defaulting to 23:00 and 07:00. onClick later parses
        // the displayed text, not the preference, to seed the time picker.
        dndStartTimeText.setText(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getString("com.pellaro.call.sms.flashalerts.dnd.mode.on", "23:00"));
        dndStopTimeText = findViewById(R.id.tv_DND_stop_time);
        dndStopTimeText.setText(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getString("com.pellaro.call.sms.flashalerts.dnd.mode.off", "07:00"));
        boolean bDnd = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", false);
        int visibility = bDnd ? View.VISIBLE : View.GONE;
        dndStartRow.setVisibility(visibility);
        dndStopRow.setVisibility(visibility);
        dndSwitch.setChecked(bDnd);
        dndSwitch.setOnCheckedChangeListener(new DndModeSwitchListener(this));

        batteryPercentText = findViewById(R.id.tvBatteryPercent);
        // The low-battery threshold is an integer percent, defaulting to 5. The label shows it
        // with a trailing %.
        int battery = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getInt("com.pellaro.call.sms.flashalerts.battery.threshold", 5);
        batteryPercentText.setText(battery + "%");
        findViewById(R.id.rlBattery).setOnClickListener(this);

        findViewById(R.id.rlCharging).setOnClickListener(this);
        chargeSwitch = findViewById(R.id.swCharge);
        // Unlike the mode switches, this listener is attached before setChecked. If SwitchButton
        // reports programmatic changes, restoring the state passes through ChargeSwitchListener.
        chargeSwitch.setOnCheckedChangeListener(new ChargeSwitchListener(this));
        boolean bChargeEnable = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.charge.enable", true);
        if (bChargeEnable) {
            chargeSwitch.setChecked(true);
        } else {
            chargeSwitch.setChecked(false);
        }
        // While charging alerts are enabled, the charging command is sent on every creation of
        // this activity, not only when the user toggles the row.
        if (bChargeEnable) {
            sendChargeCommand();
        }

        boolean bAssistant = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.assistant.turn.on", true);
        // The assistant switch also gets its listener before its restored setChecked call, the
        // same ordering as the charge switch.
        findViewById(R.id.rlCallAssistant).setOnClickListener(this);
        callAssistSwitch = findViewById(R.id.swCallAssist);
        callAssistSwitch.setOnCheckedChangeListener(new AssistantSwitchListener(this));
        if (bAssistant) {
            callAssistSwitch.setChecked(true);
        } else {
            callAssistSwitch.setChecked(false);
        }

        findViewById(R.id.layout_AppNotif).setOnClickListener(this);
        appNotifSwitch = findViewById(R.id.swAppNotif);
        appNotifSwitch.setOnCheckedChangeListener(new AppNotifSwitchListener(this));
        // App notifications default to off. The listener is set before the restored value is
        // applied.
        appNotifSwitch.setChecked(getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.app.notif.on", false));

        // The notice dialog appears only while first.launch is true. The flag is cleared right
        // after, whatever the user does with the dialog, so it shows at most once.
        if (getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                .getBoolean("com.pellaro.call.sms.flashalerts.first.launch", true)) {
            final Dialog noticeDialog = new Dialog(this);
            noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noticeDialog.setContentView(R.layout.notice_uninstall_layout);
            noticeDialog.show();

            TextView tvOk = noticeDialog.findViewById(R.id.notice_ok);
            tvOk.setOnClickListener(new DismissDialogClickListener(this, noticeDialog));
        }
        getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                .putBoolean("com.pellaro.call.sms.flashalerts.first.launch", false).apply();
    }

    /**
     * Sends the "on" charging command (createChargingIntent(1)). It is used at startup and when
     * the charging row switches charging alerts on.
     */
    public void sendChargeCommand() {
        commandSender.launchService(commandFactory.createChargingIntent(1));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * requestCode is not checked. Any returning result rechecks notification-listener access and
     * only shows a toast when access is still missing; the app-notification switch is left
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isNotificationListenerEnabled()) {
            Toast.makeText(this, this.getResources().getText(R.string.missing_permission), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shared handler for every registered row and button. ledOn is read up front but is used only
     * by the incoming-call case.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences preferences = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues",
                MODE_PRIVATE);
        boolean ledOn = preferences.getBoolean("com.pellaro.call.sms.flashalerts.led.turn.on", true);
        switch (v.getId()) {
            // Flips all.turn.on. For example, stored true becomes false and the button is redrawn
            // for the off state, with onOffAllView made visible.
            case R.id.btnEnableAll: {
                boolean enable = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                        .getBoolean("com.pellaro.call.sms.flashalerts.all.turn.on", true);
                if (enable) {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.all.turn.on", false).apply();
                    updateEnableAllButton(false);
                } else {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.all.turn.on", true).apply();
                    updateEnableAllButton(true);
                }
                break;
            }
            // Flips led.turn.on from the value read at the top of onClick, then moves the
            // incoming-call switch to match.
            case R.id.rlCallOnOff: {
                SharedPreferences.Editor editor = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues",
                        MODE_PRIVATE).edit();
                if (ledOn) {
                    editor.putBoolean("com.pellaro.call.sms.flashalerts.led.turn.on", false).apply();
                    if (incomingCallSwitch != null) {
                        incomingCallSwitch.setChecked(false);
                    }
                } else {
                    editor.putBoolean("com.pellaro.call.sms.flashalerts.led.turn.on", true).apply();
                    if (incomingCallSwitch != null) {
                        incomingCallSwitch.setChecked(true);
                    }
                }
                break;
            }

            // Reads normal.mode (default true), stores its opposite, and sets the switch to the
            // new value. The vibrate and silent cases below follow the same pattern with their own
            // keys.
            case R.id.btnNormalMode: {
                boolean normalModeOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues",
                        MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.normal.mode", true);
                if (normalModeOn) {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.normal.mode", false).apply();
                    if (normalModeSwitch != null) {
                        normalModeSwitch.setChecked(false);
                    }
                } else {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.normal.mode", true).apply();
                    if (normalModeSwitch != null) {
                        normalModeSwitch.setChecked(true);
                    }
                }
                break;
            }

            // Same flip-and-mirror pattern as normal mode, applied to vibrate.mode.
            case R.id.btnVibrateMode: {
                boolean vibrateModeOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues",
                        MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.vibrate.mode", true);
                if (vibrateModeOn) {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.vibrate.mode", false).apply();
                    if (vibrateModeSwitch != null) {
                        vibrateModeSwitch.setChecked(false);
                    }
                } else {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.vibrate.mode", true).apply();
                    if (vibrateModeSwitch != null) {
                        vibrateModeSwitch.setChecked(true);
                    }
                }
                break;
            }

            // Same flip-and-mirror pattern, applied to silent.mode.
            case R.id.btnSilentMode: {
                boolean silentModeOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues",
                        MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.silent.mode", true);
                if (silentModeOn) {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.silent.mode", false).apply();
                    if (silentModeSwitch != null) {
                        silentModeSwitch.setChecked(false);
                    }
                } else {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.silent.mode", true).apply();
                    if (silentModeSwitch != null) {
                        silentModeSwitch.setChecked(true);
                    }
                }
                break;
            }

            // Flips dnd.mode (default false) and sets the DND switch. The start and stop rows are
            // not shown or hidden here.
            case R.id.rlDNDSetting: {
                boolean dndOn = getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues",
                        MODE_PRIVATE).getBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", false);
                if (dndOn) {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", false).apply();
                    if (dndSwitch != null) {
                        dndSwitch.setChecked(false);
                    }
                } else {
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", true).apply();
                    if (dndSwitch != null) {
                        dndSwitch.setChecked(true);
                    }
                }
                break;
            }

            // Seeds a 24-hour picker from the displayed start time, for example "23:00" splits
            // into hour 23 and minute 0. Text without a colon-separated number pair makes parseInt
            // or the index throw.
            case R.id.rl_DND_start: {
                String startTime = dndStartTimeText.getText().toString();
                String[] strings = startTime.split(":");
                TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                        new DndOnTimeSetListener(this), Integer.parseInt(strings[0].trim()),
                        Integer.parseInt(strings[1].trim()), true);
                timePickerDialog.show();
                break;
            }

            // Same parsing as the start row, applied to the stop-time label and handled by
            // DndOffTimeSetListener.
            case R.id.rl_DND_stop: {
                String stopTime = dndStopTimeText.getText().toString();
                String[] strings = stopTime.split(":");
                TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                        new DndOffTimeSetListener(this), Integer.parseInt(strings[0].trim()),
                        Integer.parseInt(strings[1].trim()), true);
                timePickerDialog.show();
                break;
            }

            case R.id.rlBattery: {
                // The threshold is held in a one-element array so that PercentSeekListener and
                // ThresholdSaveClickListener share one mutable value. The seek-bar progress equals
                // the percent directly, so 5 means 5%.
                int[] threshold = {getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE)
                        .getInt("com.pellaro.call.sms.flashalerts.battery.threshold", 5)};
                final Dialog thresholdDialog = new Dialog(this);
                thresholdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                thresholdDialog.setContentView(R.layout.md_battery_threshold_dlg);
                thresholdDialog.show();

                final TextView number = thresholdDialog.findViewById(R.id
                        .btr_tv_num);
                number.setText(threshold[0] + "%");

                SeekBar bar = thresholdDialog.findViewById(R.id.btr_seekbar);
                if (bar != null) {
                    bar.setProgress(threshold[0]);
                    bar.setOnSeekBarChangeListener(new PercentSeekListener(this,
                            number, threshold));
                }

                // Cancel and OK each receive the dialog so that they can dismiss it. Only the OK
                // listener also receives the shared threshold array.
                TextView cancel = thresholdDialog.findViewById(R.id
                            .battery_setting_bt_cancel);
                cancel.setOnClickListener(new DismissDialogListener(this, thresholdDialog));

                TextView okBtn = thresholdDialog.findViewById(R.id.battery_ok);
                okBtn.setOnClickListener(new ThresholdSaveClickListener(this,
                    threshold, thresholdDialog));
                break;
            }

            case R.id.rlCharging: {
                // The decision follows the switch's current state, not the stored preference.
                // Turning it off stores false and sends the 0 command; turning it on stores true
                // and sends the 1 command.
                if (chargeSwitch.isChecked()) {
                    chargeSwitch.setChecked(false);
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.charge.enable", false).apply();
                    commandSender.launchService(commandFactory.createChargingIntent(0));
                } else {
                    chargeSwitch.setChecked(true);
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.charge.enable", true).apply();
                    sendChargeCommand();
                }
                break;
            }

            case R.id.rlCallAssistant: {
                // Toggles the assistant switch from its current state and stores the matching
                // assistant.turn.on value. No command is sent.
                if (callAssistSwitch.isChecked()) {
                    callAssistSwitch.setChecked(false);
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.assistant.turn.on", false).apply();
                } else {
                    callAssistSwitch.setChecked(true);
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.assistant.turn.on", true).apply();
                }
                break;
            }

            case R.id.layout_AppNotif: {
                // Without notification-listener access, it opens the system settings with request
                // code 100 and leaves the switch alone. With access, switching on also opens
                // TDNotifChoosenActivity.
                if (!isNotificationListenerEnabled()) {
                    startActivityForResult(new Intent(
                            Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                            100);
                } else if (appNotifSwitch.isChecked()) {
                    appNotifSwitch.setChecked(false);
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.app.notif.on", false).apply();
                } else {
                    appNotifSwitch.setChecked(true);
                    getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit()
                            .putBoolean("com.pellaro.call.sms.flashalerts.app.notif.on", true).apply();
                    Intent intent = new Intent(this, TDNotifChoosenActivity.class);
                    startActivity(intent);
                }
                break;
            }

            case R.id.tvTestOn: {
                // isTesting stops a second tap from starting a second flash thread while one is
                // running. It is set before the try, so it stays true when the device has no flash,
                // until Test Off is tapped; a test that fails to start is undone in the catch.
                if (!isTesting && hasPermissions(cameraPermissions)) {
                    isTesting = true;
                    try {
                        testOnText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blinking_efffect));
                        boolean isFlashAvailable = getApplicationContext().getPackageManager()
                                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                        if (!isFlashAvailable) {
                            Toast.makeText(MainActivity.this, "No Hardware Flash", Toast.LENGTH_SHORT).show();
                        } else {
                            // The flag is set before start(), so it is already true when the new
                            // thread begins running.
                            isFlashing = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                flashThread = new TorchBlinkThread(this);
                            } else {
                                flashThread = new CameraFlashThread(this);
                            }
                            flashThread.start();
                        }
                    } catch (Exception ex) {
                        testOnText.clearAnimation();
                        isFlashing = false;
                        isTesting = false;
                    }
                }
                break;
            }

            case R.id.tvTestOff: {
                // Stops the test only by clearing the flags and the blinking animation.
                // flashThread is not joined or interrupted here.
                if (isTesting && hasPermissions(cameraPermissions)) {
                    testOnText.clearAnimation();
                    isFlashing = false;
                    isTesting = false;
                }
                break;
            }
        }
    }

    /**
     * Requests the native banner again each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        NativeBannerSecondaryLoader nativeBannerSecondaryLoader = new NativeBannerSecondaryLoader();
        nativeBannerSecondaryLoader.loadNativeBannerAd(this);
    }

    /**
     * Reads the system setting listing enabled notification listeners. It returns true when that
     * text contains this app's package name, and false when the setting is absent.
     */
    public final boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }

    /**
     * Returns true for null or empty input. It returns false as soon as any permission is not
     * granted, or if the check itself throws.
     */
    public boolean hasPermissions(String... permissions) {
        if (permissions != null && permissions.length > 0) {
            try {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * True shows the off-style drawable with the stop label and hides onOffAllView. False shows
     * the on-style drawable with the start label and makes onOffAllView visible.
     */
    public final void updateEnableAllButton(boolean isEnabledAll) {
        if (isEnabledAll) {
            enableAllButton.setBackground(getResources().getDrawable(R.drawable.btn_off));
            enableAllButton.setText(getResources().getString(R.string.btnStop));
            onOffAllView.setVisibility(View.GONE);
        } else {
            enableAllButton.setBackground(getResources().getDrawable(R.drawable.btn_on));
            enableAllButton.setText(getResources().getString(R.string.btnStart));
            onOffAllView.setVisibility(View.VISIBLE);
        }
    }

}
