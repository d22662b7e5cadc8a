/*
 * Stores the charge alert enable flag from a SwitchButton and passes the change to the activity's
 * command machinery. Turning the switch on calls the activity's sendChargeCommand. Turning it off
 * launches a service with a charging intent built from 0.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import com.suke.widget.SwitchButton;
import com.pellaro.call.sms.flashalerts.MainActivity;

public class ChargeSwitchListener implements SwitchButton.OnCheckedChangeListener {

    public final MainActivity activity;

    public ChargeSwitchListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        if (isChecked) {
            // In both branches, the flag is applied to preferences before any command is sent.
            this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.charge.enable", true).apply();
            this.activity.sendChargeCommand();
        } else {
            this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.charge.enable", false).apply();
            this.activity.commandSender.launchService(this.activity.commandFactory.createChargingIntent(0));
        }
    }
}
