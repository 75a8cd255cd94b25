// Stand-in for the ad network's native ad: a plain local replacement that fetches nothing and
// reports every load as done to its listener until it is destroyed.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onAdLoaded at once and fetches nothing; the SDK loads asynchronously.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /** It reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
