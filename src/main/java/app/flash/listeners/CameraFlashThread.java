/*
 * Blinks the flash with the legacy Camera API for as long as the activity's isFlashing flag stays
 * true. Each pass opens the camera into the activity's shared camera field and sets torch mode. It
 * then sleeps for the stored on length, stops and releases the camera, and sleeps for the off
 * length. The flag is checked only at the top of a pass, so clearing it takes effect after the
 * current on and off sleeps finish.
 */
package app.flash.listeners;

import static android.content.Context.MODE_PRIVATE;

import android.hardware.Camera;

import com.pellaro.call.sms.flashalerts.MainActivity;

public class CameraFlashThread extends Thread {
    public final MainActivity activity;
    public CameraFlashThread(MainActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        while(true) {
            if (!activity.isFlashing) {
                return;
            }
            try {
                // Storing the opened camera on the activity lets the release after the on sleep
                // act on that same instance. A failure to open or configure is logged, and the
                // pass still goes on to the sleeps.
                this.activity.camera = Camera.open();
                Camera.Parameters parameters = this.activity.camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                this.activity.camera.setParameters(parameters);
                this.activity.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Both lengths are read fresh on each pass, so slider changes apply from the next
                // blink. Each defaults to 300 ms.
                Thread.sleep(this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.on.length", 300));
                try {
                    this.activity.camera.stopPreview();
                    this.activity.camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Thread.sleep(this.activity.getSharedPreferences("com.pellaro.call.sms.flashalerts.defaultvalues", MODE_PRIVATE).getInt("com.pellaro.call.sms.flashalerts.off.length", 300));
            } catch (Exception e) {
                // An interruption or other error in either sleep ends up here, and the return then
                // ends the thread.
                e.printStackTrace();
                return;
            }
        }
    }
}
