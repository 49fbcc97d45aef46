/*
 * Replacement for the maker's ad layer library: the game screen's listener of ad events.
 */
package com.tinypiece.android.common.support;

public interface ADSupportListener {
    void onBannerDidLoad(String token, String pos);

    void onBannerDidShow(String adNetwork, String token);

    void onBannerDidClick(String adNetwork, String token);

    void onBbannerDidLoad(String token, String pos);

    void onBbannerDidShow(String adNetwork, String token);

    void onBbannerDidClick(String adNetwork, String token);

    void onInterstitialDidLoad(String adNetwork, String token);

    void onInterstitialDidShow(String adNetwork, String token);

    void onInterstitialDidClick(String adNetwork, String token);

    void onInterstitialDidDismiss(String adNetwork, String token);

    void onVideoDidLoad(String adNetwork, String token);

    void onVideoDidShow(String adNetwork, String token);

    void onVideoDidClick(String adNetwork, String token);

    void onVideoDidClose(String adNetwork, String token);

    void onVideoDidComplete(String adNetwork, String token);

    void onVideoDidFailToPlay(String adNetwork, String token);

    void onNativeDidLoad(String adNetwork, String token);

    void onNativeDidShow(String adNetwork, String token);

    void onNativeDidClick(String adNetwork, String token);

    void onExitDialogDidCancel();

    void onPauseDialogDidShow();

    void onPauseDialogDidClose();

    void onAdMediationDidLaunch();

    void tapjoyContentIsReady();

    void addTapjoyCurrency(int amount);
}
