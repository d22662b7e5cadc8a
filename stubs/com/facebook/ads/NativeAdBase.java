// Stand-in for the Audience Network SDK (see README). It serves no ads: a load reports
// AdError.NO_FILL to its listener.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {
    protected NativeAdBase(Context context, String placementId) {
    }

    public AdLoadConfig.Builder<NativeAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    /**
     * Errors synchronously, unlike real SDK.
     */
    public void loadAd(AdLoadConfig<NativeAdListener> config) {
        if (config.listener != null) {
            config.listener.onError(this, AdError.NO_FILL);
        }
    }
}
