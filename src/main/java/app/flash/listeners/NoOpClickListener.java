/*
 * Ignores clicks: the constructor keeps nothing and onClick has an empty body.
 */
package app.flash.listeners;

import android.view.View;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class NoOpClickListener implements View.OnClickListener {
        public NoOpClickListener(MainActivity activity){

        }

    @Override
    public void onClick(View v) {

    }
}
