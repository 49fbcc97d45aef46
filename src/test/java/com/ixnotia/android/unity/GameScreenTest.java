/*
 * Robolectric tests for UnityPlayerActivity, the game screen. They cover the views it builds over
 * the Unity player and what happens after the game's first event: the splash fade, the
 * config-driven permission request, platform login and ad start. They also cover how lifecycle,
 * input, dialogs and SDK callbacks reach the player. Settings go in through AppConfig before
 * open(), and results are read back from static SDK state and UnityPlayer.sentMessages. setUp
 * starts the SDKs as the app does after consent, so each test begins from that point.
 */
package com.ixnotia.android.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.cocos2d.diguo.template.SHNotification;
import com.cocos2d.diguo.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.DiguoCloud;
import com.degoo.diguogameshow.DiguoGameShow;
import com.degoo.diguogameshow.DiguoGameShowDelegate;
import com.degoo.diguogameshow.DiguoSta;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.FGHelper;
import com.diguo.sdk.XiaomiUnions;
import com.huoyu.spidersolitaire.mi.R;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.Supports;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.AppTestBase;
import com.unity.diguo.UnityAdjust;
import com.unity.diguo.UnityGame;
import com.unity.diguo.UserPrefs;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The game screen. Never destroyed here: its onDestroy ends the process. */
public class GameScreenTest extends AppTestBase {
    /**
     * Drives the screen's lifecycle. Tests call further steps on it, such as visible, pause and
     * newIntent.
     */
    private ActivityController<UnityPlayerActivity> c;
    private UnityPlayerActivity a;

    @Before
    public void setUp() {
        // As the app does once consent exists.
        ((GlobalApplication) RuntimeEnvironment.getApplication()).initSdk(false);
    }

    private void open() {
        // Stops at resume, before visible, so a test can inspect the screen before the game's
        // first event.
        c = Robolectric.buildActivity(UnityPlayerActivity.class).create().start().postCreate(null).resume();
        a = c.get();
    }

    /** Opens the screen and runs it past the game's first event. */
    private void run() {
        open();
        c.visible();
        idle(100);
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks that fall due within ms of virtual time. A value of 0 runs
        // only tasks already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void settings(String json) throws Exception {
        // null leaves no function settings, which these tests treat as a failed config load.
        AppConfig.setGameFunctionSettings(json == null ? null : new JSONObject(json));
    }

    private GMBannerAd banner() {
        GMBannerAd b = null;
        // Keeps the last GMBannerAd in load order, so the newest banner request wins. Returns null
        // if no banner was loaded.
        for (GMBaseAd ad : GMBaseAd.loaded) {
            b = ad instanceof GMBannerAd ? (GMBannerAd) ad : b;
        }
        return b;
    }

    /** Delivers a banner fill: true when the banner is then on screen. */
    private boolean bannerShows() {
        GMBannerAd b = banner();
        // Gives the ad a view before reporting the load, because the check below reads that view's
        // parent.
        b.setBannerView(new FrameLayout(a));
        b.getLoadCallback().onAdLoaded();
        idle(0);
        // True only if the app attached the banner view to a layout and made that layout visible.
        // A view with no parent would throw here.
        return ((View) b.getBannerView().getParent()).getVisibility() == View.VISIBLE;
    }

    private int requestCode() {
        // Returns 0 when no permission request was made.
        return shadowOf(a).getLastRequestedPermission() == null ? 0 : shadowOf(a).getLastRequestedPermission().requestCode;
    }

    @Test
    public void gameScreenShowsPlayerOverlayThenConfigLoginPermissionsAndAds() throws Exception {
        // Enables the permission request and the local interstitial cache, and sets MAX_intervals,
        // which is read back later as {1, 2}.
        settings("{permissions_on:true,local_cb_interstitial_on:true,MAX_intervals:'1,2'}");
        System.setProperty("test.ad", "true");
        open();
        // At open the banner size is 320x81, while the layout below is sized 320x50 dp.
        assertEquals(new Point(320, 81), DGAdBannerView.getBannerSize());
        assertSame(a.mUnityPlayer, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        // The player's first child is the overlay, with the splash layout at index 0 and the
        // banner layout at index 1.
        ViewGroup overlay = (ViewGroup) a.mUnityPlayer.getChildAt(0);
        assertEquals(2, overlay.getChildCount());
        View bannerLayout = overlay.getChildAt(1);
        assertSame(DGAdUtils.getAdParentLayout(), bannerLayout);
        float dp = a.getResources().getDisplayMetrics().density;
        // Converts dp to px with truncation; at density 1.5 the layout is 480 by 75 px.
        assertEquals((int) (320 * dp), bannerLayout.getLayoutParams().width);
        assertEquals((int) (50 * dp), bannerLayout.getLayoutParams().height);
        assertEquals(a.getString(R.string.default_notification_channel_name), a.getSystemService(NotificationManager.class)
                .getNotificationChannel(a.getString(R.string.default_notification_channel_id)).getName());
        assertNotNull(DiguoGameShow.getDelegate());

        View splash = overlay.getChildAt(0).findViewById(R.id.rl_splash_container);
        c.visible();
        idle(100);
        Transformation t = new Transformation();
        Animation fade = shadowOf(splash).getAnimations().get(0);
        // Long.MAX_VALUE is past the animation's end, so t holds the final alpha.
        fade.getTransformation(Long.MAX_VALUE, t);
        assertTrue(fade.getFillAfter());
        assertEquals(0f, t.getAlpha(), 0f);
        // After the first event the splash is removed, leaving only the banner layout.
        assertEquals(1, overlay.getChildCount());
        assertEquals(201119, requestCode());
        assertTrue(UserPrefs.getBoolForKey("AlreadyRequestPermissions", false));
        assertTrue(XiaomiUnions.isConfirmPlatform());
        assertTrue(XiaomiUnions.isInitPlatform.get());
        assertTrue(Arrays.equals(new float[]{1, 2}, DGAdRemoteConfig.getInstance().getFloatArrayForKey("MAX_intervals", null)));
        assertTrue(DiguoGameShow.isInited());
        // One cached interstitial because local_cb_interstitial_on is set. The failed-config test
        // has none.
        assertEquals(1, DiguoGameShow.interstitialCaches);
        assertTrue(bannerShows());
        assertEquals("Banner filled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterGameEventsRemoveNothingAndLogInNoMore() {
        run();
        int[] logins = {0};
        // Counts any login triggered after the first event.
        XiaomiUnions.setLoginListener(() -> logins[0]++);
        // A second game event must not log in again or remove more overlay children.
        UnityGame.onGameEvent("level_start");
        idle(200);
        assertEquals(0, logins[0]);
        assertEquals(1, ((ViewGroup) a.mUnityPlayer.getChildAt(0)).getChildCount());
    }

    @Test
    public void failedConfigSkipsPermissionsAndPlatformButStartsAdsThenLateConfigAsks() throws Exception {
        // With no settings, the permission request and platform confirmation are skipped. The
        // platform is still initialised and the banner fills, with no toast and no cached
        // interstitial.
        settings(null);
        run();
        assertEquals(0, requestCode());
        assertFalse(XiaomiUnions.isConfirmPlatform());
        assertTrue(XiaomiUnions.isInitPlatform.get());
        assertTrue(bannerShows());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, DiguoGameShow.interstitialCaches);

        // Login came first: the config's success is second and asks.
        XiaomiUnions.isInitPlatform.set(false);
        settings("{permissions_on:true}");
        // Reports a successful config after the settings exist; idle(0) lets the app react, and it
        // then requests permissions.
        DiguoGameShow.cacheAppConfig();
        idle(0);
        assertEquals(201119, requestCode());
        assertTrue(XiaomiUnions.isConfirmPlatform());
    }

    @Test
    public void initialisedPlatformStartsAdsAtOnceOnTheGroMoreBannerSize() throws Exception {
        // With the platform already initialised and Xiaomi ads off, ads start at open, as
        // MAX_intervals being readable before visible shows.
        XiaomiUnions.isInitPlatform.set(true);
        Supports.setIsShowXiaomi(false);
        settings("{permissions_on:true,MAX_intervals:'1'}");
        Utils.setPlayAdId("kept");
        // GroMore started as the splash starts it: the game screen starts it no second time.
        Supports.init(RuntimeEnvironment.getApplication(), "xk", "splash_tk");
        open();
        // The stub keeps the config from the last initialize, so the splash's app id is still the
        // one seen here.
        assertEquals("splash_tk", GMMediationAdSdk.getAdConfig().getAppId());
        assertEquals(a.getString(R.string.app_name), GMMediationAdSdk.getAdConfig().getAppName());
        assertNotNull(DGAdRemoteConfig.getInstance().getFloatArrayForKey("MAX_intervals", null));
        c.visible();
        idle(100);
        // Without Xiaomi ads, the banner size is 320x50 rather than 320x81.
        assertEquals(new Point(320, 50), DGAdBannerView.getBannerSize());
        assertTrue(bannerShows());
        // This path makes no permission request and no platform confirmation, even with
        // permissions_on set.
        assertEquals(0, requestCode());
        assertFalse(XiaomiUnions.isConfirmPlatform());
        // An existing play ad id is not overwritten.
        assertEquals("kept", Utils.getPlayAdId());
    }

    @Test
    public void lifecycleAndInputReachThePlayerAndAdLayer() {
        run();
        UnityPlayer p = a.mUnityPlayer;
        GMBannerAd b = banner();
        // Pausing pauses both the player and the banner and turns local notifications on. Resuming
        // undoes all three.
        c.pause();
        assertTrue(p.paused);
        assertTrue(b.isPaused());
        assertTrue(SHNotification.isNotificationOn());
        c.resume();
        assertFalse(p.paused);
        assertFalse(b.isPaused());
        assertFalse(SHNotification.isNotificationOn());
        c.windowFocusChanged(false);
        assertFalse(p.windowFocus);
        // Starting again restores window focus to the player.
        c.stop().restart().start();
        assertTrue(p.windowFocus);
        // onLowMemory and a RUNNING_CRITICAL trim each reach the player, but a RUNNING_LOW trim
        // does not, so the count goes 1 and then 2.
        a.onLowMemory();
        a.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(1, p.lowMemoryCount);
        a.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(2, p.lowMemoryCount);
        Intent i = new Intent("next");
        // newIntent both replaces the activity's intent and forwards it to the player.
        c.newIntent(i);
        assertSame(i, p.lastIntent);
        assertSame(i, a.getIntent());
        KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // Key and touch events are handed to the player and reported as handled.
        assertTrue(a.dispatchKeyEvent(k));
        assertSame(k, p.lastEvent);
        MotionEvent m = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(a.onTouchEvent(m));
        assertSame(m, p.lastEvent);
    }

    @Test
    public void exitDialogConfirmQuitsAndBackExits() {
        run();
        UnityPlayer.sentMessages.clear();
        // Cancel first, then OK. Each click dismisses the dialog, and only OK sends onAppQuit.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            a.showExitConfirmDlg();
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(a.getString(R.string.app_name), shadowOf(d).getTitle());
            assertEquals(a.getString(R.string.dlg_exit_title), shadowOf(d).getMessage());
            assertEquals(a.getString(R.string.dlg_ok), d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            assertEquals(a.getString(R.string.dlg_cancel), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
            d.getButton(button).performClick();
            idle(0);
            assertFalse(d.isShowing());
        }
        assertEquals(Arrays.asList("UnityMessenger.onAppQuit()"), UnityPlayer.sentMessages);

        // Back finishes the activity through a posted task, not at once.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        idle(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void crossPromotionCloudAndNetworkReachTheGame() {
        run();
        UnityPlayer.sentMessages.clear();
        DiguoGameShowDelegate g = DiguoGameShow.getDelegate();
        FGAppItem item = new FGAppItem();
        item.adjust_tracker = "trk";
        item.adjust_creative = "cr";
        // The Adjust tracker query: campaign is the package name, adgroup is the ad kind, creative
        // comes from the item, and the device ids are empty.
        String q = "?campaign=" + a.getPackageName() + "&adgroup=%s&creative=cr&idfa=&idfv=&gps_adid=&android_id=&fire_adid=";
        // Displays go to the view.adjust.com impression URL, and clicks go to app.adjust.com.
        g.didDisplayInterstitial("t1", item);
        assertEquals("https://view.adjust.com/impression/trk" + String.format(q, "interstitial"), UnityAdjust.lastTrackUrl);
        g.didClickBanner("b", item);
        assertEquals("https://app.adjust.com/trk" + String.format(q, "banner"), UnityAdjust.lastTrackUrl);
        UnityAdjust.lastTrackUrl = null;
        // An item with no tracker, or no item at all, builds no URL.
        g.didClickInterstitial("t2", new FGAppItem());
        g.didDisplayBanner("b", null);
        assertNull(UnityAdjust.lastTrackUrl);

        // With a reward interstitial pending, the first close also sends videoDismiss(2). The
        // second close sends only interstitialDidClose().
        a.setWillShowRewardInterstitial(true);
        g.didCloseInterstitial();
        g.didCloseInterstitial();
        g.didRefreshMore(3, 4);
        g.didDisplayMore("m");
        g.didDisplayStartInterstitial("s");
        g.didClickStartInterstitial("s");
        g.didDisplayStickee("k");
        g.didClickStickee("k");
        DiguoCloud.getListener().onCloudAuth("a");
        DiguoCloud.getListener().onCloudPullData("b");
        DiguoCloud.getListener().onCloudPushData("c");
        DiguoCloud.getListener().onCloudPullDeviceData("d");
        DiguoCloud.getListener().onCloudPushDeviceData("e");
        FGHelper.getDelegate().onNetworkInfo("wifi");
        // Runs the looper before reading the list. The UnityMessenger. prefix is stripped before
        // comparing.
        idle(0);
        assertEquals(Arrays.asList("interstitialDidShow(t1)", "interstitialDidClick(t2)", "interstitialDidClose()",
                "videoDismiss(2)", "interstitialDidClose()", "moreDidRefresh(3,4)", "moreDidShow(m)",
                "startInterstitialDidShow(s)", "startInterstitialDidClick(s)", "stickeeDidShow(k)", "stickeeDidClick(k)",
                "onCloudAuth(a)", "onCloudPullData(b)", "onCloudPushData(c)", "onCloudPullDeviceData(d)",
                "onCloudPushDeviceData(e)", "onNetworkInfo(wifi)"), UnityPlayer.sentMessages.stream()
                .map(s -> s.substring("UnityMessenger.".length())).collect(java.util.stream.Collectors.toList()));
        // With no Adjust id, an empty string comes back.
        assertEquals("", a.getAdjustId());
    }

    @Test
    public void ipSetsANonEmptyCountryAndStartsAdsOnce() {
        open();
        // The first IP with a non-empty country sets the country and starts ads. The later empty
        // country changes nothing.
        DiguoSta.getListener().onIP("1.2.3.4", "CN", true);
        DiguoSta.getListener().onIP("1.2.3.4", "", false);
        assertEquals("CN", DGAdUtils.getCountryCode());
        // Started before the config callback, with the remote config answering from the app config.
        assertEquals(5, DGAdRemoteConfig.getInstance().getFloatArrayForKey("MAX_intervals", null).length);
        // With the listener cleared, MAX_intervals reads null after the first event, while the
        // banner still fills.
        DGAdRemoteConfig.getInstance().setListener(null);
        c.visible();
        idle(100);
        assertNull(DGAdRemoteConfig.getInstance().getFloatArrayForKey("MAX_intervals", null));
        assertTrue(bannerShows());
    }
}
