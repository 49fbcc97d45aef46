/*
 * Runs one splash-ad request at a time through either the Xiaomi mediation SDK or GroMore's
 * GMSplashAd, checking Supports.isShowXiaomi() on every load and show. The caller takes the shared
 * instance and calls init once with an Activity. It calls setAdConfig for the Xiaomi path, then
 * loadAd with a listener and timeout, and after onSplashAdLoaded calls showSplashAd. A timer armed
 * by loadAd and the SDK callbacks share misTimeOut and misLoaded: a load success that arrives
 * after the timeout is dropped, and terminal results stop the timer.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.ixnotia.admediation.adapter.DGAdSplashAdapter;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.util.ArrayList;

import org.json.JSONObject;

public class DGAdSplashMgr implements DGAdSplashAdapter.DGAdSplashAdapterListener {

    /**
     * Fallback list for adapter failures: onSplashAdFailed compares index against its size, so it
     * has to be non-null before an adapter reports failure.
     */
    ArrayList<String> mPlatforms;
    /**
     * Built by initListener together with mSplashAdListener; loadTTSplashAd hands both to the SDK,
     * so both must exist before that call.
     */
    private GMSplashAdLoadCallback gmSplashAdLoadCallback;

    /**
     * The Xiaomi path attaches the stored adView, and the GroMore path passes the container to the
     * loaded ad. Either path does nothing when the container or the ad is null, so calling before
     * a load has succeeded has no effect.
     */
    public void showSplashAd(FrameLayout adContainer) {
        if (Supports.isShowXiaomi()) {
            if (adContainer != null && adView != null) {
                adContainer.addView(adView);
            }
        } else {
            if (adContainer != null && mTTSplashAd != null) {
                mTTSplashAd.showAd(adContainer);
            }
        }
    }

    public interface DGAdSplashMgrListener {
        void onSplashAdLoaded();

        void onSplashAdFailed();

        void onSplashAdShown();

        void onSplashClicked();

        void onSplashAdDismissed();

        void onSplashTimeOut();
    }

    /**
     * destroy() clears this, so the next getInstance() builds a fresh manager that needs init
     * again.
     */
    public static DGAdSplashMgr sInstance = null;

    private Activity mActivity;
    private long mTimeOutDelay;

    private JSONObject placementRoot;
    private int index = 0;
    private DGAdTimer mTimeOutTimer = null;

    private MMAdSplash mSplashAd;
    private GMSplashAd mTTSplashAd;

    private MMAdConfig mAdConfig;
    private GMSplashAdListener mSplashAdListener;

    private String mAdUnitId;
    private DGAdSplashAdapter mAdapter;

    private DGAdConfig mConfig;
    private DGAdPlacementData mData;
    private DGAdSplashMgrListener mListener;

    private boolean misLoaded;
    private boolean misTimeOut;

    private String TAG = "DGAdSplashMgr";

    public static DGAdSplashMgr getInstance() {
        if (sInstance == null) {
            sInstance = new DGAdSplashMgr();
        }
        return sInstance;
    }

    /**
     * The context must be an Activity, since it is cast and kept for the SDK calls. When
     * getMaxConfig() yields null, no SDK is initialized and placementRoot stays null. Otherwise
     * the SDK chosen by Supports starts with the app keys, and "splash_0" supplies the unit ids
     * that loadAd() reads.
     */
    public void init(Context context) {
        Log.e(TAG, "init");
        DGAdUtils.setContext(context);
        mActivity = (Activity) context;
        DGAdConfig.getInstance().async(mActivity);
        JSONObject config = DGAdConfig.getInstance().getMaxConfig();
        if (config == null) {
            return;
        }
        try {
            Supports.init(context, config.optString("app_key"), config.optString("tt_app_key"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        placementRoot = config.optJSONObject("splash_0");
    }

    public void loadAd(DGAdSplashMgrListener listener, int timeOutSeconds) {
        // Resets the fallback position, the timeout flag and the timer for each new request; for
        // example, 5 seconds becomes a 5000 ms delay. The stop has to come first because
        // startTimeOutTimer() does nothing while a timer still exists.
        index = 0;
        misTimeOut = false;
        this.mListener = listener;
        mTimeOutDelay = timeOutSeconds * 1000;
        stopTimeOutTimer();
        startTimeOutTimer();
        loadAd();
    }


    /**
     * Reads "unit_id" for Xiaomi or "tt_unit_id" for GroMore from placementRoot. Any exception,
     * including one from a null placementRoot, is swallowed, so the request then ends only through
     * the timer.
     */
    private void loadAd() {
        try {
            if (Supports.isShowXiaomi()) {
                // A pending 200 ms retry stops here once the timer has fired, so polling for SDK
                // init ends with the timeout.
                if (misTimeOut) {
                    return;
                }
                // Retry until the Xiaomi SDK has finished initializing
                if (!Supports.isInitSuccess) {
                    DGAdUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, 200);
                    return;
                }
                mAdUnitId = placementRoot.optString("unit_id");
                loadXiaomiSplashAd(mAdUnitId);
            } else {
                mAdUnitId = placementRoot.optString("tt_unit_id");
                initListener();
                loadTTSplashAd(mAdUnitId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Requests a full-screen splash sized to the Activity's screen and gives the SDK the same
     * millisecond timeout as the local timer. Whichever of the two reports a timeout first stops
     * the local timer.
     */
    private void loadTTSplashAd(String unitId) {
        mTTSplashAd = new GMSplashAd(mActivity, unitId);
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(mActivity), UIUtils.getScreenHeight(mActivity))
                .setTimeOut((int) mTimeOutDelay)
                .setSplashButtonType(1)
                .setSplashPreLoad(true)
                .setDownloadType(1)
                .setBidNotify(true)
                .setSplashShakeButton(true)
                .build();

        mTTSplashAd.setAdSplashListener(mSplashAdListener);
        mTTSplashAd.loadAd(adSlot, null, gmSplashAdLoadCallback);
    }

    private void initListener() {
        mSplashAdListener = new GMSplashAdListener() {

            @Override
            public void onAdClicked() {
                Log.e("DGAdSplashMgr", "onAdClicked");
                if (mListener != null) {
                    mListener.onSplashClicked();
                }
            }

            @Override
            public void onAdShow() {
                Log.e("DGAdSplashMgr", "onAdShow");
                if (mListener != null) {
                    mListener.onSplashAdShown();
                }
            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.e("DGAdSplashMgr", "onAdShowFail" + adError.toString());
                if (mListener != null) {
                    mListener.onSplashAdFailed();
                }
            }

            @Override
            public void onAdSkip() {
                Log.e("DGAdSplashMgr", "onAdSkip");
                if (mListener != null) {
                    mListener.onSplashAdDismissed();
                }
            }

            @Override
            public void onAdDismiss() {
                Log.e("DGAdSplashMgr", "onAdDismiss");
                if (mListener != null) {
                    mListener.onSplashAdDismissed();
                }
            }
        };

        gmSplashAdLoadCallback = new GMSplashAdLoadCallback() {

            // Reports failure and stops the timer; unlike success, this is not gated on
            // misTimeOut, so it is reported even after a timeout.
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.e("DGAdSplashMgr", "onSplashAdLoadFail");
                if (mListener != null) {
                    mListener.onSplashAdFailed();
                }
                stopTimeOutTimer();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                Log.e("DGAdSplashMgr", "onSplashAdLoadSuccess");
                // A success arriving after the timeout is dropped, so the listener does not get
                // onSplashAdLoaded after onSplashTimeOut.
                if (!misTimeOut) {
                    misLoaded = true;
                    if (mListener != null) {
                        mListener.onSplashAdLoaded();
                    }
                    stopTimeOutTimer();
                }


            }

            @Override
            public void onAdLoadTimeout() {
                Log.e("DGAdSplashMgr", "onAdLoadTimeout");
                misTimeOut = true;
                if (mListener != null) {
                    mListener.onSplashTimeOut();
                }
                stopTimeOutTimer();
            }
        };
    }

    View adView;

    /**
     * Returns without loading when setAdConfig has not been called, and the request then ends only
     * through the timeout. The new MMAdSplash replaces any earlier one, and onCreate runs before
     * load.
     */
    public void loadXiaomiSplashAd(String unitId) {
        if (mAdConfig == null) {
            return;
        }
        mSplashAd = new MMAdSplash(mActivity, unitId);

        mSplashAd.onCreate();
        mSplashAd.load(mAdConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdSkip() {
                if (mListener != null) {
                    mListener.onSplashAdDismissed();
                }
            }

            @Override
            public void onError(MMAdError error) {
                Log.e("DGAdSplashMgr", "onError" + error.toString());
                if (mListener != null) {
                    mListener.onSplashAdFailed();
                }
                stopTimeOutTimer();
            }

            // This path has no separate load event, so first display counts as the load and the
            // listener gets onSplashAdLoaded and onSplashAdShown back to back.
            @Override
            public void onAdShow() {
                if (!misTimeOut) {
                    misLoaded = true;
                    if (mListener != null) {
                        mListener.onSplashAdLoaded();
                        mListener.onSplashAdShown();
                    }
                    stopTimeOutTimer();
                }

            }

            @Override
            public void onAdClicked() {
                if (mListener != null) {
                    mListener.onSplashClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (mListener != null) {
                    mListener.onSplashAdDismissed();
                }
            }
        });

    }

    public void setAdConfig(MMAdConfig adConfig) {
        this.mAdConfig = adConfig;
    }

    public MMAdConfig getmAdConfig() {
        return mAdConfig;
    }

    /**
     * Set by each load-success path; cleared only by adapter failure or expiry, not by a new
     * loadAd.
     */
    public boolean isReady() {
        return misLoaded;
    }


    /**
     * Starts only when no timer exists. Firing sets misTimeOut, which makes every later load
     * result of the request on both SDK paths be ignored; the next loadAd clears it.
     */
    private void startTimeOutTimer() {
        if (mTimeOutTimer == null) {
            mTimeOutTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    misTimeOut = true;
                    if (mListener != null) {
                        mListener.onSplashTimeOut();
                    }
                    stopTimeOutTimer();
                }
            }, mTimeOutDelay, false);
            mTimeOutTimer.scheduleNow();
        }
    }

    /**
     * Safe to call repeatedly; clearing the field lets the next startTimeOutTimer create a new
     * timer.
     */
    private void stopTimeOutTimer() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.invalidate();
            mTimeOutTimer = null;
        }
    }


    /**
     * A late adapter load after the timeout is discarded by invalidating and releasing the
     * adapter; misLoaded is set only when a listener is present.
     */
    @Override
    public void onSplashAdLoaded(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo) {
        if (!misTimeOut) {
            if (mListener != null) {
                misLoaded = true;
                mListener.onSplashAdLoaded();
                stopTimeOutTimer();
            }
        } else {
            mAdapter.invalidate();
            mAdapter = null;
        }
    }

    /**
     * Releases the failed adapter first. Unless the request has timed out, it then reports failure
     * once index has reached the size of mPlatforms, or otherwise starts another load; after a
     * timeout nothing more is reported.
     */
    @Override
    public void onSplashAdFailed(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo) {
        mAdapter.invalidate();
        mAdapter = null;
        misLoaded = false;

        if (!misTimeOut) {
            if (index >= mPlatforms.size()) {
                if (mListener != null) {
                    mListener.onSplashAdFailed();
                }
            } else {
                loadAd();
            }
        }
    }

    @Override
    public void onSplashAdShown(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo) {
        if (mListener != null) {
            mListener.onSplashAdShown();
        }
    }

    @Override
    public void onSplashAdClicked(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo) {
        if (mListener != null) {
            mListener.onSplashClicked();
        }
    }

    @Override
    public void onSplashAdDismissed(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo) {
        if (mListener != null) {
            mListener.onSplashAdDismissed();
        }
    }


    /**
     * Expiry only releases the adapter and clears misLoaded; the listener is not told.
     */
    @Override
    public void onSplashAdExpired(DGAdSplashAdapter splashAdapter, DGAdInfo adInfo) {
        misLoaded = false;
        mAdapter.invalidate();
        mAdapter = null;
    }

    /**
     * Acts on sInstance, not on this. The GroMore ad is destroyed through its SDK and the Xiaomi
     * ad is only dropped. The timer, activity and listener references are cleared, so later SDK
     * callbacks find no listener.
     */
    public void destroy() {
        if (DGAdSplashMgr.sInstance != null) {
            stopTimeOutTimer();
            if (DGAdSplashMgr.sInstance.mSplashAd != null) {
                DGAdSplashMgr.sInstance.mSplashAd = null;
            }

            if (DGAdSplashMgr.sInstance.mTTSplashAd != null) {
                DGAdSplashMgr.sInstance.mTTSplashAd.destroy();
                DGAdSplashMgr.sInstance.mTTSplashAd = null;
            }

            DGAdSplashMgr.sInstance.mActivity = null;
            DGAdSplashMgr.sInstance.mListener = null;
            DGAdSplashMgr.sInstance = null;
        }
    }
}
