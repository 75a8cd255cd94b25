/*
 * Turns every broadcast it receives into the cmd_user_present command for ControlService through
 * AppUtils.sendCommand, which starts the service with that intent, so the isServiceRunning check
 * has to come first.
 */
package com.solmetia.screenoff.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmetia.screenoff.service.ControlService;
import com.solmetia.screenoff.util.AppUtils;

/**
 * On unlock, tells a running ControlService; a stopped one is not started by it.
 */
public class UserPresentReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (AppUtils.isServiceRunning(context)) {
      AppUtils.sendCommand(context, ControlService.class, "cmd_user_present");
    }
  }
}
