/*
 * Static helpers for the mediation code: a flag choosing between the Xiaomi mediation SDK and
 * GroMore, a once-only initializer for the selected SDK, and readers for type, platform, eCPM and
 * network placement id of GroMore ads. isInited guards both SDKs together, so only the first init
 * call starts an SDK and the flag has to be set before that call. isInitSuccess is written by the
 * Xiaomi init callback and polled by DGAdSplashMgr before a Xiaomi load.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.ixnotia.admediation.base.R;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdCacheGroupGrade;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class Supports {

    /**
     * Read at each isShowXiaomi() call, so changing it after init switches callers to an SDK that
     * may never have been started.
     */
    public static boolean isShowXiaomi = true;
    /**
     * One guard for both SDKs: getAndSet(true) lets only the first initXiaomi or initTT call
     * through.
     */
    public static AtomicBoolean isInited = new AtomicBoolean(false);
    public static String TAG = "Supports";

    /**
     * Any ad other than these three types, including null, maps to Unknown.
     */
    public static DGAdType getAdType(GMBaseAd ad) {
        if (ad instanceof GMInterstitialFullAd) {
            return DGAdType.Interstitial;
        }

        if (ad instanceof GMRewardAd) {
            return DGAdType.RewardedVideo;
        }

        if (ad instanceof GMBannerAd) {
            return DGAdType.Banner;
        }

        return DGAdType.Unknown;
    }

    public static boolean isShowXiaomi() {
        return isShowXiaomi;
    }

    public static void setIsShowXiaomi(boolean isShow){
        isShowXiaomi = isShow;
    }

    /**
     * Reads the network name from getShowEcpm() when present, but every branch, including a null
     * or unknown name, returns Toutiao.
     */
    public static DGAdPlatform getAdPlatform(GMBaseAd ad) {
        String sdkName = "";

        if (ad instanceof GMInterstitialFullAd) {
            sdkName = ((GMInterstitialFullAd) ad).getShowEcpm() != null ? ((GMInterstitialFullAd) ad).getShowEcpm().getAdNetworkPlatformName() : "";

        } else if (ad instanceof GMRewardAd) {
            sdkName = ((GMRewardAd) ad).getShowEcpm() != null ? ((GMRewardAd) ad).getShowEcpm().getAdNetworkPlatformName() : "";

        } else if (ad instanceof GMBannerAd) {
            sdkName = ((GMBannerAd) ad).getShowEcpm() != null ? ((GMBannerAd) ad).getShowEcpm().getAdNetworkPlatformName() : "";
        }

        if (sdkName == null) {
            return DGAdPlatform.Toutiao;
        } else {
            if (sdkName.equals("748")) {
                return DGAdPlatform.Toutiao;
            } else if (sdkName.equals("gdt")) {
                return DGAdPlatform.Toutiao;
            } else if (sdkName.equals("ks")) {
                return DGAdPlatform.Toutiao;
            } else if (sdkName.equals("baidu")) {
                return DGAdPlatform.Toutiao;
            } else {
                return DGAdPlatform.Toutiao;
            }
        }
    }

    /**
     * Parses the preEcpm string of the shown ad. For example "12.5" gives 12.5, while a missing
     * info object, another ad type or a non-numeric string such as "abc" (NumberFormatException
     * caught) gives 0.
     */
    public static double getEcpm(GMBaseAd ad) {
        double ecpm = 0;
        try {
            String ecpmStr = null;
            if (ad instanceof GMInterstitialFullAd) {
                ecpmStr = ((GMInterstitialFullAd) ad).getShowEcpm() != null ? ((GMInterstitialFullAd) ad).getShowEcpm().getPreEcpm() : null;
            } else if (ad instanceof GMRewardAd) {
                ecpmStr = ((GMRewardAd) ad).getShowEcpm() != null ? ((GMRewardAd) ad).getShowEcpm().getPreEcpm() : null;
            } else if (ad instanceof GMBannerAd) {
                ecpmStr = ((GMBannerAd) ad).getShowEcpm() != null ? ((GMBannerAd) ad).getShowEcpm().getPreEcpm() : null;
            }

            ecpm = Double.parseDouble(ecpmStr == null ? "0" : ecpmStr);
        } catch (Exception ex) {
        }

        return ecpm;
    }

    /**
     * Returns High for every ad.
     */
    public static DGAdCacheGroupGrade getGrade(GMBaseAd ad) {
        return DGAdCacheGroupGrade.High;
    }

    /**
     * Null for ad types other than the three handled; empty string if the SDK call throws.
     */
    public static String getSdkPlacementId(GMBaseAd ad) {
        String sdkPlacementId = null;
        try {
            if (ad instanceof GMInterstitialFullAd) {
                sdkPlacementId = ((GMInterstitialFullAd) ad).getAdNetworkRitId();
            } else if (ad instanceof GMRewardAd) {
                sdkPlacementId = ((GMRewardAd) ad).getAdNetworkRitId();
            } else if (ad instanceof GMBannerAd) {
                sdkPlacementId = ((GMBannerAd) ad).getAdNetworkRitId();
            }
        } catch (Exception ex) {
            sdkPlacementId = "";
        }

        return sdkPlacementId;
    }


    /**
     * Set true only by the Xiaomi init success callback and never reset; the GroMore path does not
     * touch it.
     */
    public static boolean isInitSuccess;

    /**
     * Starts only the SDK that the flag selects; the other key is ignored.
     */
    public static void init(Context c, String xiaomiAppKey, String ttAppKey) {
        if (isShowXiaomi()) {
            initXiaomi(c, xiaomiAppKey);
        } else {
            initTT(c, ttAppKey);
        }

    }

    private static void initTT(Context c, String ttAppKey) {
        if (!isInited.getAndSet(true)) {
            GMMediationAdSdk.initialize(c, buildV2Config(c, ttAppKey));
        }
    }

    /**
     * Takes the app name from the app_name resource and the device id from getAndroidId, which may
     * be null. Debug and test modes are off, and the privacy config reports an adult user and
     * allows phone-state access.
     */
    public static GMAdConfig buildV2Config(Context context, String appId) {
        return new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(context.getString(R.string.app_name))
                .setDebug(false)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(false)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }
                })
                .build();
    }


    /**
     * Returns null if the settings lookup throws, and callers pass that value on unchanged.
     */
    public static String getAndroidId(Context c) {
        String id;
        try {
            id = Settings.System.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
            id = null;
        }

        return id;
    }

    public static void initXiaomi(Context c, String xiaomiAppKey) {
        // Only the first init in the process runs. A failed init leaves isInitSuccess false, and
        // because isInited is already set, this method does not try again.
        if (!isInited.getAndSet(true)) {
            MiMoNewSdk.init(c, xiaomiAppKey, DGAdUtils.getPackageName(), new MIMOAdSdkConfig.Builder()
                            .setDebug(false)
                            .setStaging(false)
                            .build(),
                    new IMediationConfigInitListener() {
                        @Override
                        public void onSuccess() {
                            Log.e(TAG, "mediation config init success----");
                            isInitSuccess = true;
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            Log.e(TAG, "mediation config init failed" + errorCode);
                        }
                    }
            );
        }
    }
}
