/*
 * Adds, moves and removes the app's overlay windows through one WindowManager. It handles the
 * floating button, which is styled and placed from ScreenOffPrefs, and the full-width hint strip
 * shown during drags. Every operation first checks the view's window token, so adding an attached
 * view, or removing or updating a detached one, does nothing. Exceptions from the window manager
 * are logged and not passed to the caller.
 */
package com.solmetia.screenoff.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmetia.screenoff.ui.FloatingButton;

public class FloatWindowManager {
    private static final String TAG = FloatWindowManager.class.getSimpleName();

    private WindowManager windowManager;
    private Context context;

    private FloatWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private static FloatWindowManager instance;

    public static FloatWindowManager getInstance(Context context) {
        // The first context passed is kept for the life of the instance, and later contexts are
        // ignored.
        if (instance == null) {
            instance = new FloatWindowManager(context);
        }
        return instance;
    }

    public void addButtonView(FloatingButton view) {
        // A non-null window token means the view is already attached, so repeated adds are
        // skipped.
        if (view == null || view.getWindowToken() != null) return;

        if (ScreenOffPrefs.isShowTempe(context)) {
            view.setBtnTextVisibility(View.VISIBLE);
        } else {
            view.setBtnTextVisibility(View.INVISIBLE);
        }

        // Size, alpha and text visibility are reapplied from preferences on each add, so changes
        // saved while the button was detached show up when it returns.
        int size = AppUtils.sizeFromProgress(context, ScreenOffPrefs.getSizeProgress(context));
        view.setBtnSize(size);

        int alpha = AppUtils.alphaFromProgress(context, ScreenOffPrefs.getAlphaProgress(context));
        view.setBtnAlpha(alpha);

        // This may write a centered default position if none is stored.
        Point position = ScreenOffPrefs.getPosition(context);
        // Window type and flags come from native code, and the window is a square of the button's
        // pixel size.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                        ScreenOffJni.getType(), ScreenOffJni.getFlagImage(), PixelFormat.TRANSPARENT);

        params.setTitle("floatpanel");
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = position.x;
        params.y = position.y;
        params.windowAnimations = android.R.style.Animation_Dialog;
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            Log.e(TAG, "addView Exception !!!!!!");
            e.printStackTrace();
        }
    }

    public void removeFloatView(View view) {
        if (view != null && view.getWindowToken() != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                Log.e(TAG, "removeView Exception !!!!!!");
                e.printStackTrace();
            }
        }
    }

    public void updateFloatView(View view, WindowManager.LayoutParams params) {
        if (view != null && view.getWindowToken() != null) {
            try {
                windowManager.updateViewLayout(view, params);
            } catch (Exception e) {
                Log.e(TAG, "updateViewLayout Exception !!!!!!");
                e.printStackTrace();
            }
        }
    }

    public void addTextView(TextView view) {
        if (view == null || view.getWindowToken() != null) return;

        // The strip is as wide as the display and 36 dp tall at the top-left corner, the same
        // height DragTouchListener uses as its hide threshold.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(windowManager.getDefaultDisplay().getWidth(),
                AppUtils.dpToPx(context.getResources(), 36),
                ScreenOffJni.getType(),
                ScreenOffJni.getFlagText(), PixelFormat.TRANSPARENT);

        params.setTitle("floatpanel");
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        params.windowAnimations = android.R.style.Animation_InputMethod;

        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            Log.e(TAG, "addView Exception !!!!!!");
            e.printStackTrace();
        }
    }

    public void removeTextView(TextView view) {
        if (view != null && view.getWindowToken() != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                Log.e(TAG, "removeView Exception !!!!!!");
                e.printStackTrace();
            }
        }
    }
}
