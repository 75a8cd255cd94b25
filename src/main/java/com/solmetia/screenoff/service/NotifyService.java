/*
 * Short-lived service that posts a foreground notification in onCreate and immediately asks to
 * stop itself, removing that notification again in onDestroy.
 */
package com.solmetia.screenoff.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solmetia.screenoff.util.AppUtils;

public class NotifyService extends Service {

  private static final String TAG = NotifyService.class.getSimpleName();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");
    AppUtils.startForegroundNotification(this, NotifyService.class);
    // 自杀
    AppUtils.stopServiceSelf(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "onDestroy");
    // Runs once the self-stop takes effect, pairing with the foreground start in onCreate.
    AppUtils.stopForegroundNotification(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return START_STICKY;
  }

}
