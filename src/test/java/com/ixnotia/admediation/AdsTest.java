/*
 * Robolectric tests that open the game screen, drive the GroMore ad objects' callbacks by hand and
 * check the results. They check the messages in UnityPlayer.sentMessages, the tracking records,
 * the toasts and the banner view's visibility. Helpers count and pick ad objects from
 * GMBaseAd.loaded, advance the main looper by exact milliseconds and build the expected message
 * strings. Tests compare whole message lists, so each relies on the list holding only its own
 * messages.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.degoo.diguogameshow.AppConfig;
import com.diguo.billing.UnityIap;
import com.diguo.sdk.TrackingUtils;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.tt.DGTTBannerPlacement;
import com.ixnotia.admediation.placement.tt.DGTTRewardedVideoPlacement;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;
import com.ixnotia.android.AppTestBase;
import com.ixnotia.android.unity.GlobalApplication;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.tinypiece.android.common.support.ADSupport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdsTest extends AppTestBase {
    /**
     * Messages sent to the game, in order. Whole-list assertions mean any extra message fails a
     * test.
     */
    private static final List<String> MSG = UnityPlayer.sentMessages;
    private ActivityController<UnityPlayerActivity> ctl;
    private UnityPlayerActivity game;

    /** The game screen as the app opens it once consent exists, on the default (Xiaomi) path. */
    private void start() {
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initSdk(false);
        // setup() takes the activity through create, start and resume, so the game screen has run
        // its ad init before idle flushes posted work.
        ctl = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = ctl.get();
        // Runs the main-looper tasks that are already due, without moving time forward.
        idle(0);
    }

    /**
     * Moves the main-looper clock forward by ms and runs every task due by then, so a delay can be
     * hit to the exact millisecond.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * A rise in this count is how the tests see that a new load request was made.
     */
    private static int count(Class<?> kind) {
        int n = 0;
        for (GMBaseAd ad : GMBaseAd.loaded) {
            n += kind.isInstance(ad) ? 1 : 0;
        }
        return n;
    }

    private static <T> T last(Class<T> kind) {
        // Scans from the end for the newest ad of the kind. With none, the index drops below zero
        // and get throws, which fails the test.
        for (int i = GMBaseAd.loaded.size() - 1; ; i--) {
            if (kind.isInstance(GMBaseAd.loaded.get(i))) {
                return kind.cast(GMBaseAd.loaded.get(i));
            }
        }
    }

    private static List<String> tail(int n) {
        // Throws when fewer than n messages were sent.
        return MSG.subList(MSG.size() - n, MSG.size());
    }

    private static String msg(String method, String token) {
        // For example, msg("onBannerShown", "x") gives "UnityMessenger.onBannerShown(Toutiao,x)".
        return "UnityMessenger." + method + "(Toutiao," + token + ")";
    }

    /** Each failed load is followed by the next one exactly after the given delay. */
    private static void retries(long... delays) {
        // retries(3000, 7000) checks that there is no new banner load at 2999 ms and exactly one
        // at 3000 ms, then the same again for 7000 ms.
        for (long delay : delays) {
            int n = count(GMBannerAd.class);
            idle(delay - 1);
            assertEquals(n, count(GMBannerAd.class));
            idle(1);
            assertEquals(n + 1, count(GMBannerAd.class));
        }
    }

    private DGAdBannerView fillBanner() {
        // Gives the newest banner a view and reports it loaded, then returns the first child of
        // the ad parent layout, which is the banner container.
        GMBannerAd ad = last(GMBannerAd.class);
        ad.setBannerView(new View(game));
        ad.getLoadCallback().onAdLoaded();
        idle(0);
        return (DGAdBannerView) DGAdUtils.getAdParentLayout().getChildAt(0);
    }

    private GMRewardAd showVideo() {
        // The cached callback is what makes the video ready. The ad is returned so callers can
        // drive its listener.
        GMRewardAd ad = last(GMRewardAd.class);
        ad.getLoadCallback().onRewardVideoCached();
        game.showRewardVideo();
        return ad;
    }

    @Test
    public void gameScreenStartsMediationThatReportsToGameAndAnalytics() {
        start();
        // The app key and each unit id come from the test ad config, which shows that the config
        // nodes reached the SDK and the placements.
        assertEquals("gromore_app_key", GMMediationAdSdk.getAdConfig().getAppId());
        assertEquals("gromore_banner_unit_id", last(GMBannerAd.class).getAdUnitId());
        assertEquals("gromore_rewardedvideo_unit_id", last(GMRewardAd.class).getAdUnitId());
        GMInterstitialFullAd ad = last(GMInterstitialFullAd.class);
        assertEquals("gromore_interstitial_unit_id", ad.getAdUnitId());
        // An eCPM of "12.5" later shows up as revenue 0.0125, which is 12.5 divided by 1000.
        ad.setShowEcpm(new GMAdEcpmInfo("12.5", "gdt"));
        ad.setAdNetworkRitId("rit");
        ad.getLoadCallback().onInterstitialFullCached();
        game.showGameInterstitialAd(null, null);
        ad.getAdInterstitialFullListener().onInterstitialFullShow();
        ad.getAdInterstitialFullListener().onInterstitialFullClick();
        String token = "gromore_interstitial_unit_id";
        // The interstitial's token is its unit id. The list holds only these three events, in
        // order, with no message from the other ads.
        assertEquals(Arrays.asList(msg("onInterstitialLoaded", token), msg("onInterstitialShown", token),
                msg("onInterstitialClicked", token)), MSG);
        // Tracking records the type, the platform, the network rit id, and the unit id as the
        // transaction id of the shown ad.
        ADSupport.AdInfo info = TrackingUtils.getInstance().getLastShown();
        assertEquals("interstitial/Toutiao/rit/" + token, info.getAdType() + "/" + info.getPlatform() + "/"
                + info.getNetworkPlacementId() + "/" + info.getTransactionId());
        assertEquals(0.0125, info.getRevenue(), 1e-9);
        // The single click is counted once.
        assertEquals(1, TrackingUtils.getInstance().getClickCount());
    }

    @Test
    public void gameShowsRewardedVideoAndIsRewarded() throws Exception {
        start();
        game.setRewardVideoToken("tok");
        GMRewardAd ad = last(GMRewardAd.class);
        ad.getLoadCallback().onRewardVideoAdLoad();
        // The load callback alone does not make the video ready; only the cached callback in
        // showVideo does.
        assertFalse(game.isRewardVideoReady());
        ad.setShowEcpm(new GMAdEcpmInfo("12.5", "ks"));
        showVideo();
        assertEquals(1, ad.getShowCount());
        GMRewardedAdListener listener = ad.getRewardAdListener();
        listener.onRewardedAdShow();
        listener.onRewardVerify(new RewardItem());
        listener.onRewardedAdClosed();
        // A close after a verified reward sends completed, dismissed and videoDismiss(1), after
        // loaded and shown, all with the token the game set.
        assertEquals(Arrays.asList(msg("onRewardedVideoLoaded", "tok"), msg("onRewardedVideoShown", "tok"),
                msg("onRewardedVideoCompleted", "tok"), msg("onRewardedVideoDismissed", "tok"),
                "UnityMessenger.videoDismiss(1)"), MSG);
        Field field = DGAdMediationManager.class.getDeclaredField("mRewardedVideo");
        field.setAccessible(true);
        // The placement's mPrice, read by reflection, keeps the eCPM as given, 12.5, while the
        // tracked revenue is 0.0125.
        assertEquals(12.5, ((DGTTRewardedVideoPlacement) field.get(DGAdMediationManager.getInstance())).mPrice, 0);
        assertEquals(0.0125, TrackingUtils.getInstance().getLastShown().getRevenue(), 1e-9);
        // A finished video starts a new load, so the newest rewarded ad is a different object.
        assertNotSame(ad, last(GMRewardAd.class));
    }

    @Test
    public void rewardedVideoShowsOnlyWhenReadyAndReloadsAfterFailedShow() {
        start();
        game.setRewardVideoToken("tok");
        game.showRewardVideo();
        // Showing before anything is cached never calls show on the ad.
        assertEquals(0, last(GMRewardAd.class).getShowCount());
        showVideo().getRewardAdListener().onRewardedAdClosed();
        // A close without a reward ends with videoDismiss(0).
        assertEquals(Arrays.asList(msg("onRewardedVideoDismissed", "tok"), "UnityMessenger.videoDismiss(0)"), tail(2));
        GMRewardAd ad = showVideo();
        // Once the show starts, the video no longer counts as ready.
        assertFalse(game.isRewardVideoReady());
        ad.getRewardAdListener().onRewardedAdShowFail(new AdError(1, "fail"));
        // A failed show starts a new load.
        assertNotSame(ad, last(GMRewardAd.class));
    }

    @Test
    public void interstitialShowsOnceAndReloadsOnlyAfterDismissal() {
        start();
        GMInterstitialFullAd ad = last(GMInterstitialFullAd.class);
        assertFalse(game.isGameInterstitialAdReady(null));
        ad.getLoadCallback().onInterstitialFullAdLoad();
        // As with rewarded video, only the cached callback, not the load callback, makes the
        // interstitial ready.
        assertFalse(game.isGameInterstitialAdReady(null));
        ad.getLoadCallback().onInterstitialFullCached();
        assertTrue(game.isGameInterstitialAdReady(null));
        assertTrue(game.showGameInterstitialAd(null, null));
        // The second show finds nothing cached and answers false without showing the ad again.
        assertFalse(game.showGameInterstitialAd(null, null));
        assertEquals(1, ad.getShowCount());
        int loads = count(GMInterstitialFullAd.class);
        // Two minutes pass with no new load, so a new load waits for the dismissal rather than a
        // timer.
        idle(120000);
        assertEquals(loads, count(GMInterstitialFullAd.class));
        GMInterstitialFullAdListener listener = ad.getAdInterstitialFullListener();
        listener.onInterstitialFullClosed();
        listener.onInterstitialFullClosed();
        // Two close events start only one new load.
        assertEquals(loads + 1, count(GMInterstitialFullAd.class));
        // Back from the ad without its close event: dismissed after 1 s, once.
        ad = last(GMInterstitialFullAd.class);
        ad.getLoadCallback().onInterstitialFullCached();
        game.showGameInterstitialAd(null, null);
        ctl.pause().resume();
        // At 999 ms only the earlier dismissal is counted. At 1000 ms the resume adds one, and the
        // late close event adds no third.
        idle(999);
        assertEquals(1, MSG.stream().filter(m -> m.contains("Dismissed")).count());
        idle(1);
        ad.getAdInterstitialFullListener().onInterstitialFullClosed();
        assertEquals(2, MSG.stream().filter(m -> m.contains("Dismissed")).count());
        // A failed show reloads.
        ad = last(GMInterstitialFullAd.class);
        ad.getLoadCallback().onInterstitialFullCached();
        game.showGameInterstitialAd(null, null);
        ad.getAdInterstitialFullListener().onInterstitialFullShowFail(new AdError(1, "fail"));
        assertNotSame(ad, last(GMInterstitialFullAd.class));
        // Toast debug is off in this test, so none of these events showed a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void bannerShowsOnceFilledAndRetriesOnRemoteIntervals() throws Exception {
        // Set before start, so the banner placement uses these intervals for its retries.
        AppConfig.setGameFunctionSettings(new JSONObject().put("MAX_intervals", "3,7"));
        start();
        DGAdBannerView view = (DGAdBannerView) DGAdUtils.getAdParentLayout().getChildAt(0);
        // The banner container sits inside the game window.
        assertSame(game.getWindow().getDecorView(), view.getRootView());
        // The container is hidden until its first ad fills.
        assertEquals(View.GONE, view.getVisibility());
        // A fill reuses the same container instead of adding a new one.
        assertSame(view, fillBanner());
        assertEquals(View.VISIBLE, view.getVisibility());
        // The filled ad's view is the container's only child.
        assertEquals(1, view.getChildCount());
        game.pauseADBanner();
        // Pausing hides the container and resuming shows it again.
        assertEquals(View.GONE, view.getVisibility());
        game.resumeADBanner();
        assertEquals(View.VISIBLE, view.getVisibility());
        GMBannerAd ad = last(GMBannerAd.class);
        ad.getAdBannerListener().onAdShow();
        // The banner's show event is the first message the game gets.
        assertEquals(msg("onBannerShown", "gromore_banner_unit_id"), MSG.get(0));
        idle(60000);
        // A close reloads; failed loads wait MAX_intervals[n-1] s, the last one repeated.
        int loads = count(GMBannerAd.class);
        ad.getAdBannerListener().onAdClosed();
        assertEquals(View.GONE, view.getVisibility());
        idle(0);
        assertEquals(loads + 1, count(GMBannerAd.class));
        // Delays of 3000, 7000 and 7000 ms: the two list entries, then the last one repeated.
        retries(3000, 7000, 7000);
        fillBanner();
        idle(60000);
        // With an empty list they wait max(6, 2^n) s.
        Field field = DGTTBannerPlacement.class.getDeclaredField("intervals");
        field.setAccessible(true);
        // Clears the static intervals field, so the empty setting below takes effect.
        field.set(null, null);
        AppConfig.setGameFunctionSettings(new JSONObject().put("MAX_intervals", ""));
        last(GMBannerAd.class).getAdBannerListener().onAdClosed();
        idle(0);
        // With n as the failure count, max(6, 2^n) gives 6, 6 and 8 seconds for n = 1, 2, 3.
        retries(6000, 6000, 8000);
    }

    @Test
    public void noAdsPurchaseHidesBannerAndInterstitials() {
        start();
        DGAdBannerView view = fillBanner();
        last(GMInterstitialFullAd.class).getLoadCallback().onInterstitialFullCached();
        // A purchase other than noads leaves both the banner and the interstitial as they were.
        game.onIabPurchaseFinished("coins");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(game.isGameInterstitialAdReady(null));
        // The IAP no-ads flag is set before the noads purchase arrives.
        UnityIap.setIAPNoAD(true);
        game.showBbanner("top", "bb", new Rect(), false);
        game.onIabPurchaseFinished("noads");
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(game.isGameInterstitialAdReady(null));
        assertFalse(game.showGameInterstitialAd(null, null));
        // Later show and resume calls, and even a new banner fill, keep the banner hidden.
        game.showAD(false, false, 0);
        game.resumeADBanner();
        last(GMBannerAd.class).getAdBannerListener().onAdClosed();
        idle(0);
        fillBanner();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void toastDebugShowsEachPlacementEvent() {
        // With the test.ad property set, each placement event also shows a toast.
        System.setProperty("test.ad", "true");
        start();
        GMRewardAd ad = showVideo();
        ad.getRewardAdListener().onRewardClick();
        ad.getRewardAdListener().onRewardedAdShowFail(new AdError(1, "fail"));
        // Three events give three toasts. The last one names the ad type and the event.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("RewardedVideo failed to show", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsWithoutAdCodeAnswerFalseAndSendNothing() {
        start();
        // Every query about an ad kind outside the three placements answers false, and the show
        // and hide calls for those kinds send no message.
        assertFalse(game.hasNativeAd() || game.hasAdMobNativeAd() || game.hasNativeAdX() || game.hasBbanner("bb")
                || game.hasTapjoyRewards() || game.hasDiguoInterstitial() || game.isGameRewardedInterstitialAdReady()
                || game.showGameRewardedInterstitialAd() || game.hasAdWithPlatforms("p", 0)
                || game.showAdWithPlatforms("p", "t", 0));
        game.showNativeAD("net", "type");
        game.hideNativeAD(true);
        game.showNativeAdX("top", "p", 1);
        game.showBbanner("top", "bb", new Rect(), true);
        game.hideBbanner("bb", true);
        game.showTapjoyRewards();
        game.showDiguoInterstitial("p");
        game.pauseExitDialog();
        game.resumeExitDialog();
        idle(0);
        assertTrue(MSG.isEmpty());
    }

    @Test
    public void supportsReadsEachGroMoreKindAndInitsOnlyTheChosenSdkOnce() {
        // These ads are built with a null context and only a unit id. Their eCPM reads 0 until one
        // is set.
        GMBaseAd[] ads = {new GMBannerAd(null, "b"), new GMInterstitialFullAd(null, "i"), new GMRewardAd(null, "r")};
        DGAdType[] types = {DGAdType.Banner, DGAdType.Interstitial, DGAdType.RewardedVideo};
        for (int i = 0; i < ads.length; i++) {
            assertEquals(0, Supports.getEcpm(ads[i]), 0);
            ads[i].setShowEcpm(new GMAdEcpmInfo("12.5", "ks"));
            ads[i].setAdNetworkRitId("rit" + i);
            assertEquals(types[i], Supports.getAdType(ads[i]));
            assertEquals(DGAdPlatform.Toutiao, Supports.getAdPlatform(ads[i]));
            assertEquals(12.5, Supports.getEcpm(ads[i]), 0);
            assertEquals("rit" + i, Supports.getSdkPlacementId(ads[i]));
            // An unparsable eCPM reads as 0.
            ads[i].setShowEcpm(new GMAdEcpmInfo("bad", null));
            assertEquals(0, Supports.getEcpm(ads[i]), 0);
        }
        assertEquals(DGAdType.Unknown, Supports.getAdType(null));
        Context context = RuntimeEnvironment.getApplication();
        // With the flag off, the first init starts GroMore with tk. The next call, with the flag
        // on, is skipped because init already ran, so the app id stays tk and isInitSuccess stays
        // false.
        Supports.setIsShowXiaomi(false);
        Supports.init(context, "xk", "tk");
        Supports.setIsShowXiaomi(true);
        Supports.init(context, "xk", "tk2");
        idle(0);
        assertEquals("tk", GMMediationAdSdk.getAdConfig().getAppId());
        assertFalse(Supports.isInitSuccess);
        // With isInited reset and the flag on, init runs again and succeeds, yet the GroMore app
        // id stays tk, because that path does not start GroMore.
        Supports.isInited.set(false);
        Supports.init(context, "xk", "tk3");
        idle(0);
        assertTrue(Supports.isInitSuccess);
        assertEquals("tk", GMMediationAdSdk.getAdConfig().getAppId());
    }
}
