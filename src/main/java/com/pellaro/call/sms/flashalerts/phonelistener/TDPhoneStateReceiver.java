package com.pellaro.call.sms.flashalerts.phonelistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.telephony.CallStateListener;

/**
 * Registers a call-state listener each time a broadcast arrives.
 */
public class TDPhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // TELEPHONY MANAGER class object to register one listner
        try{

            // A new listener is created on every broadcast and none is ever unregistered here, so
            // repeated broadcasts add listeners.
            TelephonyManager tmgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            //Create Listner
            CallStateListener phoneListener = new CallStateListener(context);

            // Register listener for LISTEN_CALL_STATE
            tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }catch(Exception e){

            e.printStackTrace();

        }
    }

}
