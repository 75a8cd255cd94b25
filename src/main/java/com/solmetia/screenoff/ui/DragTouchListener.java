/*
 * Turns touches on the floating button into drags. Once the finger passes a small threshold, the
 * overlay window follows the finger and a hint strip appears at the top of the screen. On release
 * the button is either hidden into a notification, or snapped or saved in place. All drag state
 * lives in the shared FloatingDragController.
 */
package com.solmetia.screenoff.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solmetia.screenoff.service.ControlService;
import com.solmetia.screenoff.util.AppUtils;
import com.solmetia.screenoff.util.FloatWindowManager;
import com.solmetia.screenoff.util.ScreenOffPrefs;

class DragTouchListener implements View.OnTouchListener{
    final FloatingDragController controller;

    DragTouchListener(FloatingDragController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // rawX and rawY are overwritten on every event, so they hold the current pointer.
        // downRawX and downRawY keep the press point.
        controller.rawX = event.getRawX();
        // rawY is taken from below the status bar so it can be used directly as the window y
        // offset computed below.
        controller.rawY = event.getRawY() - AppUtils.getStatusBarHeight(controller.context);

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) controller.button.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((ImageView) v).setImageAlpha(255);
                // Full opacity while pressed; clearing moved makes each gesture start as a
                // possible tap.
                controller.button.setBtnAlpha(255);
                controller.moved = false;
                // The touch point inside the view is kept so the window can later be placed with
                // that same point under the finger.
                controller.downViewX = event.getX();
                controller.downViewY = event.getY();
                controller.downRawX = controller.rawX;
                controller.downRawY = controller.rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!controller.moved) {
                    // moved latches true once either axis moves more than the 10 dp slop from the
                    // press, and the hint strip is added only on that transition.
                    if (Math.abs(controller.rawX - controller.downRawX) > controller.touchSlop ||
                            Math.abs(controller.rawY - controller.downRawY) > controller.touchSlop) {
                        controller.moved = true;
                        FloatWindowManager.getInstance(controller.context).addTextView(controller.hintView);
                    }
                }
                if (controller.moved) {
                    // The window's top-left is the pointer minus the offset inside the view: a
                    // pointer at (500, 800) grabbed at (20, 30) gives (480, 770).
                    int x = (int) (controller.rawX - controller.downViewX);
                    int y = (int) (controller.rawY - controller.downViewY);

                    // x is clamped to the range 0 to display width minus button width, so with a
                    // 1080 px display and a 110 px button it is at most 970; y keeps its computed
                    // value.
                    if (x > controller.windowManager.getDefaultDisplay().getWidth() - params.width) {
                        x = controller.windowManager.getDefaultDisplay().getWidth() - params.width;
                    }

                    if (x < 0) x = 0;

                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.x = x;
                    params.y = y;

                    // highlight the hint bar while the button is dragged into the hide area
                    if (params.y < controller.hideThreshold) {
                        controller.hintView.setTextColor(Color.rgb(19, 180, 249));
                    } else {
                        controller.hintView.setTextColor(Color.WHITE);
                    }
                    FloatWindowManager.getInstance(controller.context).updateFloatView(controller.button, params);
                }
                break;

            case MotionEvent.ACTION_UP:
                int alpha = AppUtils.alphaFromProgress(controller.context, ScreenOffPrefs.getAlphaProgress(controller.context));
                ((ImageView) v).setImageAlpha(alpha);
                controller.button.setBtnAlpha(alpha);
                if (controller.moved) {
                    Log.e(FloatingDragController.TAG, "absX = " + controller.rawX);
                    Log.e(FloatingDragController.TAG, "viewX = " + controller.downViewX);
                    Log.e(FloatingDragController.TAG, "params.x = " + params.x);
                    // The hide threshold is the same 36 dp as the hint strip's height, so
                    // releasing over the strip removes the button and posts the hide notification.
                    if (params.y < controller.hideThreshold) {
                        FloatWindowManager.getInstance(controller.context).removeFloatView(controller.button);
                        AppUtils.showHideNotification(controller.context, ControlService.class);
                    } else {
                        // With auto-align on, ControlService.snapToEdge handles placement and
                        // nothing is saved here; otherwise the dropped offset is persisted.
                        if (ScreenOffPrefs.isAutoAlign(controller.context)) {
                            ControlService.snapToEdge(500);
                        } else {
                            ScreenOffPrefs.savePosition(controller.context, new Point(params.x, params.y));
                        }
                    }
                    FloatWindowManager.getInstance(controller.context).removeTextView(controller.hintView);
                }
                controller.downViewX = controller.downViewY = 0;
                break;
        }
        // Returning true only after a drag consumes the event, so the view's own touch handling
        // and its click never run for drags; taps return false and reach ButtonClickListener.
        return controller.moved;
    }
}
