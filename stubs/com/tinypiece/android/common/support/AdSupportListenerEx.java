/*
 * Replacement for the maker's ad layer library: the analytics listener of ad events.
 */
package com.tinypiece.android.common.support;

public interface AdSupportListenerEx {
    void onAdImpression(String token, ADSupport.AdInfo adInfo);

    void onAdRewarded(String placement, ADSupport.AdInfo adInfo);

    void onAdDidClick(String adNetwork, ADSupport.AdInfo adInfo);

    void onAdDidDismiss(String adNetwork, ADSupport.AdInfo adInfo);
}
