/*
 * Stand-in for the GroMore ad SDK's GMRewardAd: keeps the slot (stamped with this ad's unit id),
 * load callback and listener it is given, answers every load with no fill (onRewardVideoLoadFail
 * on the main looper), and showRewardAd only counts the call.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {
    private GMAdSlotRewardVideo adSlot;
    private GMRewardedAdLoadCallback loadCallback;
    private GMRewardedAdListener listener;
    private int showCount;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public GMRewardedAdListener getRewardAdListener() {
        return listener;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        adSlot.setAdUnitId(getAdUnitId());
        this.adSlot = adSlot;
        this.loadCallback = callback;
        postNoFill(new NoFill() {
            @Override
            public void onNoFill(AdError error) {
                callback.onRewardVideoLoadFail(error);
            }
        });
    }

    public GMAdSlotRewardVideo getAdSlot() {
        return adSlot;
    }

    public GMRewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void showRewardAd(Activity activity) {
        showCount++;
    }

    public int getShowCount() {
        return showCount;
    }
}
