/*
 * Runs a fixed number of blinks for a notification, each one torch on, a sleep for the on length,
 * torch off and a sleep for the off length. Both lengths are read from preferences on every blink
 * and are 300 ms when unset. With a count of 3 and both lengths at that default, the thread ends
 * after about 1.8 s. On devices below API 23 the torch is never switched and the thread only
 * waits.
 */
package app.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.pellaro.call.sms.flashalerts.services.TDCustomNotificationService;

/**
 * Thread , which handles turning on and off of a flashlight using a code
 */
public class NotificationTorchThread extends Thread {
    /**
     * Blinks the first camera's torch through camera2, service.blinkingTime times, unless an
     * exception such as an interrupt ends it first.
     */
    public final TDCustomNotificationService service;
    public NotificationTorchThread(TDCustomNotificationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // Counts from 1 to blinkingTime inclusive, so there are exactly blinkingTime blinks
            // and none when it is zero or less; the field is read again at each test.
            for (int i = 1; i <= service.blinkingTime; i++) {

                CameraManager cameraManager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
                try {
                    // An empty camera list throws here, and the broad catch prints it, so that
                    // blink is skipped but its sleeps still happen.
                    String cameraId = cameraManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraManager.setTorchMode(cameraId, true);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Thread.sleep(service
                        .getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE)
                        .getInt("com.pellaro.call.sms.flashalerts.on.length", 300));

                // The id is looked up again for the off step, so the torch that was turned on is
                // the one turned off only while the camera list keeps its order.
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
