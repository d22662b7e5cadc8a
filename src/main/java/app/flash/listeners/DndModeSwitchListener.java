/*
 * Handles the do-not-disturb mode switch. It shows or hides the activity's start and stop time
 * rows and saves the mode flag to the default-values preferences. The rows use GONE rather than
 * INVISIBLE, so while the mode is off they take up no layout space.
 */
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
        // Both time rows show only while the mode is on.
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        // The rows change first, so the screen updates even while the preference write is still
        // queued.
        this.activity.dndStartRow.setVisibility(visibility);
        this.activity.dndStopRow.setVisibility(visibility);
        if (isChecked) {
            editor = this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", true);
        } else {
            editor = this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putBoolean("com.pellaro.call.sms.flashalerts.dnd.mode", false);
        }
        // apply() queues the disk write, so this handler returns without blocking the UI thread.
        editor.apply();
    }
}
