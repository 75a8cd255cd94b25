// Stand-in for the ad network's ad type: a plain local replacement, no ad service behind it.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares methods such as destroy.
 */
public interface Ad {
}
