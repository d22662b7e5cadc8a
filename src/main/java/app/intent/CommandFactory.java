/*
 * Builds explicit intents aimed at TDChargingService that carry an int command in an extra. It
 * only builds them; CommandSender starts them.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

import com.pellaro.call.sms.flashalerts.charge.TDChargingService;

public class CommandFactory {
    public Context context;

    public CommandFactory(Context context){
        this.context = context;
    }

    /**
     * The command value is passed through as given, and the intent is returned without being sent.
     */
    public Intent createChargingIntent(int command){
        Intent commandIntent = new Intent(context, TDChargingService.class);
        commandIntent.putExtra("com.pellaro.call.sms.flashalerts.chargeservice.commands", command);
        return  commandIntent;
    }
}
