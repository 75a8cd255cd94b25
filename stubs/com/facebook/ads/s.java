// Stand-in for the ad network's native ad: a plain local replacement that fetches nothing and
// reports every load as done to its listener until it is destroyed.
package com.facebook.ads;

import android.content.Context;

public class s implements a_2 {
    private i listener;

    public s(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(i listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void b() {
        if (listener != null) {
            listener.a(this);
        }
    }

    /** Destroys the ad: it reports nothing more. */
    public void c() {
        listener = null;
    }
}
