/*
 * Foreground service that owns the floating lock button and the monitoring around it. onCreate
 * publishes itself, the window manager and the button through static fields, attaches the button,
 * registers receivers for configuration and screen state, and starts the battery temperature poll
 * while the screen is on; onDestroy undoes these and clears the statics, which the static helpers
 * and listeners check before touching the button. Temperature readings update the button, refresh
 * the hide notification when 350 or 400 is crossed and, on rising past 400, load a warning ad that
 * NativeAdListener turns into an AdsActivity launch.
 */
package com.solmetia.screenoff.service;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.ads.NativeAd;
import com.solmetia.screenoff.receiver.ScreenListener;
import com.solmetia.screenoff.receiver.ScreenStateReceiver;
import com.solmetia.screenoff.ui.AdsActivity;
import com.solmetia.screenoff.ui.FloatingButton;
import com.solmetia.screenoff.ui.FloatingDragController;
import com.solmetia.screenoff.util.AppUtils;
import com.solmetia.screenoff.util.FloatWindowManager;
import com.solmetia.screenoff.util.ScreenOffPrefs;

public class ControlService extends Service implements ScreenListener {

  /**
   * Shared as the log tag by the other classes of this package.
   */
  static final String TAG = ControlService.class.getSimpleName();

  // 当前服务实例
  static ControlService instance;
  // WindowManager 实例
  static WindowManager windowManager;
  // 悬浮按钮
  static FloatingButton button;

  // 上一次温度
  private static int lastTemperature = 250;
  // 屏幕状态接收者实例
  public BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
  // Handler 实例
  final Handler handler = new Handler();

  // 按配置向边缘吸附悬浮按钮
  private final Runnable snapRunnable = new SnapRunnable(this);

  // 配置更改接收者实例
  public BroadcastReceiver configReceiver = new ConfigChangeReceiver(this);
  // 显示当前温度
  final Runnable temperatureRunnable = new TemperatureRunnable(this);

  /**
   * Returns null when no button exists, that is before onCreate or after onDestroy.
   */
  public static Bitmap getButtonBitmap() {
    if (button != null) {
      return button.getCurrentBitmap();
    } else {
      return null;
    }
  }

  /**
   * Like the other static setters, it only logs and does nothing when the service or button is
   * gone, so callers need not check first.
   */
  public static void setButtonTextVisibility(int visibility) {
    if (instance != null && button != null) {
      button.setBtnTextVisibility(visibility);
    } else {
      Log.e(TAG, "Service or Btn not exist!");
    }
  }

  /**
   * The flags start AdsActivity as a fresh task from the service context, clearing any earlier one
   * and keeping it out of recents and history; the command is passed on under key_command.
   */
  void startAdsActivity(String command) {
    Intent intent = new Intent();
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.setComponent(new ComponentName(this, AdsActivity.class));
    intent.putExtra("key_command", command);
    startActivity(intent);
  }

  /**
   * The value is the battery EXTRA_TEMPERATURE reading, in tenths of a degree Celsius, or -1 when
   * TemperatureRunnable finds none.
   */
  public static void onTemperatureChanged(int temperature) {
    if (instance != null && button != null) {
      button.setBtnTemperature(temperature);
      // The notification is refreshed only while it is shown and the reading crosses 350 or 400 in
      // either direction; e.g. 349 to 352 refreshes, 352 to 380 does not.
      if (AppUtils.notificationShown
          && ((lastTemperature < 350 && temperature >= 350) || (lastTemperature >= 350
          && temperature < 350) || (lastTemperature < 400 && temperature >= 400) || (lastTemperature >= 400
          && temperature < 400))) {
        AppUtils.cancelHideNotification(instance);
        AppUtils.showHideNotification(instance, ControlService.class);
      }
      // Only an upward crossing of 400 loads the warning ad, so readings that stay above 400 do
      // not reload it.
      if (lastTemperature < 400 && temperature >= 400) {
        instance.loadNativeAd("cmd_warning");
      }
      // lastTemperature is static and starts at 250, so a first reading of 400 or more counts as a
      // crossing.
      lastTemperature = temperature;
    } else {
      Log.e(TAG, "Service or Btn not exist!");
    }
  }

  /**
   * Shared with NativeAdListener, which ignores load callbacks from any ad other than the one held
   * here.
   */
  public static NativeAd nativeAd;

  /**
   * Any earlier instance is destroyed and dropped first, so nativeAd holds at most one, which
   * NativeAdListener compares against.
   */
  private void loadNativeAd(String command) {
    if (nativeAd != null) {
      nativeAd.destroy();
      nativeAd = null;
    }
    if ("cmd_tips".equals(command)) {
      nativeAd = new NativeAd(this, "YOUR_TIPS_PLACEMENT_ID");
    } else {
      nativeAd = new NativeAd(this, "YOUR_WARNING_PLACEMENT_ID");
    }
    if (nativeAd == null) {
      Log.e(TAG, "sNativeAd is null!");
      return;
    }
    // The listener keeps the command, so tips and warning ads open AdsActivity with different
    // commands.
    nativeAd.setAdListener(new NativeAdListener(this, command));
    nativeAd.loadAd();
  }

  public static void setButtonAlpha(int alpha) {
    if (instance != null && button != null) {
      button.setBtnAlpha(alpha);
    } else {
      Log.e(TAG, "Service or Btn not exist!");
    }
  }

  public static void setButtonSize(int size) {
    if (instance != null && button != null) {
      button.setBtnSize(size);
    } else {
      Log.e(TAG, "Service or Btn not exist!");
    }
  }

  /**
   * Animates the button horizontally to the nearer side edge over duration ms and saves the final
   * position; it does nothing if the service is gone or the button is not attached.
   */
  public static void snapToEdge(int duration) {
    if (instance == null) {
      Log.e(TAG, "Service not exist!");
      return;
    }

    if (button == null || button.getWindowToken() == null) {
      return;
    }

    WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
    final float startX = params.x;
    int targetX;
    // Compares the button centre with the screen centre; e.g. screen width 1080 and a 100 px
    // button at x 500 give centre 550 >= 540, so the target is 1080 - 100 = 980.
    if (params.x + (params.width / 2) >= windowManager.getDefaultDisplay().getWidth() / 2) {
      targetX = windowManager.getDefaultDisplay().getWidth() - params.width;
    } else {
      targetX = 0;
    }

    // Already at the edge, so no animation runs and the position is saved here instead of by
    // PositionSaveListener.
    if (startX == targetX) {
      Log.w(TAG, "startX is equal to targetX!");
      ScreenOffPrefs.savePosition(instance, new Point(params.x, params.y));
    } else {
      // The animator yields a 0 to 1 fraction; MoveUpdateListener turns it into an eased x.
      ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
      animator.setDuration(duration);
      animator.addUpdateListener(new MoveUpdateListener(duration, startX, targetX));
      animator.addListener(new PositionSaveListener());
      animator.start();
    }
  }

  @Override
  public void onScreenStateChanged(boolean screenOn) {
    // Removing before posting keeps at most one pending poll, since the runnable reposts itself.
    if (screenOn) {
      // 添加延时任务
      handler.removeCallbacks(temperatureRunnable);
      handler.postDelayed(temperatureRunnable, 0);
    } else {
      // 移除延时任务
      handler.removeCallbacks(temperatureRunnable);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.e(TAG, "onCreate");

    AppUtils.startForegroundNotification(this, ControlService.class);

    // These statics let the receivers, listeners and static helpers reach this instance, the
    // window manager and the button; onDestroy clears them.
    instance = this;
    windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    button = new FloatingButton(this);
    // Drag handling is bound before the button is added to the window, with ButtonClickListener
    // receiving the float click callback.
    new FloatingDragController(this, button).bindListeners(new ButtonClickListener(this));
    FloatWindowManager.getInstance(this).addButtonView(button);

    // 注册监听配置更改
    IntentFilter configFilter = new IntentFilter();
    configFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
    registerReceiver(configReceiver, configFilter);

    // 启动 NotifyService
    AppUtils.startServiceOf(this, NotifyService.class);
    // 注册屏幕状态监听
    IntentFilter screenFilter = new IntentFilter();
    screenFilter.addAction(Intent.ACTION_SCREEN_ON);
    screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    registerReceiver(screenReceiver, screenFilter);

    // 屏幕亮着的时候，启动状态监视轮询
    PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    // Screen-on broadcasts only arrive on a change, so a service started while the screen is
    // already on starts the poll here.
    if (manager.isScreenOn()) {
      // 添加延时任务
      handler.removeCallbacks(temperatureRunnable);
      handler.postDelayed(temperatureRunnable, 0);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.e(TAG, "onDestroy");

    // Teardown mirrors onCreate; the statics are nulled last, so animator and ad callbacks that
    // run afterwards find them null and stop.
    FloatWindowManager.getInstance(this).removeFloatView(button);
    AppUtils.cancelHideNotification(this);
    unregisterReceiver(configReceiver);
    unregisterReceiver(screenReceiver);
    handler.removeCallbacks(temperatureRunnable);
    AppUtils.stopForegroundNotification(this);
    instance = null;
    windowManager = null;
    button = null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.e(TAG, "flags = " + flags + " startId = " + startId);
    // The intent is null when the system recreates this sticky service, and no command is handled
    // then.
    if (intent != null) {
      String command = intent.getStringExtra("key_command");
      Log.e(TAG, "command = " + command);
      if ("cmd_cancel_hide".equals(command)) {
        int notifyId = intent.getIntExtra("notify_id", 0);
        // Only notification id 1002 re-adds the button, then SnapRunnable snaps it after 300 ms.
        if (notifyId == 1002) {
          AppUtils.cancelHideNotification(this);
          FloatWindowManager.getInstance(this).addButtonView(button);
          handler.postDelayed(snapRunnable, 300);
        }
      } else if ("cmd_user_present".equals(command)
          && (ScreenOffPrefs.getUsageCount(this) > 50) && AppUtils.isPhoneIdle(this)) {
        loadNativeAd("cmd_tips");
      }
    }
    // START_STICKY asks the system to recreate the service after it is killed, with a null intent.
    return START_STICKY;
  }

}
