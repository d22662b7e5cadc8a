/*
 * Creates one interstitial ad and starts loading it into a shared static field. Its listener
 * ignores every callback.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

/**
 * Loads the interstitial that tdStartActivityMain shows after its delay.
 */
public class InterstitialAdLoader {
    public static InterstitialAd interstitialAd;

    public static void loadInterstitialAd(Context context) {
        // Each call replaces the shared ad, so readers see only the most recent one.
        interstitialAd = new InterstitialAd(context, "INTERSTITIAL_AD_PLACEMENT_ID");
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListenerAdapter())
                        .build());
    }
}
