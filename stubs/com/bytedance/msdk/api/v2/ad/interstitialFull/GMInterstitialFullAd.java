/*
 * Stand-in for the GroMore ad SDK's GMInterstitialFullAd: keeps the load callback and listener
 * it is given, answers every load with no fill (onInterstitialFullLoadFail on the main
 * looper), and showAd only counts the call.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdLoadCallback loadCallback;
    private GMInterstitialFullAdListener listener;
    private int showCount;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public GMInterstitialFullAdListener getAdInterstitialFullListener() {
        return listener;
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, final GMInterstitialFullAdLoadCallback callback) {
        this.loadCallback = callback;
        postNoFill(new NoFill() {
            @Override
            public void onNoFill(AdError error) {
                callback.onInterstitialFullLoadFail(error);
            }
        });
    }

    public GMInterstitialFullAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void showAd(Activity activity) {
        showCount++;
    }

    public int getShowCount() {
        return showCount;
    }
}
