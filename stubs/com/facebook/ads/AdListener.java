// Stand-in for the ad network's listener: a plain local replacement, no ad service behind it.
package com.facebook.ads;

/**
 * Lacks the SDK listener's onLoggingImpression callback.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);
}
