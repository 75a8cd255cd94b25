/*
 * Repositions the floating button after a configuration change such as a rotation. It reads the
 * current screen size, scales the saved position by the width-to-height ratio, stores the result,
 * and if the button is attached moves it there and, when auto align is on, snaps it to the nearest
 * side edge over 500 ms.
 */
package com.solmetia.screenoff.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.solmetia.screenoff.util.FloatWindowManager;
import com.solmetia.screenoff.util.ScreenOffPrefs;

class ConfigChangeReceiver extends BroadcastReceiver {

  final ControlService service;

  ConfigChangeReceiver(ControlService service) {
    super();
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    // Any other action returns here without touching the position.
    if (!action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
      return;
    }
    // 获取屏幕方向
    int orientation = service.getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      Log.e(ControlService.TAG, "LANDSCAPE");
    } else {
      Log.e(ControlService.TAG, "PORTRAIT");
    }
    // 获取屏宽和屏高
    WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    int screenWidth = wm.getDefaultDisplay().getWidth();
    int screenHeight = wm.getDefaultDisplay().getHeight();
    Log.e(ControlService.TAG, "screenWidth = " + screenWidth);

    // 获取原来的位置
    Point position = ScreenOffPrefs.getPosition(context);
    Log.e(ControlService.TAG, "oldX = " + position.x);
    Log.e(ControlService.TAG, "oldY = " + position.y);

    // 计算新的位置
    int newX = screenWidth * position.x / screenHeight;
    int newY = screenHeight * position.y / screenWidth;

    Log.e(ControlService.TAG, "newX = " + newX);
    Log.e(ControlService.TAG, "newY = " + newY);
    // 存储位置
    ScreenOffPrefs.savePosition(context, new Point(newX, newY));
    // 更新悬浮按钮位置
    if (ControlService.button != null && ControlService.button.getWindowToken() != null) {
      WindowManager.LayoutParams params = (WindowManager.LayoutParams) ControlService.button.getLayoutParams();
      // TOP|LEFT gravity makes x and y count from the top-left corner, matching the saved
      // coordinates.
      params.gravity = Gravity.TOP | Gravity.LEFT;
      params.x = newX;
      params.y = newY;
      FloatWindowManager.getInstance(ControlService.instance).updateFloatView(ControlService.button, params);
      // 获取用户配置
      if (ScreenOffPrefs.isAutoAlign(service)) {
        // 向最近边缘吸附
        ControlService.snapToEdge(500);
      }
    }
  }

}
