/*
 * Loads the native library, routes ad-library exceptions to Bugly and sets up shared helpers when
 * the process starts. Tracking, Umeng, Bugly and Firebase start through initSdk. initSdk runs from
 * onCreate when consent is already stored, or from SplashActivity once the user agrees. As the
 * UnitySta listener, the class forwards ad revenue, clicks and purchases to Adjust, Firebase and
 * TrackingUtils. It keeps the current full-screen ad in kvs, which Bugly attaches to each crash
 * report, so ad callbacks depend on initBugly having created kvs.
 */
package com.ixnotia.android.unity;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.cocos2d.diguo.template.DDJni;
import com.cocos2d.diguo.template.UnityFirebase;
import com.cocos2d.diguo.template.Utils;
import com.degoo.diguogameshow.DiguoGameShow;
import com.degoo.diguogameshow.Extension;
import com.degoo.diguogameshow.FGHelper;
import com.diguo.sdk.TrackingUtils;
import com.diguo.sdk.XiaomiUnions;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tinypiece.android.common.support.ADSupport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.unity.diguo.UnityActivityLifecycleCallbacks;
import com.unity.diguo.UnityAdjust;
import com.unity.diguo.UnityGame;
import com.unity.diguo.UnitySta;
import com.unity.diguo.UserPrefs;
import com.unity.diguo.iap.IUnityPurchase;
import com.unity.diguo.iap.IUnitySkuDetails;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalApplication extends Application implements UnitySta.Listener {
    /**
     * These constants are metadata key names, not values. initAdjust reads each one as a long,
     * with -1 meaning absent.
     */
    protected static final String Adjust_App_SecretId = "Adjust_App_SecretId";

    protected static final String Adjust_App_SecretInfo1 = "Adjust_App_SecretInfo1";
    protected static final String Adjust_App_SecretInfo2 = "Adjust_App_SecretInfo2";
    protected static final String Adjust_App_SecretInfo3 = "Adjust_App_SecretInfo3";
    protected static final String Adjust_App_SecretInfo4 = "Adjust_App_SecretInfo4";

    protected static final String Adjust_App_Token = "Adjust_App_Token";
    /**
     * Metadata key whose value is the Adjust event token that sendStay tracks.
     */
    public static final String k_event_adjust_stay1 = "com.diguo.adjust.event.adjust_stay1";

    private static final String XiaomiUnion_AppKey = "XiaomiUnion_AppKey";
    private static final String XiaomiUnion_appID = "XiaomiUnion_AppId";

    /**
     * UserPrefs keys that record whether the install event and the stay event have already been
     * tracked.
     */
    private static String send_install = "SEND_INSTALL";
    private static String send_stay = "SEND_STAY";

    private static final String UMENG_APPKEY = "UMENG_APPKEY";
    private static final String BUGLY_APPKEY = "BUGLY_APPID";

    /**
     * Each counted ad's revenue goes to both Adjust and Firebase.
     */
    private static void onAdRevenue(ADSupport.AdInfo adInfo)
    {
        UnityAdjust.onEventAdRevenue(adInfo);
        UnityFirebase.logAdImpressionEvent(adInfo);
    }

    /**
     * Current full-screen ad details, created in initBugly and returned to Bugly on a crash.
     * LinkedHashMap keeps the keys in insertion order in the report text.
     */
    private LinkedHashMap<String,String> kvs;

    @Override
    public void onAdImpression(ADSupport.AdInfo adInfo, String token) {
        // Rewarded ads are counted only in onAdRewarded, so their revenue is logged once and only
        // when the reward is given.
        if (!adInfo.isRewardedAd()) {
            onAdRevenue(adInfo);
            TrackingUtils.getInstance().setAdShow(adInfo);
        }
        // Records the on-screen full-screen ad, so a crash during it is reported with its type,
        // id, network and placement.
        if (adInfo.isFullScreenAd()) {
            kvs.put("last_ad_type", adInfo.getAdType());
            kvs.put("last_ad_id", adInfo.getTransactionId());
            kvs.put("last_ad_network", adInfo.getPlatform());
            kvs.put("last_ad_network_placement", adInfo.getNetworkPlacementId());
            kvs.put("playing_ad_type", adInfo.getAdType());
            kvs.put("playing_ad_id", adInfo.getTransactionId());
            kvs.put("playing_ad_network", adInfo.getPlatform());
            kvs.put("playing_ad_network_placement", adInfo.getNetworkPlacementId());
        }
    }

    @Override
    public void onAdRewarded(ADSupport.AdInfo adInfo, String placement) {
        onAdRevenue(adInfo);
        TrackingUtils.getInstance().setAdShow(adInfo);
    }

    @Override
    public void onAdDidClick(ADSupport.AdInfo adInfo, String adNetwork) {
        TrackingUtils.getInstance().setAdClick(adInfo);
    }

    @Override
    public void onAdDidDismiss(ADSupport.AdInfo adInfo, String adNetwork) {
        if (adInfo.isFullScreenAd()) {
            // Values are blanked rather than removed, so every crash report keeps the same keys.
            kvs.put("last_ad_type", "");
            kvs.put("last_ad_id", "");
            kvs.put("last_ad_network", "");
            kvs.put("last_ad_network_placement", "");
            kvs.put("playing_ad_type", "");
            kvs.put("playing_ad_id", "");
            kvs.put("playing_ad_network", "");
            kvs.put("playing_ad_network_placement", "");
        }
    }

    @Override
    public void onIapPurchased(IUnityPurchase info, IUnitySkuDetails details) {
        if (info != null && details != null) {
            // Converts micros to currency units by exact decimal division before doubleValue. For
            // example, 4990000 / 1000000 = 4.99. Null purchase info or details skips revenue
            // tracking.
            double price = new BigDecimal(details.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
            UnityAdjust.onEventIapRevenue(price , details.getPriceCurrencyCode(), info.getOrderId());
        }
    }

    @Override
    public void onIabPurchaseFailed(String source, IUnitySkuDetails details, String error) {

    }

    @Override
    public void onIapStartPurchase(String source, IUnitySkuDetails details) {

    }

    /**
     * Starts TrackingUtils and Adjust, sets remote config to auto-update, then starts Umeng (only
     * when its app key is in metadata), Bugly and Firebase. It is called from onCreate with false
     * and from SplashActivity with true.
     */
    public void initSdk(boolean initSdk) {
        TrackingUtils.getInstance().init(this);
        initAdjust(initSdk);

        //友盟相关初始化
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());

        String umeng_appkey = DGAdUtils.getMetaData(this, UMENG_APPKEY);
        if (!TextUtils.isEmpty(umeng_appkey)) {
            // 预初始化
            UMConfigure.preInit(this, umeng_appkey, "Umeng");
            // 必要：是否打开调试模式
            UMConfigure.setLogEnabled(false);
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
            //设置调用友盟统计的页面统计方式为自动模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }

        initBugly();

        //firebase 相关初始化
        UnityFirebase.getInstance().initFirebase(this);
    }

    public void initBugly() {
        //bugly
        Beta.canShowUpgradeActs.add(UnityPlayerActivity.class);
        // Upgrade prompts are allowed only on the Unity activity. These Beta flags are set before
        // Bugly.init below.
        Beta.autoInit = false;
        Beta.autoCheckUpgrade = true;
        Beta.enableNotification = true;

        // Every key starts blank. The ad callbacks write into this map, so they rely on this
        // method having run.
        kvs = new LinkedHashMap<>();
        kvs.put("last_ad_type", "");
        kvs.put("last_ad_id", "");
        kvs.put("last_ad_network", "");
        kvs.put("last_ad_network_placement", "");
        kvs.put("playing_ad_type", "");
        kvs.put("playing_ad_id", "");
        kvs.put("playing_ad_network", "");
        kvs.put("playing_ad_network_placement", "");

        // Bugly's app id comes from manifest metadata rather than code.
        String bugly_appkey = DGAdUtils.getMetaData(this, BUGLY_APPKEY);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Bugly attaches the returned map to the report. Because it is the live kvs, it
            // reflects the latest ad state.
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                return kvs;
            }

            // Writes the crash details into kvs as well and returns the map's text as UTF-8 bytes.
            // Concatenating with an empty string turns a null argument into the text null. Any
            // failure returns null, so the report goes ahead without extra data.
            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    kvs.put("crashType", crashType + "");
                    kvs.put("errorType", errorType + "");
                    kvs.put("errorMessage", errorMessage + "");
                    kvs.put("errorStack", errorStack + "");

                    return kvs.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // DDJni's bugly test flag decides Bugly's debug mode.
        Bugly.init(getApplicationContext(), bugly_appkey, DDJni.isTestOn("bugly"), strategy);

        // Crash reports carry the SSAID as device id when one exists, plus the manifest
        // versionName. NameNotFoundException must be caught even for the app's own package.
        String ssaid = FGHelper.getSSAID(this);
        if (!TextUtils.isEmpty(ssaid)) {
            CrashReport.setDeviceId(this, ssaid);
        }
        try {
            CrashReport.setAppVersion(this, getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(DGAdUtils.getPackageName())) {
            CrashReport.setAppPackage(this, DGAdUtils.getPackageName());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Loads the native fungame library before the helpers below are set up.
        System.loadLibrary("fungame");

        // Exceptions caught inside the ad mediation library are posted to Bugly. The inner catch
        // stops a reporting error from escaping. String decryption is passed to Extension.decrypt.
        DGAdSetting.setExceptionHandler(new DGAdSetting.ExceptionHandler() {
            @Override
            public void onException(Throwable e) {
                try {
                    CrashReport.postCatchedException(e);
                } catch (Exception e1) {

                }
            }

            @Override
            public String onDecryptString(String value) {
                return Extension.decrypt(value);
            }
        });

        FGHelper.setContext(this);
        DiguoGameShow.setContext(this);
        Utils.setContext(this);
        // Registers this class for UnitySta's ad and purchase callbacks, then records the app
        // open.
        UnitySta.setListener(this);
        UnitySta.onAppOpen();

        UnityGame.setContext(this, UnityPlayerActivity.class.getName());

        if (XiaomiUnions.isConfirmPlatform()) {
            XiaomiUnions.confirmPlatform(this);
        }

        // OAID is read only after consent. A null supplier leaves the id unset, and any SDK
        // exception is swallowed so startup continues.
        if (XiaomiUnions.isConsent()) {
            try {
                MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        // Without OAID support the SDK may hand no supplier.
                        if (idSupplier != null) {
                            String oaid = idSupplier.getOAID();
                            FGHelper.setIDFA(oaid);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }

        DGAdUtils.getMetaData(this, XiaomiUnion_appID);
        DGAdUtils.getMetaData(this, XiaomiUnion_AppKey);

        // Without consent, initSdk waits for the privacy dialog in SplashActivity.
        if (XiaomiUnions.isConsent()) {
            initSdk(false);
        }
    }

    public void initAdjust(boolean initSdk) {
        String appToken = DGAdUtils.getMetaData(this, Adjust_App_Token);
        // With no token, Adjust, the stay event and the resume/pause hooks are all skipped.
        if (appToken == null || appToken.isEmpty()) {
            return;
        }

        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment, true);
        config.setLogLevel(LogLevel.VERBOSE);

        // The app secret is set only when the id and all four parts are present. -1 marks a
        // missing value, so a real value of -1 also counts as missing.
        long secretId = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretId, -1);
        if(-1!=secretId) {
            long info1 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo1, -1);
            long info2 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo2, -1);
            long info3 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo3, -1);
            long info4 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo4, -1);
            if(-1!=info1 && -1!=info2 && -1!=info3 && -1!=info4) {
                config.setAppSecret(secretId, info1, info2, info3, info4);
            }
        }

        // Each attribution change goes to Firebase and to DiguoGameShow as the network. It is also
        // sent to the Unity side as JSON with key attribution and the attribution data. A JSON
        // error drops only that message.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution)
            {
                //firebase添加网络返回的属性
                UnityFirebase.setAttribution(adjustAttribution);

                DiguoGameShow.pending("network", adjustAttribution.network);
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key","attribution");
                    jsonObject.put("data", UnityAdjust.attrToJson(adjustAttribution));
                    UnityMessenger.onDataDidChange(jsonObject.toString());
                } catch (JSONException e)
                {
                }
                if (!DiguoGameShow.isInited()) {
                }
            }
        });

        // OAID and IMEI reading is enabled before UnityAdjust.onCreate starts the SDK.
        AdjustOaid.readOaid(this);
        AdjustImei.readImei();

        UnityAdjust.onCreate(this, config);
        // Checked at start and again on every activity resume, so the stay event fires at
        // whichever of these first happens on the qualifying day.
        sendStay();

        // Adjust tracks sessions from onResume and onPause calls. This app-wide callback supplies
        // them for every activity.
        registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(final Activity activity) {
                Adjust.onResume();
                sendStay();
            }

            @Override
            public void onActivityPaused(final Activity activity) {
                Adjust.onPause();
            }
        });
    }

    public static final String k_event_adjust_install_xiaomi = "com.diguo.adjust.event.xiaomi";
    /**
     * Tracks the install event at most once. The stored flag is set before the event is sent, and
     * nothing happens without the metadata token.
     */
    private void sendInstallEvent() {
        String k_event_adjust_key = DGAdUtils.getMetaData(this, k_event_adjust_install_xiaomi);
        if (!TextUtils.isEmpty(k_event_adjust_key)) {
            boolean send = UserPrefs.getBoolForKey(send_install, false);
            if (!send) {
                UserPrefs.setBoolForKey(send_install, true);
                AdjustEvent adjustEvent = new AdjustEvent(k_event_adjust_key);
                Adjust.trackEvent(adjustEvent);
            }
        }
    }

    /**
     * Sends the stay event only when Utils.getDurationDays gives exactly 1 from the activation
     * time to now. The flag is saved before tracking, so later calls skip it. For example, an app
     * activated yesterday gives 1 and sends; first opening it again two days later gives 2, and
     * the event is never sent.
     */
    public void sendStay() {
        String k_event_adjust_key = DGAdUtils.getMetaData(this, k_event_adjust_stay1);
        if (!TextUtils.isEmpty(k_event_adjust_key)) {
            boolean send = UserPrefs.getBoolForKey(send_stay, false);

            long startTime = UnitySta.getAppActivateTime();
            long time = System.currentTimeMillis();
            long day = Utils.getDurationDays(startTime, time);
            if (day == 1 && !send) {
                UserPrefs.setBoolForKey(send_stay, true);

                AdjustEvent adjustEvent = new AdjustEvent(k_event_adjust_key);
                Adjust.trackEvent(adjustEvent);
            }
        }
    }
}
