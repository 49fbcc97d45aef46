/*
 * Reads the ad config once and makes a GroMore banner, interstitial and rewarded-video placement
 * for each config node that has a tt_unit_id. It starts their loads and routes every event they
 * raise through one internal listener, which may show a debug toast and then passes the event on
 * to the listener the app set. init must run first, since the show, hide and query calls skip any
 * placement that was never created. A no-ads flag, set by setNoAdDefault, blocks banner and
 * interstitial shows but leaves rewarded video alone.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.widget.Toast;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.tt.DGTTBannerPlacement;
import com.ixnotia.admediation.placement.tt.DGTTInterstitialPlacement;
import com.ixnotia.admediation.placement.tt.DGTTRewardedVideoPlacement;

import org.json.JSONObject;

/**
 * Creates the GroMore placements named in the ad config, listens to them and hands their events
 * on to the ad layer's listener.
 */
public class DGAdMediationManager {

    /**
     * Events a placement raises about its ad. The same interface types both the app's listener and
     * the internal one that forwards to it, so a new event needs a method here and a forwarding
     * override in mPlacementListener.
     */
    public interface DGAdListener {
        void onPlacementFilled(DGAdInfo adInfo);

        void onPlacementImpression(DGAdInfo adInfo, String extra);

        void onPlacementClick(DGAdInfo adInfo, String extra);

        void onPlacementFailedToShow(DGAdInfo adInfo);

        void onPlacementDismissed(DGAdInfo adInfo);

        void onRewardedVideoDidFailToPlay(DGAdInfo adInfo);

        void onRewardedVideoPlayCompleted(DGAdInfo adInfo);
    }

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static DGAdMediationManager sInstance;

    private DGAdListener mListener;
    /**
     * When true and a context is set, each forwarded event also shows a short toast with the ad
     * type and event name.
     */
    private boolean mToastDebug;
    /**
     * Set only by setNoAdDefault and never cleared in this class; it gates banner and interstitial
     * shows.
     */
    private boolean mNoAds;
    /**
     * Set before the config is read, so a second init returns at once even when the first found no
     * config and created no placements.
     */
    private boolean mInited;

    /**
     * Each placement stays null when its config node or tt_unit_id is missing, and every public
     * call checks for null first.
     */
    private DGTTBannerPlacement mBanner;
    private DGTTInterstitialPlacement mInterstitial;
    private DGTTRewardedVideoPlacement mRewardedVideo;

    public static DGAdMediationManager getInstance() {
        if (sInstance == null) {
            sInstance = new DGAdMediationManager();
        }
        return sInstance;
    }

    public void enableToastDebug(boolean enable) {
        mToastDebug = enable;
    }

    /**
     * May be set before or after init. Events raised while it is null are dropped after the toast.
     */
    public void setListener(DGAdListener listener) {
        mListener = listener;
    }

    /**
     * Runs once: reads the ad config, initialises the chosen SDK and GroMore, which the placements
     * need on either path, and creates and loads a placement for each node that the config has.
     */
    public void init(Activity activity) {
        if (mInited) {
            return;
        }
        mInited = true;
        // Placements and the toast read the context through DGAdUtils, so it is set before
        // anything else runs.
        DGAdUtils.setContext(activity);
        // async reads the asset synchronously, so getMaxConfig already holds the result on the
        // next line.
        DGAdConfig.getInstance().async(activity);
        JSONObject config = DGAdConfig.getInstance().getMaxConfig();
        // Without a readable config no SDK is initialised and no placement exists, so every later
        // call does nothing or answers false.
        if (config == null) {
            return;
        }
        // optString gives an empty string for a missing key, so Supports.init never receives null
        // keys.
        Supports.init(activity, config.optString("app_key"), config.optString("tt_app_key"));
        if (Supports.isShowXiaomi()) {
            // On the Xiaomi path Supports.init starts only the splash's SDK.
            GMMediationAdSdk.initialize(activity, Supports.buildV2Config(activity, config.optString("tt_app_key")));
        }

        // Only the fixed _0 node of each ad kind is read. Each listener is set before loadAd, so
        // load events have somewhere to go.
        String unitId = ttUnitId(config, "banner_0");
        if (unitId != null) {
            mBanner = new DGTTBannerPlacement("banner_0", unitId);
            mBanner.setListener(mPlacementListener);
            mBanner.loadAd(activity);
        }
        unitId = ttUnitId(config, "interstitial_0");
        if (unitId != null) {
            mInterstitial = new DGTTInterstitialPlacement("interstitial_0", unitId);
            mInterstitial.setListener(mPlacementListener);
            mInterstitial.loadAd(activity);
        }
        unitId = ttUnitId(config, "rewardedvideo_0");
        if (unitId != null) {
            mRewardedVideo = new DGTTRewardedVideoPlacement("rewardedvideo_0", unitId);
            mRewardedVideo.setListener(mPlacementListener);
            mRewardedVideo.loadAd(activity);
        }
    }

    /**
     * An absent node or key gives null, thanks to the null fallback. An empty tt_unit_id still
     * counts as present and creates a placement.
     */
    private static String ttUnitId(JSONObject config, String placement) {
        JSONObject node = config.optJSONObject(placement);
        return node != null ? node.optString("tt_unit_id", null) : null;
    }

    /**
     * After a no-ads purchase the banner is hidden and neither banners nor interstitials show.
     */
    public void setNoAdDefault() {
        // The flag is set before hiding, so any later showBanner stays suppressed. Loads and
        // rewarded video are left running.
        mNoAds = true;
        hideBanner();
    }

    public void showBanner() {
        if (mBanner != null && !mNoAds) {
            mBanner.showAD(false);
        }
    }

    /**
     * Hiding works even with no-ads on, which setNoAdDefault relies on.
     */
    public void hideBanner() {
        if (mBanner != null) {
            mBanner.hideAD();
        }
    }

    /**
     * Delegates to the banner's refresh timer and does nothing when there is no banner.
     */
    public void pauseBanner() {
        if (mBanner != null) {
            mBanner.pauseRefreshTimer();
        }
    }

    public void resumeBanner() {
        if (mBanner != null) {
            mBanner.resumeRefreshTimer();
        }
    }

    /**
     * Ready means the placement exists, no-ads is off and an ad is cached.
     */
    public boolean hasInterstitial() {
        return mInterstitial != null && !mNoAds && mInterstitial.hasCached();
    }

    /**
     * Answers whether an interstitial was ready; the placement reports a failed show otherwise.
     */
    public boolean showInterstitial() {
        if (mInterstitial == null || mNoAds) {
            return false;
        }
        // hasCached is read before showAD, so the answer reflects the state at the moment of the
        // call rather than after the show.
        boolean ready = mInterstitial.hasCached();
        mInterstitial.showAD(false);
        return ready;
    }

    public boolean hasRewardedVideo() {
        // Rewarded video ignores the no-ads flag.
        return mRewardedVideo != null && mRewardedVideo.hasCached();
    }

    public void showRewardedVideo() {
        // showAD is called even when nothing is cached. The caller learns the outcome only through
        // listener events.
        if (mRewardedVideo != null) {
            mRewardedVideo.showAD(false);
        }
    }

    private void toast(String event, DGAdInfo adInfo) {
        // The text is the ad type and the event, for example "RewardedVideo failed to show". The
        // context check skips the toast before any context is set.
        if (mToastDebug && DGAdUtils.getContext() != null) {
            Toast.makeText(DGAdUtils.getContext(), adInfo.type + " " + event, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listens to every placement.
     */
    private final DGAdListener mPlacementListener = new DGAdListener() {
        // Each override toasts first and then forwards when the app listener is set, in the same
        // order for all seven events.
        @Override
        public void onPlacementFilled(DGAdInfo adInfo) {
            toast("filled", adInfo);
            if (mListener != null) {
                mListener.onPlacementFilled(adInfo);
            }
        }

        @Override
        public void onPlacementImpression(DGAdInfo adInfo, String extra) {
            toast("impression", adInfo);
            if (mListener != null) {
                mListener.onPlacementImpression(adInfo, extra);
            }
        }

        @Override
        public void onPlacementClick(DGAdInfo adInfo, String extra) {
            toast("click", adInfo);
            if (mListener != null) {
                mListener.onPlacementClick(adInfo, extra);
            }
        }

        @Override
        public void onPlacementFailedToShow(DGAdInfo adInfo) {
            toast("failed to show", adInfo);
            if (mListener != null) {
                mListener.onPlacementFailedToShow(adInfo);
            }
        }

        @Override
        public void onPlacementDismissed(DGAdInfo adInfo) {
            toast("dismissed", adInfo);
            if (mListener != null) {
                mListener.onPlacementDismissed(adInfo);
            }
        }

        @Override
        public void onRewardedVideoDidFailToPlay(DGAdInfo adInfo) {
            toast("failed to play", adInfo);
            if (mListener != null) {
                mListener.onRewardedVideoDidFailToPlay(adInfo);
            }
        }

        @Override
        public void onRewardedVideoPlayCompleted(DGAdInfo adInfo) {
            toast("completed", adInfo);
            if (mListener != null) {
                mListener.onRewardedVideoPlayCompleted(adInfo);
            }
        }
    };
}
