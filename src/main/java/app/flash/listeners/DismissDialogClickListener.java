/*
 * Closes the dialog given at construction when the view it is attached to is clicked. The activity
 * argument is not stored.
 */
package app.flash.listeners;

import android.app.Dialog;
import android.view.View;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

        public DismissDialogClickListener(MainActivity activity, Dialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
