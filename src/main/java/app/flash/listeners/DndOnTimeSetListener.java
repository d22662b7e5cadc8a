/*
 * Handles the start time picked for do-not-disturb mode. It formats the hour and minute as
 * zero-padded HH:mm, so 22 and 0 become "22:00", shows that in dndStartTimeText, and saves the
 * same string.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class DndOnTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final MainActivity activity;
    public DndOnTimeSetListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        this.activity.dndStartTimeText.setText(String.format("%02d:%02d", hour, minute));
        // The value saved is the label's text, so the stored start time always matches what the
        // user sees.
        this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putString("com.pellaro.call.sms.flashalerts.dnd.mode.on", this.activity.dndStartTimeText.getText().toString()).apply();
    }
}
