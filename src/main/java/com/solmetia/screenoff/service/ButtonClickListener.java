/*
 * Handles a click on the floating button: after a short vibration it locks the screen through the
 * device policy manager when this app's admin receiver is active, counting the use, and otherwise
 * opens DeviceMgrActivity instead.
 */
package com.solmetia.screenoff.service;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

import com.solmetia.screenoff.receiver.MyDeviceAdminReceiver;
import com.solmetia.screenoff.ui.DeviceMgrActivity;
import com.solmetia.screenoff.ui.FloatClickCallback;
import com.solmetia.screenoff.util.ScreenOffPrefs;

class ButtonClickListener implements FloatClickCallback {

  final ControlService service;

  ButtonClickListener(ControlService service) {
    this.service = service;
  }

  @Override
  public void onFloatClick() {
    Log.e(ControlService.TAG, "onClick !!!!!!!!!!");
    Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
    // A 20 ms vibration is given on every click, whether or not the lock happens.
    vibrator.vibrate(20);
    DevicePolicyManager policyMgr =
        (DevicePolicyManager) service.getSystemService(Context.DEVICE_POLICY_SERVICE);
    if (policyMgr.isAdminActive(new ComponentName(service, MyDeviceAdminReceiver.class))) {
      // The count is stored before lockNow; ControlService.onStartCommand only loads the tips ad
      // once it exceeds 50.
      ScreenOffPrefs.setUsageCount(service, ScreenOffPrefs.getUsageCount(service) + 1);
      policyMgr.lockNow();
    } else {
      Intent intent = new Intent();
      // NEW_TASK is required because the activity is started from a service context rather than an
      // activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setComponent(new ComponentName(service, DeviceMgrActivity.class));
      service.startActivity(intent);
      Log.e(ControlService.TAG, "start DeviceMgrActivity !!!!!!!!!!");
    }
  }

}
