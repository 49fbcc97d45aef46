/*
 * Manages one rewarded video ad unit through the GMMediationAdSdk: it loads and caches an ad,
 * shows it, and reloads after close or failure, forwarding each event to a DGAdListener. A load
 * starts at loadAd(Activity), which waits for the SDK config if needed and then calls
 * loadAd(String,int) to build a fresh GMRewardAd. The load callback then either marks the ad
 * cached or schedules a retry. The flags isLoaded, isLoading and isVideoClose are shared by every
 * path and together decide whether loadAd proceeds, so showing, closing and retrying must update
 * them in step.
 */
package com.ixnotia.admediation.placement.tt;

import android.app.Activity;
import android.os.Handler;

import com.ads.demo.util.TTNumberUtil;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.common.DGAdLifecycleListenerDef;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DGTTRewardedVideoPlacement implements GMRewardedAdListener {
    public GMRewardAd mGMRewardAd;
    private GMRewardedAdLoadCallback mGMRewardedAdLoadCallback;
    private GMAdSlotRewardVideo adSlotRewardVideo;
    private int mOrientation = 1;
    private Activity mActivity;
    private String TAG = "DGTTRewardedVideoPlacement %s";
    public double mPrice;
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private int retryAttempt = 0;
    private DGAdTimer mTimeOutTimer;
    /**
     * True while no ad is on screen; showAD clears it, and loadAd refuses to run until a close,
     * show failure or resume path sets it back.
     */
    private boolean isVideoClose = true;
    private String mAdUnitId;

    public DGTTRewardedVideoPlacement(String placementName, String adUnitId) {
        this.mAdUnitId = adUnitId;

        initListener();
        DGAdLifecycleManager.getInstance().addListener(new DGAdLifecycleListenerDef() {
            @Override
            public void onResume(Activity activity) {
                // If the activity resumes while a show is still open, the placement is closed and
                // reloaded one second later on the thread that built it, since new Handler() binds
                // to that thread's Looper.
                if (!isVideoClose) {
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

    public void closeAndLoadVideo() {
        // The guard makes a second call, for example the close callback followed by the resume
        // handler, report dismissal only once.
        if (!isVideoClose) {
            if (getListener() != null) {
                getListener().onPlacementDismissed(DGAdInfo.build(mGMRewardAd, mAdUnitId));
            }

            // Must be set before loadAd, whose first check returns early while isVideoClose is
            // false.
            isVideoClose = true;
            loadAd(DGAdUtils.getActivity());
        }
    }

    private void startTimeOutTimer() {
        if (mTimeOutTimer == null) {
            mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    // loadAd stops this timer first; if the show is still open, the call then
                    // returns without loading, so the firing only clears the timer.
                    DGTTRewardedVideoPlacement.this.loadAd(mAdUnitId, mOrientation);
                }
            }, 60 * 1000, false);

            mTimeOutTimer.scheduleNow();
        }
    }

    private void stopTimeOutTimer() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }

    private void initListener() {
        mGMRewardedAdLoadCallback = new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
            }

            @Override
            public void onRewardVideoCached() {
                DGAdLog.d(TAG, "onRewardVideoCached");
                // A successful fill resets the backoff so the next failure starts again from the
                // first interval.
                retryAttempt = 0;
                isLoaded = true;
                isLoading = false;
                if (getListener() != null) {
                    getListener().onPlacementFilled(DGAdInfo.build(mGMRewardAd, mAdUnitId));
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                DGAdLog.d(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                retryAttempt++;
                isLoading = false;

                long delayMillis;
                if (getIntervals().length > 0) {
                    // With the default intervals {10,20,30,40,50}, the first failure waits 10 s,
                    // the third 30 s, and the seventh is clamped to the last entry, 50 s.
                    int index = Math.min(retryAttempt - 1, getIntervals().length - 1);
                    delayMillis = TimeUnit.SECONDS.toMillis(getIntervals()[index]);
                } else {
                    // Used only when the configured interval array is empty: attempt 1 gives
                    // max(6, 2) = 6 s, attempt 3 gives 8 s, and attempt 6 or later gives 64 s.
                    long delaySecond = (long) Math.max(6, Math.pow(2, Math.min(6,
                            retryAttempt)));
                    delayMillis = TimeUnit.SECONDS.toMillis(delaySecond); // cap the doubling delay at 64 sec
                }

                // isLoading was cleared above so the delayed loadAd can pass its guard; isLoaded
                // is still false from before.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(mAdUnitId, mOrientation);
                    }
                }, delayMillis);
            }
        };
    }

    public boolean hasCached() {
        // isLoaded is cleared as soon as a show starts, so a shown ad is no longer counted as
        // cached.
        return mGMRewardAd != null && isLoaded;
    }

    public void loadAd(Activity activity) {
        DGAdLog.d(TAG, "loadAd");
        // The stored activity is the one passed to the GMRewardAd constructor and used by showAD.
        this.mActivity = activity;
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd(mAdUnitId, mOrientation);
        } else {
            // When the config is not ready yet, loading is deferred to mSettingConfigCallback,
            // which calls loadAd(String,int) on the UI thread.
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    public void showAD(boolean cache) {
        DGAdLog.d(TAG, "showAD");
        if (hasCached()) {
            // Clearing isLoaded here and setting isVideoClose to false makes loadAd skip until the
            // show ends.
            isLoaded = false;
            isVideoClose = false;
            startTimeOutTimer();
            mGMRewardAd.showRewardAd(mActivity);
        } else {
            if (getListener() != null) {
                getListener().onRewardedVideoDidFailToPlay(DGAdInfo.build(mGMRewardAd, mAdUnitId));
            }
        }
    }

    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            DGAdUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(mAdUnitId, mOrientation);
                }
            });
        }
    };

    public void loadAd(String rewardId, int orientation) {
        // The timer is stopped on every call, including calls that return early below.
        stopTimeOutTimer();
        // Guards run in order: an open show, an ad already cached, and a load already in flight
        // each turn the call into a no-op.
        if (!isVideoClose) {
            return;
        }

        if (isLoaded) {
            return;
        }

        if (isLoading) {
            return;
        }
        isLoading = true;
        // The previous ad object is destroyed before it is replaced, so only one GMRewardAd is
        // held at a time.
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
        }

        mGMRewardAd = new GMRewardAd(mActivity, rewardId);
        mGMRewardAd.setRewardAdListener(this);

        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", "pangle media_extra");
        customData.put("gdt", "gdt custom data");
        customData.put("ks", "ks custom data");
        customData.put("gromoreExtra", "gromore serverside verify extra data");
        // The slot is rebuilt on each load with the given orientation; mOrientation defaults to 1
        // in every call made within this class.
        adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id
                .setUseSurfaceView(false)
                .setOrientation(orientation)
                .setBidNotify(true)
                .build();

        mGMRewardAd.loadAd(adSlotRewardVideo, mGMRewardedAdLoadCallback);
    }

    @Override
    public void onRewardedAdShow() {
        GMAdEcpmInfo ecpmInfo = mGMRewardAd.getShowEcpm();
        if (ecpmInfo != null) {
            // The price comes from the pre-eCPM of the ad actually shown, converted by
            // TTNumberUtil, and stays unchanged if no eCPM info is returned.
            setmPrice(TTNumberUtil.getValue(ecpmInfo.getPreEcpm()));
        }
        if (getListener() != null) {
            getListener().onPlacementImpression(DGAdInfo.build(mGMRewardAd, mAdUnitId), null);
        }
    }

    @Override
    public void onRewardedAdShowFail(AdError adError) {
        if (getListener() != null) {
            getListener().onPlacementFailedToShow(DGAdInfo.build(mGMRewardAd, mAdUnitId));
        }
        // Nothing is on screen and no close event follows, so the show ends here.
        isVideoClose = true;
        loadAd(mAdUnitId, mOrientation);
    }

    @Override
    public void onRewardClick() {
        if (getListener() != null) {
            getListener().onPlacementClick(DGAdInfo.build(mGMRewardAd, mAdUnitId),null);
        }
    }

    @Override
    public void onRewardedAdClosed() {
        DGAdLog.d(TAG, "onRewardedAdClosed");
        closeAndLoadVideo();
    }

    @Override
    public void onVideoError() {
        // Reports the failure and asks for a reload; the reload takes effect only once
        // isVideoClose is true again.
        if (getListener() != null) {
            mGMRewardAd.getAdSlot().getAdUnitId();
            getListener().onPlacementFailedToShow(DGAdInfo.build(mGMRewardAd, mAdUnitId));
        }
        loadAd(mAdUnitId, mOrientation);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        if (getListener() != null) {
            // The completion event is sent when the SDK verifies the reward, not from
            // onVideoComplete, which is empty.
            getListener().onRewardedVideoPlayCompleted(DGAdInfo.build(mGMRewardAd, mAdUnitId));
        }
    }

    @Override
    public void onSkippedVideo() {
    }

    protected DGAdMediationManager.DGAdListener mListener = null;

    public DGAdMediationManager.DGAdListener getListener() {
        return mListener;
    }

    public void setListener(DGAdMediationManager.DGAdListener listener) {
        mListener = listener;
    }

    /**
     * Static, so the retry schedule is read from remote config once and shared by every placement
     * instance.
     */
    private static int[] intervals;

    public static int[] getIntervals() {
        if (intervals == null) {
            // Falls back to {10, 20, 30, 40, 50} seconds when the MAX_intervals key yields that
            // default.
            float[] intervalSecsF = DGAdRemoteConfig.getInstance().getFloatArrayForKey("MAX_intervals", new float[]{10, 20, 30, 40, 50});
            intervals = new int[intervalSecsF.length];
            for (int i = 0; i < intervalSecsF.length; i++) {
                // The cast truncates fractions, so 12.7 seconds becomes 12.
                intervals[i] = (int) intervalSecsF[i];
            }
        }

        return intervals;
    }

    public double getmPrice() {
        return mPrice;
    }

    public void setmPrice(double mPrice) {
        this.mPrice = mPrice;
    }
}
