/*
 * Holds the shared state for dragging the floating button. It builds the hint strip, computes the
 * 10 dp drag slop and the 36 dp hide threshold, and keeps the pointer and press coordinates that
 * DragTouchListener reads and writes on each event. bindListeners must be called before the button
 * reacts to taps or drags.
 */
package com.solmetia.screenoff.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmetia.screenoff.R;
import com.solmetia.screenoff.util.AppUtils;

public class FloatingDragController {
    static final String TAG = FloatingDragController.class.getSimpleName();

    Context context;
    WindowManager windowManager;
    FloatingButton button;
    TextView hintView;

    int touchSlop;
    int hideThreshold;

    float rawX, rawY;
    float downViewX, downViewY;
    boolean moved;

    float downRawX = 0, downRawY = 0;

    public FloatingDragController(Context context, FloatingButton button) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.button = button;

        // The hint view is only built here; FloatWindowManager attaches it once a drag starts.
        hintView = new TextView(context);
        hintView.setText(context.getString(R.string.hide_in_notify));
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(16);
        hintView.setBackgroundColor(Color.argb(128, 183, 206, 229));
        hintView.setGravity(Gravity.CENTER);

        touchSlop = AppUtils.dpToPx(context.getResources(), 10);
        // This equals the 36 dp height FloatWindowManager gives the hint strip.
        hideThreshold = AppUtils.dpToPx(context.getResources(), 36);
    }

    public void bindListeners(FloatClickCallback callback) {
        button.getImageButton().setOnClickListener(new ButtonClickListener(this, callback));
        button.getImageButton().setOnTouchListener(new DragTouchListener(this));
    }
}
