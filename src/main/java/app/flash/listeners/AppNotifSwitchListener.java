/*
 * Saves the app notification switch to the shared default-values preferences each time the user
 * flips it. The handler writes true or false under the app notification key. It keeps the activity
 * only to reach its SharedPreferences.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.suke.widget.SwitchButton;
import com.pellaro.call.sms.flashalerts.MainActivity;

public class AppNotifSwitchListener implements SwitchButton.OnCheckedChangeListener {

    /**
     * Gives access to getSharedPreferences, so it must be non-null before the first toggle
     * arrives.
     */
    public final MainActivity activity;
    public AppNotifSwitchListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        SharedPreferences.Editor edit;
        if (isChecked) {
            edit = activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.app.notif.on", true);
        } else {
            edit = activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.app.notif.on", false);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the toggle handler never waits on storage.
        edit.apply();
    }
}
