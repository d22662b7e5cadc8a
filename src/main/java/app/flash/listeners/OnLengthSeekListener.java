/*
 * Turns the on-length SeekBar position into milliseconds, stores the result, and shows the saved
 * value in onLengthText. Only user drags write the setting. Both blink threads read this key as
 * their torch-on sleep.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.widget.SeekBar;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class OnLengthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public OnLengthSeekListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is mapped at 50 ms per step with a 50 ms minimum. For example, progress 0
            // stores 50 and progress 9 stores 500.
            this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putInt("com.pellaro.call.sms.flashalerts.on.length", (progress * 50) + 50).apply();
            // Shows the value just applied, or 300 if the key is absent, with the suffix " ms".
            this.activity.onLengthText.setText(String.valueOf(this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.on.length", 300)) + " ms");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
