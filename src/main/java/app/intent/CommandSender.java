/*
 * Starts a service from an intent, choosing the call the platform version requires.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class CommandSender {
    public Context context;

    public  CommandSender(Context context){
        this.context = context;
    }

    public  void launchService(Intent intent){
        // From API 26 a service started this way must call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
