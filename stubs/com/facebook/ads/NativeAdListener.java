// Stand-in for the Audience Network SDK (see README): callbacks of a native ad.
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError error);
}
