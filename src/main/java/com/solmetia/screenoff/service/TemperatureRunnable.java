/*
 * Reads the battery temperature every 20 seconds while posted on ControlService's handler, passing
 * each reading to ControlService.onTemperatureChanged.
 */
package com.solmetia.screenoff.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

class TemperatureRunnable implements Runnable {

  final ControlService service;

  TemperatureRunnable(ControlService service) {
    this.service = service;
  }

  @Override
  public void run() {
    // 电池状态改变广播是个传递信息用的 sticky broadcast
    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    // 注册广播接收者即可获得 Intent，无需实现接收者类
    Intent intent = service.registerReceiver(null, filter);
    // Falls back to -1 when the extra is absent.
    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
    ControlService.onTemperatureChanged(temperature);
    // Reposting itself keeps the poll running until onScreenStateChanged or onDestroy removes it.
    service.handler.postDelayed(service.temperatureRunnable, 20 * 1000);
  }

}
