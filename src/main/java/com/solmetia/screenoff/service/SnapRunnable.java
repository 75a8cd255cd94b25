/*
 * Reads the auto-align preference through the ControlService it holds; only when that is on does
 * it call the static snapToEdge with 500, the snap's duration in ms.
 */
package com.solmetia.screenoff.service;

import com.solmetia.screenoff.util.ScreenOffPrefs;

/**
 * Runs 300 ms after the button is shown again, and only snaps when auto-align is on.
 */
class SnapRunnable implements Runnable {

  final ControlService service;

  SnapRunnable(ControlService service) {
    this.service = service;
  }

  @Override
  public void run() {
    // 获取用户配置
    if (ScreenOffPrefs.isAutoAlign(service)) {
      // 向最近边缘吸附
      ControlService.snapToEdge(500);
    }
  }

}
