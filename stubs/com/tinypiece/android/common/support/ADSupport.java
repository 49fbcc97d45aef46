/*
 * Replacement for the maker's ad layer library (ADSupport): a small working version that hands
 * banner, interstitial and rewarded calls to DGAdMediationManager and its events to the game's
 * listeners. Calls with no project code behind them do nothing or answer false.
 */
package com.tinypiece.android.common.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.cocos2d.diguo.template.NativeHelper;
import com.degoo.diguogameshow.DiguoGameShow;
import com.degoo.diguogameshow.DiguoGameShowDelegate;
import com.diguo.billing.UnityIap;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdType;

public class ADSupport implements DGAdMediationManager.DGAdListener {

    private static ADSupport sInstance;

    private final Activity mActivity;
    private ADSupportListener mListener;
    private AdSupportListenerEx mAdListener;
    private String mVideoToken;

    private ADSupport(Context context) {
        mActivity = (Activity) context;
        DGAdUtils.setContext(context);
    }

    public static ADSupport getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ADSupport(context);
        }
        return sInstance;
    }

    public void setGameHandle(Handler handler) {
    }

    /**
     * Banners are placed in this layout.
     */
    public void setBannerContentLayout(RelativeLayout layout) {
        DGAdUtils.setAdParentLayout(layout);
    }

    public void setADSupportListener(ADSupportListener listener) {
        mListener = listener;
    }

    public void setAdListener(AdSupportListenerEx listener) {
        mAdListener = listener;
    }

    public void loadDiguoGameShow(DiguoGameShowDelegate delegate) {
        DiguoGameShow.setDelegate(delegate);
    }

    /**
     * Starts the mediation layer, which reports its events here.
     */
    public void loadEcpm() {
        DGAdMediationManager.getInstance().setListener(this);
        DGAdMediationManager.getInstance().init(mActivity);
    }

    /**
     * Shows the banner, or hides it once the no-ads purchase is owned.
     */
    public float showBanner(float timeout, boolean enableTimeLimit, boolean flag, int y, String network, String type) {
        if (UnityIap.isIAPNoAD()) {
            DGAdMediationManager.getInstance().hideBanner();
            return 0;
        }
        DGAdMediationManager.getInstance().showBanner();
        return timeout;
    }

    public void pauseADBanner() {
        DGAdMediationManager.getInstance().pauseBanner();
    }

    public void resumeADBanner() {
        DGAdMediationManager.getInstance().resumeBanner();
    }

    public boolean showGameInterstitialAd(String network, String type) {
        return DGAdMediationManager.getInstance().showInterstitial();
    }

    public boolean isGameInterstitialAdReady(String network) {
        return DGAdMediationManager.getInstance().hasInterstitial();
    }

    public boolean isRewardVideoReady() {
        return DGAdMediationManager.getInstance().hasRewardedVideo();
    }

    public void showRewardVideo() {
        DGAdMediationManager.getInstance().showRewardedVideo();
    }

    public void setRewardedVideoToken(String token) {
        mVideoToken = token;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
        pauseADBanner();
    }

    public void onResume() {
        resumeADBanner();
    }

    public void setSuspend(boolean suspend) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The ad layer shows no screen of its own that back could close.
     */
    public boolean onBackPressed() {
        return false;
    }

    // No project code stands behind the calls below: they do nothing or answer false.

    public void setAutoSpreadBanner(boolean spread) {
    }

    public boolean showAdWithPlatforms(String placement, String token, long delay) {
        return false;
    }

    public boolean hasAdWithPlatforms(String placement, long delay) {
        return false;
    }

    public boolean showRewardedGameInterstitialAd() {
        return false;
    }

    public boolean isGameRewardedInterstitialAdReady() {
        return false;
    }

    public boolean hasNativeAd() {
        return false;
    }

    public boolean hasAdmobNativeAd() {
        return false;
    }

    public void setNativeAdRect(float x, float y, float width, float height, boolean dips) {
    }

    public void showNativeAd(String first, String second) {
    }

    public void hideNativeAd(boolean hide) {
    }

    public void pauseNativeAd() {
    }

    public void resumeNativeAd() {
    }

    public void resumeNativeAd(String type) {
    }

    public boolean hasNativeAdX() {
        return false;
    }

    public void showNativeAdX(String anchor, String placement, int style) {
    }

    public void doPresentAnimation(NativeHelper.NativeAnimation style, long delay) {
    }

    public void pauseExitDialog() {
    }

    public void resumeExitDialog() {
    }

    public boolean hasTapjoyRewards() {
        return false;
    }

    public void showTapjoyRewards() {
    }

    public boolean hasBbanner(String placement) {
        return false;
    }

    public void showBbanner(String anchor, String placement, Rect rect, boolean animated) {
    }

    public void hideBbanner(String placement, boolean forget) {
    }

    public void pauseBbanner() {
    }

    public void resumeBbanner() {
    }

    public void resumeBbanner(String anchor, String placement) {
    }

    public boolean hasDiguoInterstitial() {
        return false;
    }

    public void showDiguoInterstitial(String placement) {
    }

    // Events of the mediation layer, handed to the game's listeners.

    private static AdInfo toAdInfo(DGAdInfo info) {
        String adType = info.type == DGAdType.Banner ? "banner"
                : info.type == DGAdType.Interstitial ? "interstitial"
                : info.type == DGAdType.RewardedVideo ? "rewarded_video" : "unknown";
        return new AdInfo(adType, String.valueOf(info.platform), info.networkPlacementId, info.unitId, info.ecpm / 1000);
    }

    private String token(DGAdInfo info) {
        return info.type == DGAdType.RewardedVideo ? mVideoToken : info.unitId;
    }

    @Override
    public void onPlacementFilled(DGAdInfo info) {
        if (mListener == null) {
            return;
        }
        String network = String.valueOf(info.platform);
        if (info.type == DGAdType.Banner) {
            mListener.onBannerDidLoad(token(info), null);
        } else if (info.type == DGAdType.Interstitial) {
            mListener.onInterstitialDidLoad(network, token(info));
        } else if (info.type == DGAdType.RewardedVideo) {
            mListener.onVideoDidLoad(network, token(info));
        }
    }

    @Override
    public void onPlacementImpression(DGAdInfo info, String extra) {
        String network = String.valueOf(info.platform);
        if (mListener != null) {
            if (info.type == DGAdType.Banner) {
                mListener.onBannerDidShow(network, token(info));
            } else if (info.type == DGAdType.Interstitial) {
                mListener.onInterstitialDidShow(network, token(info));
            } else if (info.type == DGAdType.RewardedVideo) {
                mListener.onVideoDidShow(network, token(info));
            }
        }
        if (mAdListener != null) {
            mAdListener.onAdImpression(token(info), toAdInfo(info));
        }
    }

    @Override
    public void onPlacementClick(DGAdInfo info, String extra) {
        String network = String.valueOf(info.platform);
        if (mListener != null) {
            if (info.type == DGAdType.Banner) {
                mListener.onBannerDidClick(network, token(info));
            } else if (info.type == DGAdType.Interstitial) {
                mListener.onInterstitialDidClick(network, token(info));
            } else if (info.type == DGAdType.RewardedVideo) {
                mListener.onVideoDidClick(network, token(info));
            }
        }
        if (mAdListener != null) {
            mAdListener.onAdDidClick(network, toAdInfo(info));
        }
    }

    @Override
    public void onPlacementFailedToShow(DGAdInfo info) {
        if (info.type == DGAdType.RewardedVideo) {
            onRewardedVideoDidFailToPlay(info);
        }
    }

    @Override
    public void onPlacementDismissed(DGAdInfo info) {
        String network = String.valueOf(info.platform);
        if (mListener != null) {
            if (info.type == DGAdType.Interstitial) {
                mListener.onInterstitialDidDismiss(network, token(info));
            } else if (info.type == DGAdType.RewardedVideo) {
                mListener.onVideoDidClose(network, token(info));
            }
        }
        if (mAdListener != null) {
            mAdListener.onAdDidDismiss(network, toAdInfo(info));
        }
    }

    @Override
    public void onRewardedVideoDidFailToPlay(DGAdInfo info) {
        if (mListener != null) {
            mListener.onVideoDidFailToPlay(String.valueOf(info.platform), token(info));
        }
    }

    @Override
    public void onRewardedVideoPlayCompleted(DGAdInfo info) {
        if (mListener != null) {
            mListener.onVideoDidComplete(String.valueOf(info.platform), token(info));
        }
        if (mAdListener != null) {
            mAdListener.onAdRewarded(token(info), toAdInfo(info));
        }
    }


    /**
     * One ad as analytics see it.
     */
    public static class AdInfo {
        private final String adType;
        private final String platform;
        private final String networkPlacementId;
        private final String transactionId;
        private final double revenue;

        public AdInfo(String adType, String platform, String networkPlacementId, String transactionId, double revenue) {
            this.adType = adType;
            this.platform = platform;
            this.networkPlacementId = networkPlacementId;
            this.transactionId = transactionId;
            this.revenue = revenue;
        }

        /** "banner", "interstitial" or "rewarded_video". */
        public String getAdType() {
            return adType;
        }

        public String getPlatform() {
            return platform;
        }

        public String getNetworkPlacementId() {
            return networkPlacementId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        /** Revenue of this impression in USD (eCPM / 1000). */
        public double getRevenue() {
            return revenue;
        }

        public boolean isRewardedAd() {
            return "rewarded_video".equals(adType);
        }

        public boolean isFullScreenAd() {
            return "interstitial".equals(adType) || isRewardedAd();
        }
    }
}
