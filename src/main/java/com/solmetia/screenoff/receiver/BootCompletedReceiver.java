/*
 * Starts ControlService on a received broadcast, but only when the power button preference is
 * enabled; the intent's action is not checked, so any delivered broadcast triggers the same check.
 */
package com.solmetia.screenoff.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solmetia.screenoff.service.ControlService;
import com.solmetia.screenoff.util.AppUtils;
import com.solmetia.screenoff.util.ScreenOffPrefs;

public class BootCompletedReceiver extends BroadcastReceiver {

  private static final String TAG = BootCompletedReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "onReceive");
    if (ScreenOffPrefs.isPowerBtnEnabled(context)) {
      AppUtils.startServiceOf(context, ControlService.class);
    }
  }
}
