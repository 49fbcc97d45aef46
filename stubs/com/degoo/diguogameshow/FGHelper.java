/* Stand-in for the maker's device helper: SSAID from Settings.Secure, no Google ad id here
   (the callback gets null), and a main-thread runner. */
package com.degoo.diguogameshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class FGHelper {

    private static Context sContext;
    private static FGHelperDelegate sDelegate;

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * The Android id, or null when there is none.
     */
    public static String getSSAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setIDFA(String idfa) {
    }

    public static void setDelegate(FGHelperDelegate delegate) {
        sDelegate = delegate;
    }

    public static FGHelperDelegate getDelegate() {
        return sDelegate;
    }

    /**
     * There is no Google ad id here: the callback gets null on the main thread.
     */
    public static void getGoogleAdId(Context context, final FGOnDeviceIdsRead callback) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                callback.onGoogleAdIdRead(null);
            }
        });
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
