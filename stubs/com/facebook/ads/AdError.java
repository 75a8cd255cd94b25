// Stand-in for the ad network's error type: a plain local replacement, no ad service behind it.
package com.facebook.ads;

/**
 * Empty here; the SDK's AdError exposes an error code and message.
 */
public class AdError {
}
