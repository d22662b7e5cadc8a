/*
 * Saves the LED switch state to the default-values preferences whenever the user toggles it. The
 * checked state chooses whether true or false is put under the LED key. The activity is held only
 * to reach its SharedPreferences.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.suke.widget.SwitchButton;
import com.pellaro.call.sms.flashalerts.MainActivity;

public class LedSwitchListener implements SwitchButton.OnCheckedChangeListener {
    /**
     * Must be non-null, since every toggle calls getSharedPreferences on it.
     */
    public final MainActivity activity;
    public LedSwitchListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        SharedPreferences.Editor edit;
        if (isChecked) {
            edit = activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.led.turn.on", true);
        } else {
            edit = activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.led.turn.on", false);
        }
        // The single apply() commits whichever editor the branch built, and the disk write runs
        // asynchronously.
        edit.apply();
    }
}
