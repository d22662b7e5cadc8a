/*
 * Turns the off-length SeekBar position into milliseconds, stores the result, and shows the saved
 * value in offLengthText. Only user drags are acted on, so progress set from code neither changes
 * the setting nor changes the label.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.widget.SeekBar;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class OffLengthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public OffLengthSeekListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Each step is 50 ms, with a floor of 50 ms. For example, progress 0 stores 50 and
            // progress 5 stores 300.
            this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putInt("com.pellaro.call.sms.flashalerts.off.length", (progress * 50) + 50).apply();
            // Reads back the stored value with 300 as the fallback and shows it as, for example,
            // "300 ms".
            this.activity.offLengthText.setText(String.valueOf(this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.off.length", 300)) + " ms");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
