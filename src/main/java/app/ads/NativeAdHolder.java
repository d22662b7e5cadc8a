/*
 * Mutable holder for one native ad, shared with its load listener.
 */
package app.ads;

import com.facebook.ads.NativeAd;

public class NativeAdHolder {
    public NativeAd nativeAd;
}
