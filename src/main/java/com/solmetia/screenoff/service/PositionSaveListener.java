/*
 * Saves the floating button's window position to preferences when a snap animation ends; start,
 * cancel and repeat events are ignored.
 */
package com.solmetia.screenoff.service;

import android.animation.Animator;
import android.graphics.Point;
import android.util.Log;
import android.view.WindowManager;

import com.solmetia.screenoff.util.ScreenOffPrefs;

final class PositionSaveListener implements Animator.AnimatorListener {

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    Log.e(ControlService.TAG, "onAnimationEnd !!!!!!");
    // The service can be destroyed before the animation ends, so the statics are checked first.
    if (ControlService.instance == null || ControlService.button == null) {
      return;
    }
    // Reads the params MoveUpdateListener last wrote, so the stored point is where the snap left
    // the button.
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) ControlService.button.getLayoutParams();
    ScreenOffPrefs.savePosition(ControlService.instance, new Point(params.x, params.y));
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

}
