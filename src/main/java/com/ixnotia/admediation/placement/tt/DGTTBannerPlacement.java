/*
 * Shows a mediated banner ad inside a lazily created DGAdBannerView that is attached to the ad
 * parent layout from DGAdUtils. loadAd builds a fresh GMBannerAd on the UI thread, guarded by the
 * isLoad and isLoading flags. The load callback then either schedules a retry, with a delay taken
 * from the remote-config intervals, or puts the SDK's banner view into the container. showAD and
 * hideAD record in mShown whether the host wants the banner on screen, and the container is made
 * visible on a fill or a resume only when mShown is set. Click, impression and show-failure events
 * are forwarded to the optional DGAdListener.
 */
package com.ixnotia.admediation.placement.tt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.base.R;
import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;

import java.util.concurrent.TimeUnit;

public class DGTTBannerPlacement implements GMBannerAdListener
{
    /**
     * Shared by every request this placement makes; initListener, called from the constructor,
     * creates it, so it exists before any loadAd runs.
     */
    GMBannerAdLoadCallback gmBannerAdLoadCallback;

    private String mAdUnitId;
    private int mBorderWidth = 4;
    private DGAdBannerView mBannerView = null;
    private RelativeLayout mBorderLayout = null;
    private RelativeLayout mBbannerLayout = null;
    private RelativeLayout mAdFlagLayout = null;
    private String TAG = "DGAdBannerPlacement %s";
    /**
     * Whether the host currently wants the banner visible; set by showAD, cleared by hideAD, and
     * read when a load finishes so a late fill only becomes visible if the banner is still wanted.
     */
    private boolean mShown = false;
    /**
     * isLoading blocks a second request while one is in flight; isLoad marks a filled ad and also
     * blocks new requests until a failure or onAdClosed clears it.
     */
    private boolean isLoading = false;
    private boolean isLoad;
    private GMAdSlotBanner slotBanner;
    private GMBannerAd mBannerViewAd;

    protected DGAdMediationManager.DGAdListener mListener = null;

    /**
     * Consecutive failures since the last fill; it picks the retry delay and is reset to 0 in
     * onAdLoaded.
     */
    private int retryAttempt;
    private View bannerView;

    /**
     * placement is not stored. Calling getBannerView here creates the container and attaches it to
     * the ad parent layout straight away, hidden until an ad is loaded and shown.
     */
    public DGTTBannerPlacement(String placement, String adUnitId) {
        mAdUnitId = adUnitId;
        getBannerView().setVisibility(View.GONE);
        initListener();
    }
    private void initListener(){
        gmBannerAdLoadCallback = new GMBannerAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                DGAdLog.d(TAG, "onAdFailedToLoad" + adError.toString());
                isLoading = false;
                isLoad = false;

                retryAttempt++;

                long delayMillis;

                // With the default intervals {10, 20, 30, 40, 50}, the first failure waits 10 s,
                // the third 30 s, and the seventh stays capped at the last entry, 50 s.
                if (getIntervals().length > 0) {
                    int index = Math.min(retryAttempt - 1, getIntervals().length - 1);
                    delayMillis = TimeUnit.SECONDS.toMillis(getIntervals()[index]);
                }else{
                    // Used only when the configured list is empty: 2^retryAttempt seconds with the
                    // exponent capped at 6 and a floor of 6 s, so attempts 1 and 2 wait 6 s,
                    // attempt 3 waits 8 s, and attempt 6 or later waits 64 s.
                    long delaySecond = (long) Math.max(6, Math.pow(2, Math.min(6, retryAttempt)));
                    delayMillis = TimeUnit.SECONDS.toMillis(delaySecond);
                }

                // new Handler() binds to the looper of the thread running this callback; the retry
                // goes through loadAd, which moves itself onto the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(DGAdUtils.getActivity());
                    }
                }, delayMillis);

            }

            @Override
            public void onAdLoaded() {
                DGAdLog.d(TAG, "onAdLoaded");
                isLoad = true;

                isLoading = false;
                // A success resets the backoff, so the next failure starts again at the first
                // interval.
                retryAttempt = 0;

                DGAdUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old child is removed first, so the container holds only the newest
                        // banner view.
                        getBannerView().removeAllViews();
                        bannerView = mBannerViewAd.getBannerView();
                        // A FrameLayout banner gets a white background and is forced to the
                        // DGAdBannerView banner size in pixels; other view types keep the layout
                        // params they came with.
                        if (bannerView instanceof FrameLayout) {
                            bannerView.setBackgroundColor(Color.WHITE);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DGAdBannerView.getBannerWidthInPixels(), DGAdBannerView.getBannerHeightInPixels());
                            bannerView.setLayoutParams(layoutParams);
                        }
                        DGAdUtils.addView(getBannerView(), bannerView);
                        //防止缓存广告时，广告界面已经处于显示状态，广告加载成功时广告条又隐藏了
                        if(mShown){
                            getBannerView().setVisibility(View.VISIBLE);
                        }
                        // The fill is reported even when the banner stays hidden because mShown is
                        // false.
                        if(mListener != null)
                            mListener.onPlacementFilled(DGAdInfo.build(mBannerViewAd, mAdUnitId));
                    }
                });

            }
        };


    }

    /**
     * True only after onAdLoaded and before a close or a new failure; a non-null mBannerViewAd
     * alone is not enough, since loadAd creates it before the request finishes.
     */
    public boolean hasCached() {
        return mBannerViewAd != null && isLoad;
    }
    public DGAdMediationManager.DGAdListener getListener() {
        return mListener;
    }
    public void setListener(DGAdMediationManager.DGAdListener listener) { mListener = listener; }

    public void loadAd(Activity activity)
    {
        DGAdLog.d(TAG, "loadAd");
        // All of the work runs on the UI thread, so the flag checks and view changes below are
        // ordered with the other UI-thread callers.
        DGAdUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isLoad)
                    return;
                if (isLoading) {
                    return;
                }
                isLoading = true;

                // The container is emptied and hidden until the new ad fills, so no stale banner
                // shows while the request runs.
                getBannerView().removeAllViews();
                getBannerView().setVisibility(View.GONE);
                //再次缓存前，把老的广告对象释放掉
                if (mBannerViewAd != null) {
                    //销毁广告的事件监听
                    mBannerViewAd.setAdBannerListener(null);
                    //销毁广告
                    mBannerViewAd.destroy();
                }

                // A new GMBannerAd is created for each request, from the current activity and the
                // stored ad unit id.
                mBannerViewAd = new GMBannerAd(DGAdUtils.getActivity(), mAdUnitId);
                // A 40 by 13 dip logo box pinned top-right is passed in through the GDT slot
                // option; at density 2.0 that is 80 by 26 pixels.
                int width = DGAdDips.dipsToIntPixels(40, DGAdUtils.getContext());
                int height = DGAdDips.dipsToIntPixels(13, DGAdUtils.getContext());

                FrameLayout.LayoutParams nativeAdLogoParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT);
                GMAdSlotGDTOption.Builder gdtSetting = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(nativeAdLogoParams);

                slotBanner = new GMAdSlotBanner.Builder()
                        .setBannerSize(6)
                        .setImageAdSize(DGAdBannerView.getBannerSize().x, DGAdBannerView.getBannerSize().y)
                        .setAllowShowCloseBtn(false)
                        .setGMAdSlotGDTOption(gdtSetting.build())
                        .setMuted(true) //静音
                        .setBidNotify(true)
                        .build();

                // The request starts before the banner listener is set; load results go to
                // gmBannerAdLoadCallback, while display events go to this object.
                mBannerViewAd.loadAd(slotBanner, gmBannerAdLoadCallback);

                mBannerViewAd.setAdBannerListener(DGTTBannerPlacement.this);
            }
        });
    }

    public void showAD(boolean Top) {
        DGAdLog.d(TAG, "showAD--------");
        if (mShown)
            return;
        mShown = true;
        // A request is made here only if no GMBannerAd exists yet, once the config has loaded.
        // Otherwise resumeRefreshTimer brings back the existing one.
        if (mBannerViewAd == null) {
            //如果配置加载完了，直接加载广告
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd(DGAdUtils.getActivity());
            }
            else{
                //注册配置加载回调
                GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
            }
        }
        // This runs after the load branch as well; with nothing loaded it only resumes an existing
        // ad object and leaves the view hidden.
        resumeRefreshTimer();
    }

    public void hideAD() {
        DGAdLog.d(TAG, "hideAD--------");
        if (!mShown)
            return;
        // Clearing mShown first makes a later resumeRefreshTimer or onAdLoaded keep the banner
        // hidden.
        mShown = false;
        getBannerView().setVisibility(View.GONE);
        pauseRefreshTimer();
    }

    /**
     * Hides the container and pauses the ad object without touching mShown, so a later
     * resumeRefreshTimer can bring the banner back.
     */
    public void pauseRefreshTimer() {
        DGAdLog.d(TAG, "pauseRefreshTimer--------头条");

        getBannerView().setVisibility(View.GONE);

        if (mBannerViewAd != null)
            mBannerViewAd.onPause();
    }

    /**
     * Does nothing unless showAD is in effect; the view becomes visible only if an ad has filled,
     * but onResume runs on any existing ad object.
     */
    public void resumeRefreshTimer() {
        DGAdLog.d(TAG, "resumeRefreshTimer--------头条");
        if (!mShown)
            return;
        if(mBannerViewAd != null){
            if(isLoad){
                getBannerView().setVisibility(View.VISIBLE);
            }

            mBannerViewAd.onResume();
        }
    }


    /**
     * Makes the container visible and pauses the ad object; mShown and the load flags are left as
     * they are.
     */
    public void stopRefreshTimer() {
        getBannerView().setVisibility(View.VISIBLE);
        if(mBannerViewAd != null)
            mBannerViewAd.onPause();
    }


    /**
     * Creates the container once and, on every call, re-attaches it to the ad parent layout if it
     * has no parent; when that layout is null, it logs and returns the detached view, and the next
     * call tries again.
     */
    public DGAdBannerView getBannerView() {
        if (mBannerView == null) {
            Context context = DGAdUtils.getContext();
            mBannerView = new DGAdBannerView(context);
        }

        // is the view added to a layout?
        if (mBannerView.getParent() == null) {
            RelativeLayout adParentLayout = DGAdUtils.getAdParentLayout();
            if (adParentLayout != null) {
                adParentLayout.addView(mBannerView);
            } else {
                DGAdLog.e("adParentLayout is null!");
            }
        }
        return  mBannerView;
    }

    /**
     * Builds, once, a 300 by 250 dip layout holding the R.drawable.ad image, then raises the
     * border and inner banner layouts before adding itself, so being added last puts the flag
     * above them.
     */
    private RelativeLayout getAdFlagLayout() {
        if (mAdFlagLayout == null) {
            Context context = DGAdUtils.getContext();
            mAdFlagLayout = new RelativeLayout(context);
            mAdFlagLayout.setLayoutParams(getBbannerLayoutParams());

            // Create an ImageView to display the image
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ad);

            // Add the ImageView to the RelativeLayout row
            mAdFlagLayout.addView(imageView);
        }

        // is the view added to a layout?
        if (mAdFlagLayout.getParent() == null) {
            // ensure the border layout is visible
            getBorderLayout().bringToFront();

            // ensure the banner layout is visible
            getBbannerLayout().bringToFront();

            // add it to the BannerView
            getBannerView().addView(mAdFlagLayout);
        }

        return mAdFlagLayout;
    }

    /**
     * Returns a new params object on each call, so the three layouts never share one; 300 by 250
     * dip centred both ways, for example 600 by 500 pixels at density 2.0.
     */
    private RelativeLayout.LayoutParams getBbannerLayoutParams() {
        Context context = DGAdUtils.getContext();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width,
                height);

        // center the inner banner
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return layoutParams;
    }
    /**
     * Like getBbannerLayout, it is created once and re-added to the container whenever it has lost
     * its parent; calling it may itself create and attach the container.
     */
    private RelativeLayout getBorderLayout() {
        if (mBorderLayout == null) {
            Context context = DGAdUtils.getContext();
            mBorderLayout = new RelativeLayout(context);
            mBorderLayout.setLayoutParams(getBbannerLayoutParams());
        }

        // is the view added to a layout?
        if (mBorderLayout.getParent() == null) {
            // add it to the BannerView
            getBannerView().addView(mBorderLayout);
        }
        return mBorderLayout;
    }
    private RelativeLayout getBbannerLayout() {
        if (mBbannerLayout == null) {
            Context context = DGAdUtils.getContext();
            mBbannerLayout = new RelativeLayout(context);
            mBbannerLayout.setLayoutParams(getBbannerLayoutParams());
        }

        // is the view added to a layout?
        if (mBbannerLayout.getParent() == null) {
            // add it to the BannerView
            getBannerView().addView(mBbannerLayout);
        }
        return mBbannerLayout;
    }

    @Override
    public void onAdClosed() {
        getBannerView().setVisibility(View.GONE);

        //关闭后重新请求广告
        isLoad = false;
        isLoading = false;
        loadAd(DGAdUtils.getActivity());
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClicked() {
        if(mListener != null)
            mListener.onPlacementClick(DGAdInfo.build(mBannerViewAd, mAdUnitId), null);
    }


    @Override
    public void onAdShow() {
        DGAdLog.d(TAG, "onAdShow");
        if(mListener != null)
            mListener.onPlacementImpression(DGAdInfo.build(mBannerViewAd, mAdUnitId), null);
    }

    @Override
    public void onAdShowFail(AdError adError) {
        DGAdLog.d(TAG, "onAdShowFail" + adError.message + adError.code);
        if(mListener != null)
            mListener.onPlacementFailedToShow(DGAdInfo.build(mBannerViewAd, mAdUnitId));
    }

    /**
     * 配置加载成功回调
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        // Registered by showAD only when the SDK config has not loaded yet; when the config
        // arrives, the first banner request is made on the UI thread.
        @Override
        public void configLoad() {
            //加载广告
            DGAdUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(DGAdUtils.getActivity());
                }
            });

        }
    };

    //重试时间 单位秒
    private static int[] intervals;
    /**
     * Read once from the remote-config key MAX_intervals, with the default {10, 20, 30, 40, 50},
     * and cached in a static field shared by all banner placements, so later config changes are
     * not seen; floats are truncated, so 12.7 becomes 12 seconds.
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
