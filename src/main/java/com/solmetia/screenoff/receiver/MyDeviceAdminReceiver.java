/*
 * Device admin receiver whose active state ButtonClickListener checks before locking the screen;
 * it supplies the warning text shown when the user asks to disable admin rights and only logs
 * enable and disable events.
 */
package com.solmetia.screenoff.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solmetia.screenoff.R;

public class MyDeviceAdminReceiver extends DeviceAdminReceiver {

  private static final String TAG = MyDeviceAdminReceiver.class.getSimpleName();

  @Override
  public CharSequence onDisableRequested(Context context, Intent intent) {
    return context.getString(R.string.device_management_disable_warning);
  }

  @Override
  public void onDisabled(Context context, Intent intent) {
    Log.d(TAG, "onDisabled");
  }

  @Override
  public void onEnabled(Context context, Intent intent) {
    Log.d(TAG, "onEnabled");
  }
}
