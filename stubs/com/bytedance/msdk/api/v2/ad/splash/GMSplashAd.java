/*
 * Stand-in for the GroMore ad SDK's GMSplashAd: keeps the slot, load callback and listener it is
 * given, answers every load with no fill (onSplashAdLoadFail on the main looper), and showAd only
 * remembers the container.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends GMBaseAd {
    private GMAdSlotSplash adSlot;
    private GMSplashAdLoadCallback loadCallback;
    private GMSplashAdListener listener;
    private ViewGroup container;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public GMSplashAdListener getAdSplashListener() {
        return listener;
    }

    public void loadAd(GMAdSlotSplash adSlot, Object extra, final GMSplashAdLoadCallback callback) {
        this.adSlot = adSlot;
        this.loadCallback = callback;
        postNoFill(new NoFill() {
            @Override
            public void onNoFill(AdError error) {
                callback.onSplashAdLoadFail(error);
            }
        });
    }

    public GMAdSlotSplash getAdSlot() {
        return adSlot;
    }

    public GMSplashAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void showAd(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
