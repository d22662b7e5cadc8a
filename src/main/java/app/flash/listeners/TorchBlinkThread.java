/*
 * Blinks the first camera's torch through CameraManager for as long as the activity's isFlashing
 * flag stays true. Each pass turns the torch on, sleeps for the stored on length, turns it off,
 * and sleeps for the off length, reading both lengths from preferences every pass. Torch calls run
 * only on API 23 and later. On older devices the loop still cycles through its sleeps without
 * lighting anything. The flag is checked only at the top of a pass.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class TorchBlinkThread extends Thread {
    public final MainActivity activity;
        public TorchBlinkThread(MainActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        while(true) {
            if(!activity.isFlashing){
                return;
            }
            try {
                // The manager is looked up again on each pass. Errors from each torch call are
                // caught separately, so one failed switch does not end the loop.
                CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
                try {
                    // Index 0 is taken as the torch camera. An empty id list throws, which is
                    // logged, and the pass goes on to sleep.
                    String cameraId = cameraManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraManager.setTorchMode(cameraId, true);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Thread.sleep(this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.on.length", 300));
                // Turning the torch off drops CameraAccessException without logging, while other
                // failures are printed.
                try {
                    String cameraId = cameraManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraManager.setTorchMode(cameraId, false);
                    }
                } catch (CameraAccessException e) {

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Thread.sleep(this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.off.length", 300));
            } catch (Exception e) {
                // Only an interruption or other error from a sleep reaches this handler, and it
                // ends the thread.
                e.printStackTrace();
                return;
            }
        }
    }
}
