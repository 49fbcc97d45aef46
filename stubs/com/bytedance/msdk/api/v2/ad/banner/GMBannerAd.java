/*
 * Stand-in for the GroMore ad SDK's GMBannerAd: keeps the load callback and listener it is given,
 * and answers every load with no fill (onAdFailedToLoad on the main looper). The banner view is
 * null unless a test sets one.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends GMBaseAd {
    private GMBannerAdLoadCallback loadCallback;
    private GMBannerAdListener listener;
    private View bannerView;
    private boolean paused;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public GMBannerAdListener getAdBannerListener() {
        return listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, final GMBannerAdLoadCallback callback) {
        this.loadCallback = callback;
        postNoFill(new NoFill() {
            @Override
            public void onNoFill(AdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public GMBannerAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
