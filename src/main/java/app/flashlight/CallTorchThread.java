/*
 * Blinks the first listed camera's torch through camera2 while the call service's isBlinking flag
 * stays set. Each cycle turns the torch on, sleeps for the on length, turns it off and sleeps for
 * the off length. The flag is tested only after a full cycle, so clearing it can take up to one on
 * and one off length to stop the blinking. An interrupt during a sleep leaves the loop through the
 * outer catch.
 */
package app.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.pellaro.call.sms.flashalerts.services.tdCallService;

/**
 * Thread , which handles turning on and off of a flashlight using a code
 */


public class CallTorchThread extends Thread {
    public final tdCallService service;
    public CallTorchThread(tdCallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            while (service.isBlinking) {

                CameraManager cameraManager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
                try {
                    // Index 0 is the first camera the system lists; if the list is empty this
                    // throws, the broad catch below prints it, and that cycle only sleeps.
                    String cameraId = cameraManager.getCameraIdList()[0];
                    // setTorchMode exists only from API 23, so on older devices the loop still
                    // runs but only waits.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraManager.setTorchMode(cameraId, true);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Lengths come from preferences on each cycle, 300 ms when unset; with both at 300
                // a full blink takes about 600 ms.
                Thread.sleep(service
                        .getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE)
                        .getInt("com.pellaro.call.sms.flashalerts.on.length", 300));

                try {
                    String cameraId = cameraManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraManager.setTorchMode(cameraId, false);
                    }
                } catch (CameraAccessException e) {
                    // ignored
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Thread.sleep(service
                        .getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE)
                        .getInt("com.pellaro.call.sms.flashalerts.off.length", 300));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
