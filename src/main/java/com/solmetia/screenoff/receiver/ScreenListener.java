/*
 * Callback given true when the screen turned on, false when off.
 */
package com.solmetia.screenoff.receiver;

public interface ScreenListener {

  void onScreenStateChanged(boolean screenOn);
}
