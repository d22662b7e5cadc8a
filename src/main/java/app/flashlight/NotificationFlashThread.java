/*
 * Blinks the flash for a notification through the older Camera API while the notification
 * service's isBlinking flag stays set. Each pass opens the camera into the service's camera field,
 * turns on torch mode with a preview, sleeps for the on length, then stops the preview, releases
 * the camera and sleeps for the off length. Errors in either step are printed and the loop goes
 * on. An interrupt during a sleep ends run.
 */
package app.flashlight;

import android.content.Context;
import android.hardware.Camera;

import com.pellaro.call.sms.flashalerts.services.TDCustomNotificationService;

/**
 * Thread , which handles turning on and off of a flashlight using a code
 */


public class NotificationFlashThread extends Thread {
    public final TDCustomNotificationService service;
    public NotificationFlashThread(TDCustomNotificationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            while (service.isBlinking) {
                //torch mode on
                try {
                    Camera.Parameters parameters = (service.camera = Camera.open()).getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    service.camera.setParameters(parameters);
                    service.camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Read again on every pass, 300 ms when unset, so a new length applies on the next
                // cycle.
                Thread.sleep(service
                        .getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", Context.MODE_PRIVATE)
                        .getInt("com.pellaro.call.sms.flashalerts.on.length", 300));

                //torch mode off
                try {
                    service.camera.stopPreview();
                    // The camera is released each cycle so the next open can succeed.
                    service.camera.release();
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
