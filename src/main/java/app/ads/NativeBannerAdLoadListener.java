package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/**
 * Listens to the load of the native banner in the holder, for the activity that shows it.
 */
public class NativeBannerAdLoadListener implements NativeAdListener {
    public final NativeBannerAdHolder holder;
    public final Activity activity;

    /**
     * Keeps the holder rather than the banner, so a callback sees whatever banner the holder has
     * when it arrives.
     */
    public NativeBannerAdLoadListener(NativeBannerAdHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Nothing loaded, so nothing is shown
    }
}
