/*
 * Turns screen on and off broadcasts into a boolean and forwards it to the listener given at
 * construction.
 */
package com.solmetia.screenoff.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenStateReceiver extends BroadcastReceiver {

  private ScreenListener listener = null;
  /**
   * Other actions leave this unchanged, so an unrelated broadcast repeats the last state, or false
   * before any.
   */
  private boolean screenOn;

  public ScreenStateReceiver(ScreenListener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
      screenOn = true;
    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
      screenOn = false;
    }

    if (listener != null) {
      listener.onScreenStateChanged(screenOn);
    }
  }

}
