/*
 * Saves the vibrate switch state to the default-values preferences on every user toggle. The
 * checked state selects whether true or false is put under the vibrate mode key. The activity is
 * kept only to open those preferences.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.suke.widget.SwitchButton;
import com.pellaro.call.sms.flashalerts.MainActivity;

public class VibrateSwitchListener implements SwitchButton.OnCheckedChangeListener {

    /**
     * Must be non-null, since every toggle calls getSharedPreferences on it.
     */
    public final MainActivity activity;
    public VibrateSwitchListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        SharedPreferences.Editor edit;
        if (isChecked) {
            edit = activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.vibrate.mode", true);
        } else {
            edit = activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.vibrate.mode", false);
        }
        // apply() commits whichever editor was built and writes to disk in the background, so the
        // callback returns immediately.
        edit.apply();
    }
}
