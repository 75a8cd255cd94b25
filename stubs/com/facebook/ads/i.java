// Stand-in for the ad network's listener: a plain local replacement, no ad service behind it.
package com.facebook.ads;

public interface i {
    /** The ad loaded. */
    void a(a_2 ad);

    /** The ad failed to load. */
    void a(a_2 ad, h error);

    /** The ad was clicked. */
    void b(a_2 ad);
}
