/*
 * Drives SplashActivity under Robolectric from the real launcher intent through its launch paths.
 * These are the consent dialog and its links, the permission prompt, splash ads through MMAdSplash
 * and GMSplashAd, timeouts, and destruction. Tests advance the main looper clock with idle and
 * then check which activities were started. assertGameOnce requires exactly one
 * UnityPlayerActivity start. Consent, game function settings and public ad flags are set before
 * the activity is built, and AppTestBase clears them again before the next test.
 */
package com.ixnotia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.degoo.diguogameshow.AppConfig;
import com.diguo.sdk.TrackingUtils;
import com.diguo.sdk.XiaomiUnions;
import com.huoyu.spidersolitaire.mi.R;
import com.ixnotia.admediation.DGAdSplashMgr;
import com.ixnotia.admediation.Supports;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LaunchTest extends AppTestBase {
    /**
     * The four runtime permissions the splash asks for. Their order matters, since the request is
     * compared with assertArrayEquals.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Uses the package manager's launch intent, so the activity sees the same intent a home screen
     * would send. The non-root test relies on this.
     */
    private static ActivityController<SplashActivity> build() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher);
    }

    /** A later launch: consent stored, with these game function settings. */
    private static void consent(String settings) throws Exception {
        // Stores consent before the activity exists, so the activity shows no dialog, as the test
        // at 270 asserts.
        XiaomiUnions.onPrivacyAgreed(null);
        AppConfig.setGameFunctionSettings(new JSONObject(settings));
    }

    private static void idle(long ms) {
        // Moves the main looper clock forward by ms and runs every task that falls due. idle(0)
        // runs only tasks already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The game screen was opened, and nothing more opens while every timer runs out. */
    private static void assertGameOnce(Activity a) {
        // getNextStartedActivity removes the intent it returns. Idling 6000 ms, past the 5000 ms
        // timeout seen in the timeout test, then lets any second start from a late timer show up
        // as a non-null intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        idle(6000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void firstLaunchAgreeStoresConsentStartsSdksAndOpensGame() {
        // All four permissions are granted up front for this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity a = build().setup().get();
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // The message text is passed as the assertion message, so a failure prints what the dialog
        // actually said.
        assertTrue(text, text.contains("《用户协议》") && text.contains("《隐私政策》"));
        assertEquals(a.getString(R.string.privacy_agree), d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(a.getString(R.string.privacy_disagree), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(XiaomiUnions.isConsent());
        // The tracking context must be the Application, not the activity.
        assertSame(a.getApplication(), TrackingUtils.getInstance().getContext());
        assertGameOnce(a);
    }

    @Test
    public void agreeWithPermissionsOnAsksThenOpensGameFromResult() throws Exception {
        // Consent is not stored here, so the dialog still shows, and the permissions setting is
        // on.
        AppConfig.setGameFunctionSettings(new JSONObject("{permissions_on:true}"));
        SplashActivity a = build().setup().get();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3000);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // The test's own request code is 201119, and the same code is passed back in the result at
        // 219.
        assertEquals(201119, r.requestCode);
        assertArrayEquals(PERMISSIONS, r.requestedPermissions);
        // Robolectric also records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. That entry is taken off here, and the next assertion shows
        // the game has not opened before the result arrives.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        // new int[4] is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so all four
        // requests count as granted.
        a.onRequestPermissionsResult(201119, r.requestedPermissions, new int[4]);
        assertGameOnce(a);
    }

    @Test
    public void disagreeFinishesAndEndsProcessWithStatus1() {
        SplashActivity a = build().setup().get();
        SecurityManager old = System.getSecurityManager();
        // With the normal manager, System.exit would end the test JVM. The old manager is restored
        // in finally whatever happens.
        System.setSecurityManager(noExit());
        try {
            dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle(0);
            // This line is reached only if the negative button did not end the process.
            fail();
        } catch (SecurityException expected) {
            assertEquals("the app ended its process with status 1", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(a.isFinishing());
        // Besides the exit with status 1, the activity finishes and its own pid is killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void linkLabelsOpenWebActivityOnTheirUrlAndUnknownLabelDoesNothing() throws Exception {
        SplashActivity a = build().setup().get();
        TextView message = dialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two link spans are expected, one for each of the two labels that the first test
        // found in the message.
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            String label = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(message);
            Intent web = shadowOf(a).getNextStartedActivity();
            String url = label.equals("《用户协议》") ? "https://example.com/user-agreement"
                    : "https://example.com/privacy-policy";
            // Builds the WebActivity from the intent the span started. Its first content child is
            // taken as the WebView whose loaded URL is checked.
            WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
            ViewGroup content = w.findViewById(android.R.id.content);
            assertEquals(label, url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        }
        // Reads the listener the span holds, so it can be called with a label that no span
        // carries.
        Field listener = spans[0].getClass().getDeclaredField("val$listener");
        listener.setAccessible(true);
        ((Privacy.Listener) listener.get(spans[0])).onClickAction("《其他》");
        // Even after 3000 ms, an unknown label starts nothing and leaves the dialog showing.
        idle(3000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void openDaysBelowAdSplashOnOpensGameAfter2500ms() throws Exception {
        // Without ad_splash_on, no splash manager is made and the game opens on a fixed delay. At
        // 2499 ms nothing has started, and one more millisecond makes exactly 2500.
        consent("{}");
        SplashActivity a = build().create().get();
        assertNull(dialog());
        idle(2499);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(DGAdSplashMgr.sInstance);
        idle(1);
        assertGameOnce(a);
    }

    @Test
    public void xiaomiSplashLoadsAfterSdkInitShowsAndDismissOpensGame() throws Exception {
        consent("{ad_splash_on:1}");
        MMAdSplash.noFill = false;
        SplashActivity a = build().create().get();
        // SDK init completes only after the looper runs, so no MMAdSplash exists before the first
        // idle.
        assertFalse(Supports.isInitSuccess);
        assertNull(MMAdSplash.last);
        idle(200);
        assertTrue(Supports.isInitSuccess);
        MMAdSplash ad = MMAdSplash.last;
        assertEquals("xiaomi_splash_unit_id", ad.getAdUnitId());
        assertSame(a.findViewById(R.id.splash_ad_container), ad.getConfig().getSplashContainer());
        ad.getListener().onAdShow();
        // Once the ad shows, the timeout no longer opens the game. Only dismissal does, even after
        // 6000 ms.
        assertTrue(DGAdSplashMgr.getInstance().isReady());
        idle(6000);
        assertNull(shadowOf(a).getNextStartedActivity());
        ad.getListener().onAdDismissed();
        assertGameOnce(a);
    }

    @Test
    public void groMoreSplashShowsInContainerAndShowFailureOpensGame() throws Exception {
        consent("{ad_splash_on:1}");
        // Turning this flag off sends the splash through GMSplashAd instead of MMAdSplash. The
        // load happens at create, without idling.
        Supports.setIsShowXiaomi(false);
        SplashActivity a = build().create().get();
        GMSplashAd ad = (GMSplashAd) GMBaseAd.loaded.get(0);
        assertEquals("gromore_splash_unit_id", ad.getAdUnitId());
        ad.getLoadCallback().onSplashAdLoadSuccess();
        // A load success places the ad in the same container that the MMAdSplash path uses.
        assertSame(a.findViewById(R.id.splash_ad_container), ad.getContainer());
        assertNull(shadowOf(a).getNextStartedActivity());
        ad.getAdSplashListener().onAdShowFail(new AdError(1, "show failed"));
        assertGameOnce(a);
    }

    @Test
    public void noFillOpensGameOnce() throws Exception {
        // noFill is still true from AppTestBase, so the MMAdSplash requested after 200 ms reports
        // no fill.
        consent("{ad_splash_on:1}");
        SplashActivity a = build().setup().get();
        idle(200);
        assertNotNull(MMAdSplash.last);
        assertGameOnce(a);
    }

    @Test
    public void timeoutOpensGameOnceAndLateResultIsIgnored() throws Exception {
        consent("{ad_splash_on:1}");
        MMAdSplash.noFill = false;
        SplashActivity a = build().create().get();
        // The splash timeout is 5000 ms: nothing has started at 4999 ms, and the game opens at
        // 5000 ms.
        idle(4999);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1);
        assertGameOnce(a);
        // Callbacks arriving after the timeout neither make the manager ready nor open the game a
        // second time.
        MMAdSplash.last.getListener().onAdShow();
        MMAdSplash.last.getListener().onError(new MMAdError(-1, "late"));
        assertFalse(DGAdSplashMgr.getInstance().isReady());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void splashMgrEndsEachLoadOnceAndLoadsAgainAfterTimeout() throws Exception {
        consent("{ad_splash_on:1}");
        MMAdSplash.noFill = false;
        build().create();
        final List<String> heard = new ArrayList<>();
        // A Proxy records the name of every listener method called, in the order the calls arrive.
        DGAdSplashMgr.DGAdSplashMgrListener l = (DGAdSplashMgr.DGAdSplashMgrListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DGAdSplashMgr.DGAdSplashMgrListener.class},
                (proxy, method, args) -> heard.add(method.getName()));
        DGAdSplashMgr mgr = DGAdSplashMgr.getInstance();
        // After 1000 ms with no result, this load ends in onSplashTimeOut. The next load then
        // requests a new MMAdSplash, and its error adds onSplashAdFailed.
        mgr.loadAd(l, 1);
        idle(1000);
        MMAdSplash first = MMAdSplash.last;
        mgr.loadAd(l, 1);
        assertNotSame(first, MMAdSplash.last);
        MMAdSplash.last.getListener().onError(new MMAdError(-1, "no fill"));
        idle(1000);
        assertEquals(Arrays.asList("onSplashTimeOut", "onSplashAdFailed"), heard);
        // GroMore's own timeout ends the request: a late load is dropped (the stand-in's no fill
        // follows).
        Supports.setIsShowXiaomi(false);
        mgr.loadAd(l, 1);
        GMSplashAd ad = (GMSplashAd) GMBaseAd.loaded.get(GMBaseAd.loaded.size() - 1);
        // A GMSplashAd load timeout adds onSplashTimeOut. The success that follows is dropped, and
        // the list then grows by onSplashAdFailed.
        ad.getLoadCallback().onAdLoadTimeout();
        ad.getLoadCallback().onSplashAdLoadSuccess();
        idle(1000);
        assertEquals(Arrays.asList("onSplashTimeOut", "onSplashAdFailed", "onSplashTimeOut", "onSplashAdFailed"), heard);
        assertFalse(mgr.isReady());
    }

    @Test
    public void permissionPromptAppearsOnceThenSplashLoads() throws Exception {
        consent("{permissions_on:true, ad_splash_on:1}");
        ActivityController<SplashActivity> c = build().setup();
        ShadowActivity.PermissionsRequest r = shadowOf(c.get()).getLastRequestedPermission();
        assertEquals(201119, r.requestCode);
        // While the prompt is unanswered, no splash ad is requested, even after 300 ms.
        idle(300);
        assertNull(MMAdSplash.last);
        c.get().onRequestPermissionsResult(201119, r.requestedPermissions, new int[4]);
        idle(200);
        assertNotNull(MMAdSplash.last);
        c.destroy();
        MMAdSplash.last = null;
        // On a second launch after the first has been answered, no prompt appears and the ad is
        // requested during setup, with no idling at all.
        SplashActivity b = build().setup().get();
        assertNull(shadowOf(b).getLastRequestedPermission());
        assertNotNull(MMAdSplash.last);
    }

    @Test
    public void launcherIntentOnNonRootTaskJustFinishes() {
        ActivityController<SplashActivity> c = build();
        // The task-root flag must be set before create. A non-root launch finishes at once, with
        // no dialog, no splash manager and no later screen.
        shadowOf(c.get()).setIsTaskRoot(false);
        SplashActivity a = c.create().get();
        assertTrue(a.isFinishing());
        idle(6000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(dialog());
        assertNull(DGAdSplashMgr.sInstance);
    }

    @Test
    public void onDestroyDismissesPrivacyDialogAndClearsSplashMgr() throws Exception {
        build().setup().destroy();
        // Destroying dismisses the dialog, but Privacy.dialog still refers to it.
        assertFalse(Privacy.dialog.isShowing());
        consent("{ad_splash_on:1}");
        MMAdSplash.noFill = false;
        ActivityController<SplashActivity> c = build().setup();
        assertNotNull(DGAdSplashMgr.sInstance);
        // Destroy clears the splash manager, and no timer opens the game afterwards.
        c.destroy();
        assertNull(DGAdSplashMgr.sInstance);
        idle(6000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
