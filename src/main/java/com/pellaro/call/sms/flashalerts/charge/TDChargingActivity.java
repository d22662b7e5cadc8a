/*
 * Full-screen charging display that shows battery level, temperature, health and voltage along
 * with today's date, and closes itself when the charger is unplugged. onCreate binds the views,
 * starts the blink animation and registers two receivers. Battery-state broadcasts feed
 * batteryReceiver, which rewrites every reading, and a power-disconnect broadcast triggers finish.
 * Both receivers are unregistered in onDestroy, so they live as long as the activity.
 * TDChargingService opens this screen when power connects.
 */
package com.pellaro.call.sms.flashalerts.charge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellaro.call.sms.flashalerts.MainActivity;
import com.pellaro.call.sms.flashalerts.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TDChargingActivity extends Activity implements View.OnClickListener {


	public ProgressBar           batteryProgress;
	public View                  shimmerBattery;
	public TextView              percentView;
	public TextView              temperatureView;
	public TextView              healthView;
	public TextView              voltageView;
	public View                  shimmerView1;
	public View                  shimmerView2;
	public View                  shimmerView3;
	public Animation             blinkAnimation;
	public TextView              dateView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.td_activity_charging);
		// A single Animation instance is shared by the battery shimmer and by whichever level-band
		// view is active.
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_efffect);

		dateView = findViewById(R.id.tvDate);

		findViewById(R.id.bt_setting_container).setOnClickListener(this);
		findViewById(R.id.bt_close_container).setOnClickListener(this);

		batteryProgress = findViewById(R.id.progressBarBattery);
		shimmerBattery = findViewById(R.id.shimmer_battery);
		percentView = findViewById(R.id.tv_percent);
		temperatureView = findViewById(R.id.tvBatteryTemper);
		healthView = findViewById(R.id.tvBatteryHealth);
		voltageView = findViewById(R.id.tvBatteryVol);
		shimmerView1 =  findViewById(R.id.shimmer_view_container_1);
		shimmerView2 = findViewById(R.id.shimmer_view_container_2);
		shimmerView3 =  findViewById(R.id.shimmer_view_container_3);


		shimmerBattery.startAnimation(blinkAnimation);
		DateFormat dateFormat = new SimpleDateFormat("E, dd MMMM", Locale.getDefault());
		dateView.setText(dateFormat.format(new Date()));
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
		// after registration and again on each change. The views it writes to must therefore be
		// bound before this call.
		registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		IntentFilter actionIntentFilter = new IntentFilter();
		actionIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(powerDisconnectReceiver, actionIntentFilter);

	}

	@Override
	public void onClick(View view) {

		switch(view.getId()) {
			case R.id.bt_setting_container:
				// Opens the main screen in a new task without finishing this one.
				Intent settingsIntent = new Intent(this, MainActivity.class);
				settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(settingsIntent);
				break;
			case R.id.bt_close_container:
				finish();
				break;
			default:
				break;
		}
	}

	public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// A missing level reads as 0.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			batteryProgress.setProgress(level);
			percentView.setText(level + "%");
			// Picks which of three indicators blinks. Levels from 0 to 80 light the first, 81 to
			// 95 the second, and anything else, including values above 95, the third. The other
			// two are cleared so only one blinks at a time.
			if (level >= 0 && level <= 80) {
				shimmerView1.startAnimation(blinkAnimation);
				shimmerView2.clearAnimation();
				shimmerView3.clearAnimation();
			} else if (level > 80 && level <= 95) {
				shimmerView1.clearAnimation();
				shimmerView2.startAnimation(blinkAnimation);
				shimmerView3.clearAnimation();
			} else {
				shimmerView1.clearAnimation();
				shimmerView2.clearAnimation();
				shimmerView3.startAnimation(blinkAnimation);
			}

			//Temperature
			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			// The extra is in tenths of a degree Celsius, so 312 becomes 31.2 °C.
			float degrees = temperature/(float)10;
			temperatureView.setText(degrees + " °C");

			//health
			int healthCode = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			// These are separate checks on one code, so at most one matches. A code outside these
			// seven leaves the previous health text in place.
			if (healthCode == BatteryManager.BATTERY_HEALTH_COLD) {
				healthView.setText(getResources().getString(R.string.app_charging_text_bat_cold));
			}
			if (healthCode == BatteryManager.BATTERY_HEALTH_DEAD) {
				healthView.setText(getResources().getString(R.string.app_charging_text_bat_dead));
			}
			if (healthCode == BatteryManager.BATTERY_HEALTH_GOOD) {
				healthView.setText(getResources().getString(R.string.app_charging_text_bat_good));
			}
			if (healthCode == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
				healthView.setText(getResources().getString(R.string.app_charging_text_bat_overheat));
			}
			if (healthCode == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
				healthView.setText(getResources().getString(R.string.app_charging_text_bat_overvoltage));
			}
			if (healthCode == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
				healthView.setText(getResources().getString(R.string.app_charging_text_bat_unknown));
			}
			if (healthCode == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
				healthView.setText(getResources().getString(R.string.app_charging_text_bat_failure));
			}
            try {
				int voltageProfile = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
				// EXTRA_VOLTAGE is in millivolts, so 4123 becomes 4.123 and formats as "4.1". The
				// format keeps a decimal point in every locale, as Double.valueOf needs.
				float vol = (float) (voltageProfile * 0.001);
				DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
				String formattedVoltage = df.format(vol);
				// Parsing the formatted text back into a Double changes how whole values print.
				// For example, 4.0 V formats as "4" and then prints as "4.0 V".
				Double value = Double.valueOf(formattedVoltage);
				voltageView.setText(value + " V");
			} catch (NumberFormatException e) {
				// Reached when the formatted text cannot be parsed. The label then shows the
				// unknown-battery string.
				voltageView.setText(getResources().getString(R.string.app_charging_text_bat_unknown));
			}

		}
	};

	public final BroadcastReceiver powerDisconnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
				// finish ends the screen, and onDestroy then unregisters both receivers.
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.powerDisconnectReceiver != null)
			this.unregisterReceiver(this.powerDisconnectReceiver);
		if (this.batteryReceiver != null)
			this.unregisterReceiver(this.batteryReceiver);
	}
}
