package com.solmetia.screenoff.service;

import android.util.Log;

import com.facebook.ads.a_2;
import com.facebook.ads.h;
import com.facebook.ads.i;

/**
 * Opens AdsActivity for the command it was created with, but only for the current nativeAd.
 */
class NativeAdListener implements i {

  final ControlService service;
  final String command;

  NativeAdListener(ControlService service, String command) {
    this.service = service;
    this.command = command;
  }

  @Override
  public void a(a_2 ad) {
    Log.e("AdListener", "onAdLoaded !!!!!!");
    // A callback from an instance that loadNativeAd has already replaced is ignored.
    if (ad != ControlService.nativeAd) {
      Log.e("AdListener", "not native Ad ???");
      return;
    }
    service.startAdsActivity(command);
  }

  @Override
  public void a(a_2 ad, h error) {
    Log.e("AdListener", "onError !!!!!!");
  }

  @Override
  public void b(a_2 ad) {
    Log.e("AdListener", "onAdClicked !!!!!!");
  }

}
