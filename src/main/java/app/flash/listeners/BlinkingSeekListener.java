/*
 * Turns the blink-count SeekBar position into a stored count and shows the saved value in the
 * activity's timeText label. Only changes made by the user are handled, so progress set from code
 * neither writes preferences nor changes the label.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.widget.SeekBar;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class BlinkingSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public BlinkingSeekListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress starts at zero, so one is added. For example, progress 0 stores 1 and
            // progress 4 stores 5.
            this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putInt("com.pellaro.call.sms.flashalerts.blinking.time", progress + 1).apply();
            // Reads back the value just applied, with 5 as the fallback if the key is missing, and
            // shows it as, for example, "5 time(s)".
            this.activity.timeText.setText(String.valueOf(this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.blinking.time", 5)) + " time(s)");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
