package com.pellaro.call.sms.flashalerts.phonelistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.telephony.CallStateListener;

/**
 * Registers the call-state listener when the first broadcast arrives.
 */
public class TDPhoneStateReceiver extends BroadcastReceiver {
    public static CallStateListener phoneListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // TELEPHONY MANAGER class object to register one listner
        try{

            // One listener serves the process; it keeps receiving every later call state, so
            // further broadcasts register nothing.
            if (phoneListener != null) return;
            TelephonyManager tmgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            //Create Listner
            phoneListener = new CallStateListener(context);

            // Register listener for LISTEN_CALL_STATE
            tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }catch(Exception e){

            e.printStackTrace();

        }
    }

}
