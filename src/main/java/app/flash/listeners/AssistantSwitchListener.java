/*
 * Copies the assistant switch state into the assistant flag of the default-values preferences on
 * every change.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import com.suke.widget.SwitchButton;
import com.pellaro.call.sms.flashalerts.MainActivity;

public class AssistantSwitchListener implements SwitchButton.OnCheckedChangeListener {

    public final MainActivity activity;
    public AssistantSwitchListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // isChecked is stored as is, so switching off writes false over any earlier true rather
        // than removing the key.
        this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.assistant.turn.on", isChecked).apply();
    }
}
