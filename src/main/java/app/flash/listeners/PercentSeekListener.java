/*
 * Follows a percentage SeekBar. On user drags it shows the progress as text such as "20%" and
 * copies it into a shared int array. A saver given the same array, such as
 * ThresholdSaveClickListener, can later persist that value. Changes made from code are ignored.
 */
package app.flash.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class PercentSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;

    // Single-element holder for the chosen percentage
    public final int[] values;

    public PercentSeekListener(MainActivity activity, TextView label, int[] values){
        this.label = label;
        this.values = values;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.label.setText(progress + "%");
            // Only index 0 is written, so the array needs at least one element. Nothing is
            // persisted here.
            values[0] = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
