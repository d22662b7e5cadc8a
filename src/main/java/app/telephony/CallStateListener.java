package app.telephony;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pellaro.call.sms.flashalerts.callassist.TDCallAsisstantActivity;
import com.pellaro.call.sms.flashalerts.services.tdCallService;

import java.util.Date;

public class CallStateListener extends PhoneStateListener {
    /**
     * Static, so the last state, the call flag and the ringing call are shared by every instance
     * of this listener.
     */
    public static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    public static boolean callActive = false;
    public static Date ringingTime;
    public static String savedNumber;

    public Context context;

    public CallStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        // Repeated reports of the same state return here, so tdCallService is started once per
        // ring.
        if (lastCallState == state){
            //No change, debounce extras
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(
                "com.pellaro.call.sms.flashalerts.defaultvalues",
                Context.MODE_PRIVATE);
        // The call-assistant screen opens after a call only while this setting is on
        boolean assistantOn = preferences.getBoolean("com.pellaro.call.sms.flashalerts.assistant.turn.on", true);

        switch (state) {
            //if there is a call from external number
            //incomingNumber - is a number of an external call
            case TelephonyManager.CALL_STATE_RINGING:
                Intent callServiceIntent = new Intent(context, tdCallService.class);
                callServiceIntent.putExtra("incomingNumber", incomingNumber);
                // From API 26 a started service must become a foreground service soon after
                // starting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    context.startForegroundService(callServiceIntent);
                } else {
                    context.startService(callServiceIntent);
                }
                callActive = true;
                ringingTime = new Date();
                savedNumber = incomingNumber;
                break;


            case TelephonyManager.CALL_STATE_IDLE:
                // Always stopped, so a call that ends without being answered also stops the
                // service.
                context.stopService(new Intent(context, tdCallService.class));
              // Idle straight after ringing is a missed or rejected call.
              if(lastCallState == TelephonyManager.CALL_STATE_RINGING){
                  if (assistantOn) openCallAssistant(69);
                  break;
              }
                // An answered incoming call that has ended
                if (callActive && assistantOn) {
                    openCallAssistant(96);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //A call is dialing, active or on hold
                context.stopService(new Intent(context, tdCallService.class));
                // An answered call arrives as ringing, then offhook. Only offhook reached from
                // idle, an outgoing call, clears callActive.
                if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
                    callActive = false;
                }
                break;

            default: {
                // Any state this switch does not know still stops the service.
                context.stopService(new Intent(context, tdCallService.class));
            }
        }
        // Updated only after handling, so every branch above compares against the previous state.
        lastCallState = state;
    }

    /**
     * Opens the call-assistant screen for the ringing call: 69 for a missed call, 96 for an ended
     * one.
     */
    public void openCallAssistant(int eventType) {
        Intent assistantIntent = new Intent(context, TDCallAsisstantActivity.class);
        assistantIntent.putExtra("savedNumber", savedNumber);
        assistantIntent.putExtra("startTime", ringingTime.getTime());
        assistantIntent.putExtra("endTime", new Date().getTime());
        assistantIntent.putExtra("eventType", eventType);
        // The context is not an activity, so the screen needs a task of its own
        assistantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(assistantIntent);
    }
}
