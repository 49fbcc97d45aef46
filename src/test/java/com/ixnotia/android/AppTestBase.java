/*
 * Resets, before each test, the static state kept by the app's classes and by the SDK classes it
 * calls, and provides a security manager that turns System.exit into an exception. Subclasses run
 * under Robolectric. JUnit calls freshProcess before every test method. It writes private fields
 * through reflection and public fields by plain assignment, so each test starts from the same
 * values whatever ran before it.
 */
package com.ixnotia.android;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.DiguoGameShow;
import com.diguo.billing.UnityIap;
import com.diguo.sdk.TrackingUtils;
import com.diguo.sdk.XiaomiUnions;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.DGAdSplashMgr;
import com.ixnotia.admediation.Supports;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.placement.tt.DGTTBannerPlacement;
import com.ixnotia.admediation.placement.tt.DGTTInterstitialPlacement;
import com.ixnotia.admediation.placement.tt.DGTTRewardedVideoPlacement;
import com.cocos2d.diguo.template.Utils;
import com.tinypiece.android.common.support.ADSupport;
import com.unity.diguo.UnityAdjust;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Collection;

/**
 * All tests share one JVM and Robolectric keeps static fields between them: this puts the
 * process-wide state of the app and its stand-ins back to that of a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Each reset writes only its own field, so their order does not matter. A static field that is
     * not listed here keeps whatever the previous test left in it.
     */
    @Before
    public void freshProcess() throws Exception {
        reset(ADSupport.class, "sInstance", null);
        reset(DGAdMediationManager.class, "sInstance", null);
        reset(DGAdRemoteConfig.class, "sInstance", null);
        reset(DGAdLifecycleManager.class, "sInstance", null);
        reset(DGTTBannerPlacement.class, "intervals", null);
        reset(DGTTInterstitialPlacement.class, "intervals", null);
        reset(DGTTRewardedVideoPlacement.class, "intervals", null);
        reset(DGAdUtils.class, "sContext", null);
        reset(DGAdUtils.class, "sAdParentLayout", null);
        reset(DGAdUtils.class, "sCountryCode", null);
        // Primitive boolean fields get false rather than null, because Field.set with null on a
        // primitive field throws IllegalArgumentException.
        reset(GMMediationAdSdk.class, "configLoaded", false);
        reset(GMMediationAdSdk.class, "callbacks", null);
        reset(GMMediationAdSdk.class, "adConfig", null);
        reset(AppConfig.class, "sSettings", null);
        reset(AppConfig.class, "sLoaded", false);
        reset(AppConfig.class, "sListener", null);
        reset(DiguoGameShow.class, "sInited", false);
        reset(DiguoGameShow.class, "sDelegate", null);
        reset(UnityIap.class, "sIAPNoAD", false);
        reset(TrackingUtils.class, "sInstance", null);
        reset(Utils.class, "sActivity", null);
        reset(Utils.class, "sPlayAdId", null);
        reset(XiaomiUnions.class, "sLoginListener", null);
        // Public fields from here down are assigned directly. Shared lists are emptied with clear,
        // so the list objects stay the same.
        DGAdSplashMgr.sInstance = null;
        // The banner size goes back to a concrete 320 by 50 rather than null.
        DGAdBannerView.setBannerSize(new android.graphics.Point(320, 50));
        DiguoGameShow.interstitialCaches = 0;
        Privacy.dialog = null;
        Supports.isShowXiaomi = true;
        // These flags are reset through their own set methods, so the flag objects other code may
        // hold stay the same.
        Supports.isInited.set(false);
        Supports.isInitSuccess = false;
        XiaomiUnions.isInitPlatform.set(false);
        GMBaseAd.loaded.clear();
        MMAdSplash.last = null;
        MMAdSplash.noFill = true;
        UnityPlayer.sentMessages.clear();
        UnityAdjust.lastTrackUrl = null;
        UnityAdjust.lastIapOrderId = null;
        UnityAdjust.lastConfig = null;
        // A system property outlives the test that set it, so it is cleared here.
        System.clearProperty("test.ad");
    }

    /** A security manager under which System.exit throws instead of ending this JVM. */
    public static SecurityManager noExit() {
        // checkPermission does nothing, so every other check passes and only process exit is
        // blocked.
        return new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status is part of the message, and LaunchTest compares this exact text to
                // check for status 1.
                throw new SecurityException("the app ended its process with status " + status);
            }
        };
    }

    /** Sets a static field; a null for a collection empties it. */
    private static void reset(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField looks only at fields declared on cls itself. A renamed field therefore
        // fails setup with NoSuchFieldException.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // A static final field cannot be reassigned through reflection, so a final collection
        // asked for null is emptied in place. Any other field, including a non-final collection,
        // simply receives value.
        if (value == null && field.get(null) instanceof Collection && java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
            ((Collection<?>) field.get(null)).clear();
        } else {
            field.set(null, value);
        }
    }
}
