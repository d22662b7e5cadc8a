package app.applist;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.pellaro.call.sms.flashalerts.notif.TDNotifChoosenActivity;

/**
 * Satisfies InterstitialAdListener with no behaviour. Every callback is ignored, so load errors
 * and dismissals have no effect, and the activity argument is not kept.
 */
public class EmptyInterstitialListener  implements InterstitialAdListener {
    public  EmptyInterstitialListener(TDNotifChoosenActivity activity){}
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // No implementation necessary
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // No implementation necessary
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // No implementation necessary
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // No implementation necessary
    }

    @Override
    public void onAdClicked(Ad ad) {
        // No implementation necessary
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // No implementation necessary
    }
}
