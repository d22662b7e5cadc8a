package app.ads;

import com.facebook.ads.InterstitialAd;

/**
 * The interstitial that tdStartActivityMain loads on each resume and MainActivity shows when it
 * has loaded.
 */
public class InterstitialAdHolder {
    /**
     * Static, so every activity reads the same ad; null until something assigns it.
     */
    public static InterstitialAd interstitialAd;
}
