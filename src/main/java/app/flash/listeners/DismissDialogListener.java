/*
 * Dismisses the stored dialog on any click of the attached view. The dialog is the only
 * constructor argument it retains.
 */
package app.flash.listeners;

import android.app.Dialog;
import android.view.View;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(MainActivity activity, Dialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
