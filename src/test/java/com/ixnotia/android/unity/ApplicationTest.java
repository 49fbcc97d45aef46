/*
 * Robolectric tests for GlobalApplication covering several areas: start-up before and after stored
 * consent, the Adjust setup read from manifest meta-data, the day-one stay event, ad events that
 * feed the crash report's key-values and tracking counts, and purchase revenue. Results are read
 * back from static fields and preferences of the library classes, such as UnityAdjust.lastConfig,
 * UnityPlayer.sentMessages and UserPrefs. setUp has to build the Bugly crash callback first,
 * because kvs() and every crash assertion call it directly.
 */
package com.ixnotia.android.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.cocos2d.diguo.template.UnityFirebase;
import com.cocos2d.diguo.template.Utils;
import com.diguo.sdk.TrackingUtils;
import com.diguo.sdk.XiaomiUnions;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.android.AppTestBase;
import com.tencent.bugly.crashreport.CrashReport;
import com.tinypiece.android.common.support.ADSupport;
import com.unity.diguo.UnityAdjust;
import com.unity.diguo.UnitySta;
import com.unity.diguo.UserPrefs;
import com.unity.diguo.iap.IUnitySkuDetails;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ApplicationTest extends AppTestBase {
    private GlobalApplication app;
    private Bundle meta;
    /**
     * The app's crash callback is an anonymous class, so setUp builds it by reflection.
     */
    private CrashReport.CrashHandleCallback crash;

    @Before
    public void setUp() throws Exception {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // This is the live meta-data bundle of the shadowed package, so removing a key changes
        // what the app reads on its next init call.
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // initBugly's crash callback, bound to this app.
        for (int i = 1; crash == null; i++) {
            // Anonymous classes of GlobalApplication are named GlobalApplication$1, $2 and so on.
            // The loop tries each until one implements CrashHandleCallback. An index with no class
            // throws ClassNotFoundException and fails setUp.
            Class<?> c = Class.forName(GlobalApplication.class.getName() + "$" + i);
            if (CrashReport.CrashHandleCallback.class.isAssignableFrom(c)) {
                // An anonymous class declared in an instance method takes its enclosing instance
                // as the constructor argument, so the callback is bound to app.
                Constructor<?> k = c.getDeclaredConstructor(GlobalApplication.class);
                k.setAccessible(true);
                crash = (CrashReport.CrashHandleCallback) k.newInstance(app);
            }
        }
    }

    private Map<String, String> kvs() {
        // The arguments are unused placeholders. The result is what the app adds to a crash
        // report: null before consent, and eight entries once the SDKs run.
        return crash.onCrashHandleStart(0, null, null, null);
    }

    private void activatedDaysAgo(int days) {
        // Backdates the activation time. The long literal keeps days * 86400000 from overflowing
        // int; for example, 2 days sets the time 172,800,000 ms earlier.
        UserPrefs.setLongForKey("UnitySta_AppActivateTime", System.currentTimeMillis() - days * 86400000L);
    }

    private boolean staySent() {
        return UserPrefs.getBoolForKey("SEND_STAY", false);
    }

    @Test
    public void startsSdksWhenConsentIsStored() throws Exception {
        // Created from the manifest on first launch: no consent, no SDKs yet.
        assertSame(app, Utils.getContext());
        // The activation time is recorded on first launch even without consent.
        assertTrue(UnitySta.getAppActivateTime() > 0);
        // With no consent yet, the crash callback adds nothing.
        assertNull(kvs());
        // The ad library's handler returns strings unchanged, and onException must not throw.
        assertEquals("v", DGAdSetting.getExceptionHandler().onDecryptString("v"));
        DGAdSetting.getExceptionHandler().onException(new RuntimeException("x"));

        // A later launch: consent and platform stored.
        XiaomiUnions.onPrivacyAgreed(null);
        XiaomiUnions.setConfirmPlatform();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Runs start-up again, as on a launch with consent stored.
        app.onCreate();
        // The identifier SDK answers later, with no supplier on a device without OAID support.
        ShadowLooper.idleMainLooper();
        assertTrue(XiaomiUnions.isInitPlatform.get());
        assertSame(app, TrackingUtils.getInstance().getContext());
        AdjustConfig config = UnityAdjust.lastConfig;
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, config.environment);
        // These values come from the manifest meta-data. The next test shows that removing
        // Adjust_App_SecretInfo4 leaves appSecret null.
        assertEquals("1", config.secretId);
        assertEquals("1234", config.appSecret);

        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "net";
        config.onAttributionChangedListener.onAttributionChanged(attribution);
        String sent = UnityPlayer.sentMessages.get(0);
        assertTrue(sent, sent.startsWith("UnityMessenger.onDataDidChange("));
        // The message has the form UnityMessenger.onDataDidChange(<json>). The JSON is the text
        // after the first '(' with the closing ')' dropped.
        JSONObject json = new JSONObject(sent.substring(sent.indexOf('(') + 1, sent.length() - 1));
        assertEquals("attribution", json.getString("key"));
        assertEquals("net", json.getJSONObject("data").getString("network"));

        // Eight key-values once the SDKs are up. With no ad shown yet, placement values are
        // present as empty strings rather than absent.
        assertEquals(8, kvs().size());
        assertEquals("", kvs().get("playing_ad_network_placement"));
        // The extra data is UTF-8 text of key=value pairs separated by ", ", and it includes the
        // error type passed in.
        String extra = new String(crash.onCrashHandleStart2GetExtraDatas(1, "E", "m", "s"), "UTF-8");
        assertTrue(extra, extra.contains("last_ad_type=, ") && extra.contains("errorType=E"));
    }

    @Test
    public void adjustNeedsTokenAndSecretNeedsAllParts() {
        // Dropping one secret part still configures Adjust, only without an appSecret. Dropping
        // the token configures nothing, so lastConfig stays null.
        meta.remove("Adjust_App_SecretInfo4");
        app.initAdjust(false);
        assertNull(UnityAdjust.lastConfig.appSecret);
        UnityAdjust.lastConfig = null;
        meta.remove("Adjust_App_Token");
        app.initAdjust(false);
        assertNull(UnityAdjust.lastConfig);
    }

    @Test
    public void stayEventOnlyOnDayOne() {
        // On day zero, right after activation, initAdjust sends no stay event.
        app.initAdjust(false);
        assertFalse(staySent());
        // Two days after activation is outside the window, so sendStay records nothing.
        activatedDaysAgo(2);
        app.sendStay();
        assertFalse(staySent());
        // Exactly one day after activation qualifies.
        activatedDaysAgo(1);
        // Resuming any activity rechecks it.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(staySent());
    }

    @Test
    public void adEventsFromGameScreen() {
        app.initBugly();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).create().get();
        ADSupport ads = ADSupport.getInstance(game);
        TrackingUtils tracking = TrackingUtils.getInstance();
        GMRewardAd ad = new GMRewardAd(game, "r1");
        ad.setAdNetworkRitId("rit");
        DGAdInfo rewarded = DGAdInfo.build(ad, "r1");

        // A rewarded impression already marks the ad as playing in the crash key-values, but the
        // show is only counted once play completes.
        ads.onPlacementImpression(rewarded, null);
        assertEquals(0, tracking.getShowCount());
        assertEquals("rewarded_video", kvs().get("playing_ad_type"));
        // last_ad_network_placement comes from the ad's network rit id.
        assertEquals("rit", kvs().get("last_ad_network_placement"));
        ads.onRewardedVideoPlayCompleted(rewarded);
        assertEquals(1, tracking.getShowCount());
        assertEquals("r1", UnityFirebase.getLastAdImpression().getTransactionId());
        ads.onPlacementClick(rewarded, null);
        assertEquals(1, tracking.getClickCount());
        // Dismissal clears the playing type. The last_* keys keep the previous ad.
        ads.onPlacementDismissed(rewarded);
        assertEquals("", kvs().get("playing_ad_type"));

        // An interstitial counts its show on impression, which brings the count to 2.
        ads.onPlacementImpression(DGAdInfo.build(new GMInterstitialFullAd(game, "i1"), "i1"), null);
        assertEquals(2, tracking.getShowCount());
        assertEquals("interstitial", kvs().get("last_ad_type"));
    }

    @Test
    public void iapRevenueFromMicros() {
        // 4,990,000 micros / 1,000,000 = 4.99 USD, the price checked below.
        IUnitySkuDetails details = new IUnitySkuDetails() {
            public long getPriceAmountMicros() {
                return 4990000;
            }

            public String getPriceCurrencyCode() {
                return "USD";
            }
        };
        // A purchase with no order or no details records nothing.
        app.onIapPurchased(null, details);
        app.onIapPurchased(() -> "o1", null);
        assertNull(UnityAdjust.lastIapOrderId);
        app.onIapPurchased(() -> "o1", details);
        assertEquals(4.99, UnityAdjust.lastIapPrice, 0);
        assertEquals("o1", UnityAdjust.lastIapOrderId);
    }
}
