package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/**
 * Listens to the load of the native ad in the holder, for the activity that shows it.
 */
public class NativeAdLoadListener implements NativeAdListener {
    public final NativeAdHolder holder;
    public final Activity activity;

    /**
     * Keeps the holder rather than the ad, so a callback sees whatever ad the holder has when it
     * arrives.
     */
    public NativeAdLoadListener(NativeAdHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Nothing loaded, so nothing is shown
    }
}
