package com.solmetia.screenoff.ui;

/**
 * Receives taps on the floating button that were not drags.
 */
public interface FloatClickCallback {
    void onFloatClick();
}
