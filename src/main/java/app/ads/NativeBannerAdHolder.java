/*
 * Mutable holder for one native banner ad, shared with its listener.
 */
package app.ads;

import com.facebook.ads.NativeBannerAd;

public class NativeBannerAdHolder {
    public NativeBannerAd nativeBannerAd;
}
