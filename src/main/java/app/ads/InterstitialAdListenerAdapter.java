package app.ads;

import app.applist.EmptyInterstitialListener;

/**
 * The no-argument form of EmptyInterstitialListener: it ignores every callback, and whether the ad
 * loaded is read from the ad itself when it is due to be shown.
 */
public class InterstitialAdListenerAdapter extends EmptyInterstitialListener {
    /**
     * Hands null to EmptyInterstitialListener; this adapter keeps no reference of its own.
     */
    public InterstitialAdListenerAdapter() {
        super(null);
    }
}
