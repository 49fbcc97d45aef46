/* Stand-in for the maker's cross-promotion library entry point: no promotion content here; it
   keeps the delegate and caches the app config through AppConfig. */
package com.degoo.diguogameshow;

import android.content.Context;

public class DiguoGameShow {

    private static Context sContext;
    private static DiguoGameShowDelegate sDelegate;
    private static boolean sInited;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setDelegate(DiguoGameShowDelegate delegate) {
        sDelegate = delegate;
    }

    public static DiguoGameShowDelegate getDelegate() {
        return sDelegate;
    }

    public static void start() {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    /**
     * Loads the app config and tells the AppConfig listener whether it loaded.
     */
    public static void cacheAppConfig() {
        AppConfig.cacheAppConfig(sContext);
    }

    /** Test hook: how many times interstitials were asked to be cached. */
    public static int interstitialCaches;

    public static void cacheInterstitial() {
        interstitialCaches++;
    }

    public static void pending(String key, String value) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }
}
