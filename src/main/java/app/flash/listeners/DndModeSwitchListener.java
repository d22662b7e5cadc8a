package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.view.View;

import com.suke.widget.SwitchButton;
import com.pellaro.call.sms.flashalerts.MainActivity;

public class DndModeSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public DndModeSwitchListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        SharedPreferences.Editor editor;
        int stopRowVisibility = View.VISIBLE;
        // Both time rows show only while the mode is on.
        this.activity.dndStartRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (!isChecked) {
            // Stop row uses the same rule via stopRowVisibility, starting at VISIBLE and set to
            // GONE when unchecked.
            stopRowVisibility = View.GONE;
        }
        this.activity.dndStopRow.setVisibility(stopRowVisibility);
        if (isChecked) {
            editor = this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", true);
        } else {
            editor = this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", false);
        }
        editor.apply();
    }
}
