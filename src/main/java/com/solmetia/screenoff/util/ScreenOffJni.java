/*
 * Loads the native library when the class initializes and exposes the window type and flag values
 * it returns.
 */
package com.solmetia.screenoff.util;

public class ScreenOffJni {

    static {
        System.loadLibrary("screenoff-jni");
    }

    public static native int getType();
    public static native int getFlagText();
    public static native int getFlagImage();
    public static native String getString();
}
