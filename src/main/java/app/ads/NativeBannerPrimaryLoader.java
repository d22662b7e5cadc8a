/*
 * Builds a new holder and native banner for the given activity, then starts loading it with a
 * listener bound to that holder and activity.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.NativeBannerAd;

/**
 * Loads a native banner for an activity, the way TDNotifChoosenActivity loads its own.
 */
public class NativeBannerPrimaryLoader {
    public void loadNativeBannerAd(Activity activity) {
        NativeBannerAdHolder nativeBannerAdHolder = new NativeBannerAdHolder();
        nativeBannerAdHolder.nativeBannerAd = new NativeBannerAd(activity, "NATIVE_BANNER_PLACEMENT_ID");
        // The listener has to exist before loading starts so that the load config can carry it.
        NativeBannerAdLoadListener listener = new NativeBannerAdLoadListener(nativeBannerAdHolder, activity);
        nativeBannerAdHolder.nativeBannerAd.loadAd(
                nativeBannerAdHolder.nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }
}
