/* Stand-in for the maker's Unity bridge statistics: app-open days and the first activation time
   kept in UserPrefs, and ad events forwarded to the listener. */
package com.unity.diguo;

import com.cocos2d.diguo.template.Utils;
import com.tinypiece.android.common.support.ADSupport;
import com.unity.diguo.iap.IUnityPurchase;
import com.unity.diguo.iap.IUnitySkuDetails;

public class UnitySta {

    public interface Listener {
        void onAdImpression(ADSupport.AdInfo adInfo, String token);

        void onAdRewarded(ADSupport.AdInfo adInfo, String placement);

        void onAdDidClick(ADSupport.AdInfo adInfo, String adNetwork);

        void onAdDidDismiss(ADSupport.AdInfo adInfo, String adNetwork);

        void onIapPurchased(IUnityPurchase info, IUnitySkuDetails details);

        void onIabPurchaseFailed(String source, IUnitySkuDetails details, String error);

        void onIapStartPurchase(String source, IUnitySkuDetails details);
    }

    private static final String KEY_ACTIVATE_TIME = "UnitySta_AppActivateTime";
    // Day of the last open, counted from the activation day.
    private static final String KEY_LAST_OPEN_DAY = "UnitySta_LastOpenDay";
    // Distinct days the app was opened before the last open day.
    private static final String KEY_OPEN_DAYS = "UnitySta_AppOpenDays";

    private static Listener sListener;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /**
     * Records the first activation time once, and counts each new calendar day the app opens on.
     */
    public static void onAppOpen() {
        long now = System.currentTimeMillis();
        if (UserPrefs.getLongForKey(KEY_ACTIVATE_TIME, 0) == 0) {
            UserPrefs.setLongForKey(KEY_ACTIVATE_TIME, now);
        }
        long day = Utils.getDurationDays(getAppActivateTime(), now);
        long lastDay = UserPrefs.getLongForKey(KEY_LAST_OPEN_DAY, 0);
        if (day != lastDay) {
            UserPrefs.setLongForKey(KEY_LAST_OPEN_DAY, day);
            UserPrefs.setIntForKey(KEY_OPEN_DAYS, getAppOpenDays() + 1);
        }
    }

    /**
     * Distinct earlier days the app was opened on: 0 on the first day, 1 on the second open day.
     */
    public static int getAppOpenDays() {
        return UserPrefs.getIntForKey(KEY_OPEN_DAYS, 0);
    }

    /**
     * Time of the first open in milliseconds, 0 before it.
     */
    public static long getAppActivateTime() {
        return UserPrefs.getLongForKey(KEY_ACTIVATE_TIME, 0);
    }

    public static void onAdImpressionEvent(ADSupport.AdInfo adInfo, String token) {
        if (sListener != null) {
            sListener.onAdImpression(adInfo, token);
        }
    }

    public static void onAdRewarded(ADSupport.AdInfo adInfo, String placement) {
        if (sListener != null) {
            sListener.onAdRewarded(adInfo, placement);
        }
    }

    public static void onAdDidClick(ADSupport.AdInfo adInfo, String adNetwork) {
        if (sListener != null) {
            sListener.onAdDidClick(adInfo, adNetwork);
        }
    }

    public static void onAdDidDismiss(ADSupport.AdInfo adInfo, String adNetwork) {
        if (sListener != null) {
            sListener.onAdDidDismiss(adInfo, adNetwork);
        }
    }
}
