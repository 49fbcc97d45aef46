/*
 * Declares a splash ad request that can be invalidated, and six callbacks that report its load,
 * failure, display, click, dismissal or expiry. Each callback passes the adapter itself along with
 * its ad info.
 */
package com.ixnotia.admediation.adapter;

import com.ixnotia.admediation.DGAdInfo;

/**
 * One splash ad request; its listener hears how the request ends.
 */
public interface DGAdSplashAdapter {

    void invalidate();

    interface DGAdSplashAdapterListener {
        void onSplashAdLoaded(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo);

        void onSplashAdFailed(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo);

        void onSplashAdShown(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo);

        void onSplashAdClicked(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo);

        void onSplashAdDismissed(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo);

        void onSplashAdExpired(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo);
    }
}
