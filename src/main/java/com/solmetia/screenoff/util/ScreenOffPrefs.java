/*
 * Persists the floating button's settings in one private SharedPreferences file. Integer reads use
 * -1 to mean missing. The getters for position, size, alpha and usage count write their default
 * back on first read, so a read can also write. Every write uses commit. The boolean settings
 * default to false and are never seeded.
 */
package com.solmetia.screenoff.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenOffPrefs {
    public static String PREF_NAME = "FLOATING_BTN_PREF";
    public static String KEY_POWER_BTN_SWITCH = "power_btn_switch";
    private static String KEY_AUTO_ALIGN = "auto_align";
    private static String KEY_SHOW_TEMPE = "show_tempe";
    private static String KEY_POS_X = "pos_x";
    private static String KEY_POS_Y = "pos_y";
    private static String KEY_SIZE_PROGRESS = "size_progress";
    private static String KEY_ALPHA_PROGRESS = "alpha_progress";
    private static String KEY_USAGE_COUNT = "usage_count";

    private static int getPrefInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // -1 is the missing-value sentinel, so a stored -1 is treated the same as no value by the
        // callers below.
        return prefs.getInt(key, -1);
    }

    private static void putInt(Context context, String key, int val) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    /**
     * Called with the dropped window offset when auto-align is off.
     */
    public static void savePosition(Context context, Point p) {
        // x and y are written as two separate commits.
        putInt(context, KEY_POS_X, p.x);
        putInt(context, KEY_POS_Y, p.y);
    }

    public static Point getPosition(Context context) {
        int x = getPrefInt(context, KEY_POS_X);
        int y = getPrefInt(context, KEY_POS_Y);

        // no stored position yet: center the button on screen and remember it
        if (x == -1 && y == -1) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();

            // Reading the size may itself seed the size default of 50.
            int size = AppUtils.sizeFromProgress(context, getSizeProgress(context));

            // Centered from the top-left: a 1080 x 1920 display and a 110 px button give x = 486
            // and y = 905. This default applies only when both keys are missing.
            x = (width - size) / 2 + 1;
            y = (height - size) / 2;

            putInt(context, KEY_POS_X, x);
            putInt(context, KEY_POS_Y, y);
        }

        return new Point(x, y);
    }

    public static void setSizeProgress(Context context, int progress) {
        putInt(context, KEY_SIZE_PROGRESS, progress);
    }

    public static int getSizeProgress(Context context) {
        int p = getPrefInt(context, KEY_SIZE_PROGRESS);
        if (p == -1) {
            // Default 50 maps to 55 dp via AppUtils.sizeFromProgress.
            p = 50;
            putInt(context, KEY_SIZE_PROGRESS, p);
        }
        return p;
    }

    public static void setAlphaProgress(Context context, int progress) {
        putInt(context, KEY_ALPHA_PROGRESS, progress);
    }

    public static int getAlphaProgress(Context context) {
        int p = getPrefInt(context, KEY_ALPHA_PROGRESS);
        if (p == -1) {
            // Default 50 maps to alpha 155 via AppUtils.alphaFromProgress.
            p = 50;
            putInt(context, KEY_ALPHA_PROGRESS, p);
        }
        return p;
    }

    /**
     * Read by DragTouchListener and SizeSeekListener to decide whether to call
     * ControlService.snapToEdge after a drag or resize.
     */
    public static void setAutoAlign(Context context, boolean checked) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_AUTO_ALIGN, checked);
        editor.commit();
    }

    public static boolean isAutoAlign(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_AUTO_ALIGN, false);
    }

    public static void setShowTempe(Context context, boolean checked) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SHOW_TEMPE, checked);
        editor.commit();
    }

    /**
     * Read by FloatWindowManager.addButtonView to show or hide the button's text.
     */
    public static boolean isShowTempe(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_SHOW_TEMPE, false);
    }

    public static void setPowerBtnEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_POWER_BTN_SWITCH, enabled);
        editor.commit();
    }

    public static boolean isPowerBtnEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_POWER_BTN_SWITCH, false);
    }

    public static int getUsageCount(Context context) {
        int count = getPrefInt(context, KEY_USAGE_COUNT);
        // A first read starts the count at 0 and stores it.
        if (count == -1) {
            putInt(context, KEY_USAGE_COUNT, 0);
            count = 0;
        }
        return count;
    }

    public static void setUsageCount(Context context, int count) {
        putInt(context, KEY_USAGE_COUNT, count);
    }
}
