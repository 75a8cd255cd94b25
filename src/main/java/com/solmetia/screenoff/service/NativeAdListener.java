/*
 * Receives load results for the ad created in ControlService.loadNativeAd. Only a loaded ad that
 * is still the current ControlService.nativeAd opens AdsActivity with the stored command; errors
 * and clicks are only logged.
 */
package com.solmetia.screenoff.service;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class NativeAdListener implements AdListener {

  final ControlService service;
  final String command;

  NativeAdListener(ControlService service, String command) {
    this.service = service;
    this.command = command;
  }

  @Override
  public void onAdLoaded(Ad ad) {
    Log.e("AdListener", "onAdLoaded !!!!!!");
    // An ad replaced by a newer load still reports here and is ignored.
    if (ad != ControlService.nativeAd) {
      Log.e("AdListener", "not native Ad ???");
      return;
    }
    service.startAdsActivity(command);
  }

  @Override
  public void onError(Ad ad, AdError error) {
    Log.e("AdListener", "onError !!!!!!");
  }

  @Override
  public void onAdClicked(Ad ad) {
    Log.e("AdListener", "onAdClicked !!!!!!");
  }

}
