/*
 * On click, saves the percentage in values[0] as the battery threshold, shows it in
 * batteryPercentText, and closes the dialog. The array is filled elsewhere, for example by
 * PercentSeekListener on user drags, so the saved value is whatever was last written there.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.app.Dialog;
import android.view.View;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class ThresholdSaveClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int[] values;
    public final Dialog dialog;

    public ThresholdSaveClickListener(MainActivity activity, int[] values, Dialog dialog){
        this.activity = activity;
        this.values = values;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // values[0] is stored unchanged, so a drag to 20 saves 20 and the label reads "20%".
        activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putInt("com.pellaro.call.sms.flashalerts.battery.threshold", values[0]).apply();
        this.activity.batteryPercentText.setText(values[0] + "%");
        dialog.dismiss();
    }
}
