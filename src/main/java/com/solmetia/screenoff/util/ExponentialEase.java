/*
 * Exponential ease-out from b to end; at t equal to duration it returns end exactly.
 */
package com.solmetia.screenoff.util;

public class ExponentialEase {
    public static float easeOutExpo(float t, float duration, float b, float end) {
        float c = end - b;
        float fraction = t / duration;
        return (t==duration) ? b+c : c * (-(float)Math.pow(2, -10 * fraction) + 1) + b;
    }
}
