/*
 * Moves the floating button on every animator frame during snapToEdge. It maps the animated
 * fraction to elapsed time, eases x between startX and targetX with easeOutExpo, and writes the
 * new x to the window; y stays unchanged.
 */
package com.solmetia.screenoff.service;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.WindowManager;

import com.solmetia.screenoff.util.ExponentialEase;
import com.solmetia.screenoff.util.FloatWindowManager;

final class MoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  final int duration;
  final float startX;
  final int targetX;

  MoveUpdateListener(int duration, float startX, int targetX) {
    this.duration = duration;
    this.startX = startX;
    this.targetX = targetX;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Frames that arrive after the service is destroyed are skipped, because the statics are null
    // then.
    if ((ControlService.windowManager != null) && (ControlService.button != null)) {
      final float percent = (Float) animation.getAnimatedValue();
      // percent * duration turns the fraction into elapsed milliseconds; e.g. 0.5 of a 500 ms snap
      // gives 250.
      float x = ExponentialEase.easeOutExpo(percent * duration, duration, startX, targetX);
      WindowManager.LayoutParams params = (WindowManager.LayoutParams) ControlService.button.getLayoutParams();
      params.gravity = Gravity.TOP | Gravity.LEFT;
      params.x = (int) x;
      FloatWindowManager.getInstance(ControlService.instance).updateFloatView(ControlService.button, params);
    }
  }

}
