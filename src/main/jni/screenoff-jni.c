/*
 * screenoff-jni: the window type and flags of the floating windows that FloatWindowManager adds,
 * as android.view.WindowManager.LayoutParams numbers them, for an app that targets SDK 25.
 */
#include <jni.h>

#define TYPE_PHONE 2002
#define FLAG_NOT_FOCUSABLE 0x00000008
#define FLAG_NOT_TOUCHABLE 0x00000010
#define FLAG_LAYOUT_IN_SCREEN 0x00000100

/* A window drawn over other apps, which needs the overlay permission. */
JNIEXPORT jint JNICALL Java_com_solmetia_screenoff_util_ScreenOffJni_getType(JNIEnv *env, jclass clazz) {
    return TYPE_PHONE;
}

/* The hint bar: no touches, no focus, laid out in the whole screen. */
JNIEXPORT jint JNICALL Java_com_solmetia_screenoff_util_ScreenOffJni_getFlagText(JNIEnv *env, jclass clazz) {
    return FLAG_NOT_TOUCHABLE | FLAG_NOT_FOCUSABLE | FLAG_LAYOUT_IN_SCREEN;
}

/* The button: takes touches but leaves the focus to the app below. */
JNIEXPORT jint JNICALL Java_com_solmetia_screenoff_util_ScreenOffJni_getFlagImage(JNIEnv *env, jclass clazz) {
    return FLAG_NOT_FOCUSABLE;
}
