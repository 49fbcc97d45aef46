/*
 * Loads and shows a mediated full-screen interstitial through GMInterstitialFullAd, using one ad
 * object per request. loadAd(Activity) records the activity and waits for the SDK config if
 * needed. The private loadAd then starts a request unless an ad is cached, a request is in flight,
 * or an ad is still on screen. A failed load retries after a delay from the remote-config
 * intervals, and a cached ad reports a fill. showAD uses up the cached ad and marks the show as
 * open until a close, a show failure or the resume fallback ends it and requests the next ad.
 */
package com.ixnotia.admediation.placement.tt;

import android.app.Activity;
import android.os.Handler;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.common.DGAdLifecycleListenerDef;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DGTTInterstitialPlacement implements GMInterstitialFullAdListener
{
    private GMInterstitialFullAdLoadCallback gmInterstitialFullAdLoadCallback;
    private String mAdUnitId;
    private GMInterstitialFullAd mGMInterstitialFullAd;

    private boolean isLoaded = false;
    private boolean isLoading = false;
    private int retryAttempt = 0;
    public DGAdType mAdType;
    private String mPlacement = null;
    /**
     * False from showAD until the show ends; while it is false, the private loadAd refuses to
     * start a request and the resume fallback is armed.
     */
    private boolean isVideoClose = true;
    /**
     * Exists only between showAD and the next call to the private loadAd, which stops it.
     */
    private DGAdTimer mTimeOutTimer;

    private String Tag = "DGTTInterstitialPlacement %s";

    protected DGAdMediationManager.DGAdListener mListener = null;

    /**
     * Set only by loadAd(Activity) and reused when building ads, retrying and calling showAd.
     */
    private Activity mActivity;
    private GMAdSlotInterstitialFull adSlotInterstitialFull;


    /**
     * The lifecycle listener stays registered for the placement's whole life; on every activity
     * resume, it checks whether a show is still open.
     */
    public DGTTInterstitialPlacement(String placement, String adUnitId) {
        this.mPlacement = placement;
        mAdType = DGAdType.Interstitial;

        mAdUnitId = adUnitId;
        initListener();

        DGAdLifecycleManager.getInstance().addListener(new DGAdLifecycleListenerDef() {
            @Override
            public void onResume(Activity activity) {
                if(isVideoClose == false){
                    //回到前台后，若仍未收到关闭事件，延迟1秒自行关闭并重新加载
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeAndLoadVideo();
                        }
                    }, 1000);
                }
            }
        });
    }
    /**
     * Whichever of onInterstitialFullClosed and the resume fallback runs first reports the
     * dismissal; setting isVideoClose to true makes the other a no-op and lets the following load
     * through.
     */
    public void closeAndLoadVideo(){
        if(isVideoClose == false){
            DGAdLog.d(Tag, "tt---------realClose");
            if(getListener() != null){
                getListener().onPlacementDismissed(DGAdInfo.build(mGMInterstitialFullAd, mAdUnitId));
            }
            isVideoClose = true;
            loadAd(DGAdUtils.getActivity());
        }
    }

    /**
     * Starts a DGAdTimer, created with 60000 and false, whose run calls the private loadAd; only
     * one exists at a time, and loadAd stops it on entry.
     */
    private void startTimeOutTimer() {
        if (mTimeOutTimer == null) {
            mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    loadAd();
                }
            }, 60000, false);

            mTimeOutTimer.scheduleNow();
        }
    }
    private void stopTimeOutTimer() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }

    private void initListener(){
        gmInterstitialFullAdLoadCallback = new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                DGAdLog.d(Tag, "onInterstitialFullLoadFail" + adError.toString());

                // isLoaded is left unchanged here. The delay follows the banner's rule: with the
                // default list, failure 2 waits 20 s and failure 6 or later waits 50 s; with an
                // empty list it is 2^n seconds, capped at 64 with a 6 s floor.
                retryAttempt++;
                isLoading = false;

                long delayMillis;

                if (getIntervals().length > 0) {
                    int index = Math.min(retryAttempt - 1, getIntervals().length - 1);
                    delayMillis = TimeUnit.SECONDS.toMillis(getIntervals()[index]);
                }else{
                    long delaySecond = (long) Math.max(6, Math.pow(2, Math.min(6, retryAttempt)));
                    delayMillis = TimeUnit.SECONDS.toMillis(delaySecond);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Retries through the private loadAd, which reuses mActivity and skips the
                        // config check.
                        loadAd();

                    }
                }, delayMillis);

            }

            @Override
            public void onInterstitialFullAdLoad() {
                // Data arriving is not yet a fill; isLoaded and the fill report wait for
                // onInterstitialFullCached.
                DGAdLog.d(Tag, "TT---------onInterstitialFullAdLoad");
                //广告数据加载成功回调
            }

            @Override
            public void onInterstitialFullCached() {
                DGAdLog.d(Tag, "onInterstitialFullCached");

                retryAttempt = 0;

                isLoaded = true;
                isLoading = false;

                if(getListener() != null) {
                    DGAdLog.d(Tag, "TT---------onInterstitialFullCached");
                    getListener().onPlacementFilled(DGAdInfo.build(mGMInterstitialFullAd, mAdUnitId));
                }

            }
        };
    }

    public boolean hasCached() {
        return (mGMInterstitialFullAd != null) && isLoaded;
    }
    public void showAD(boolean Top) {
        DGAdLog.d(Tag, "TT---------showAD" + mAdUnitId);

        if (hasCached()) {
            // Clearing isLoaded and isVideoClose before showing means the next request can start
            // only after the show ends; showAd uses the activity stored by loadAd(Activity).
            isLoaded = false;
            isVideoClose = false;
            startTimeOutTimer();
            mGMInterstitialFullAd.showAd(mActivity);
        }
        else {
            // With nothing cached, the listener gets a show failure and no request is started
            // here.
            if(getListener() != null){
                getListener().onPlacementFailedToShow(DGAdInfo.build(mGMInterstitialFullAd, mAdUnitId));
            }
        }
    }

    /**
     * Needs to run before showAD so that mActivity is set; when the SDK config is not ready, it
     * registers mSettingConfigCallback, which later calls the private loadAd.
     */
    public void loadAd(Activity activity){
        mActivity = activity;

        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        }
        else{
            //注册配置加载回调
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void loadAd() {

        DGAdLog.d(Tag, "tt---------loadAd");

        // The timeout timer is stopped on every entry, even when a guard below returns.
        stopTimeOutTimer();

        //广告展示后，在关闭之前不重新加载
        if(isVideoClose == false)
            return;

        if (isLoaded)
            return;
        if (isLoading) {
            return;
        }
        isLoading = true;

        // A new ad object is created for each request, and its listener is set before the request
        // starts.
        mGMInterstitialFullAd = new GMInterstitialFullAd(mActivity, mAdUnitId);

        mGMInterstitialFullAd.setAdInterstitialFullListener(this);

        // The slot uses fixed settings: a 600 by 600 image size, volume 0.5, orientation 1 and bid
        // notify on, plus fixed user id, custom data and reward fields.
        Map<String, String> customData = new HashMap<>();
        customData.put("gdt", "gdt custom data");
        adSlotInterstitialFull = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) //百度配置，selfConfig
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())//优量汇配置，透传配置

                //【可选参数】高和宽，若视频素材的宽高比和此处设置的宽高比相差较大，视频会由于填充而有黑边
                .setImageAdSize(600, 600)
                //【必填参数-激励参数】广告开始播放时的音量
                .setVolume(0.5f)
                //【可选参数-透传参数】透传用户id，由开发者确认设置
                .setUserID("user123")
                //【可选参数-透传参数】透传自定义数据，由开发者确认设置
                .setCustomData(customData)
                //【可选参数-激励参数】
                .setRewardName("金币")
                //【可选参数-激励参数】
                .setRewardAmount(3)
                //【必填参数】设置期待视频的播放方式，setOrientation（int orientation）,1为垂直方向播放，2为水平方向播放
                .setOrientation(1)
                //回传竞价结果
                .setBidNotify(true)
                .build();


        //请求广告
        mGMInterstitialFullAd.loadAd(adSlotInterstitialFull, gmInterstitialFullAdLoadCallback);
    }

    //---------------------------listener----------------------------
    @Override
    public void onInterstitialFullShow() {
        DGAdLog.d(Tag, "tt---------onInterstitialFullShow");
        if(getListener() != null)
            getListener().onPlacementImpression(DGAdInfo.build(mGMInterstitialFullAd, mAdUnitId), null);

    }

    @Override
    public void onInterstitialFullShowFail(AdError adError) {
        //插屏广告视频/图片素材渲染失败回调
        //插屏广告视频/图片加载出错，比如过期
        //插屏广告各种原因展示失败
        if(getListener() != null)
            getListener().onPlacementFailedToShow(DGAdInfo.build(mGMInterstitialFullAd, mAdUnitId));

        // Nothing is on screen and no close event follows, so the show ends here and a new request
        // is made unless an ad is still cached.
        isVideoClose = true;
        loadAd();
    }

    @Override
    public void onInterstitialFullClick() {
        if(getListener() != null)
            getListener().onPlacementClick(DGAdInfo.build(mGMInterstitialFullAd, mAdUnitId), null);
    }

    @Override
    public void onInterstitialFullClosed() {
        DGAdLog.d(Tag, "tt---------onInterstitialFullClosed");

        // Goes through closeAndLoadVideo, so a show already ended by the resume fallback is not
        // reported as dismissed twice.
        closeAndLoadVideo();

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {

    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }
    public DGAdMediationManager.DGAdListener getListener() {
        return mListener;
    }
    public void setListener(DGAdMediationManager.DGAdListener listener) { mListener = listener; }
    /**
     * 配置加载成功回调
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        // Runs the private loadAd on the UI thread once the config arrives, using the activity
        // saved by loadAd(Activity).
        @Override
        public void configLoad() {
            //加载广告
            DGAdUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });

        }
    };
    //重试时间 单位秒
    private static int[] intervals;
    /**
     * A static cache separate from the banner's, read from the same MAX_intervals key with the
     * same defaults and the same truncation to whole seconds.
     */
    public static int[] getIntervals() {
        if (intervals == null) {
            float[] defaultFloatValue = {10, 20, 30, 40, 50};
            float[] temp = DGAdRemoteConfig.getInstance().getFloatArrayForKey("MAX_intervals", defaultFloatValue);
            intervals = new int[temp.length];
            for (int i = 0; i < temp.length; i++) {
                intervals[i] = (int)temp[i];
            }

        }

        return intervals;
    }
}
