/*
 * Handles the stop time picked for do-not-disturb mode. It formats the hour and minute as
 * zero-padded text, so 7 and 5 become "07:05", shows that in dndStopTimeText, and saves the same
 * string.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class DndOffTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final MainActivity activity;
    public DndOffTimeSetListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        this.activity.dndStopTimeText.setText(String.format("%02d:%02d", hour, minute));
        // The stored value is read back from the label, so the saved string is exactly the HH:mm
        // text shown on screen.
        this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).edit().putString("com.pellaro.call.sms.flashalerts.dnd.mode.off", this.activity.dndStopTimeText.getText().toString()).apply();
    }
}
