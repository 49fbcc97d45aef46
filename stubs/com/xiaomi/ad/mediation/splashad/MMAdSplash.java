/*
 * Stand-in for the Xiaomi ad SDK's MMAdSplash: keeps the config and listener of a load and
 * answers it with no fill (onError on the main looper).
 */
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    /** The last splash ad asked to load, so a test can reach its kept listener. */
    public static MMAdSplash last;

    private MMAdConfig config;
    private SplashAdInteractionListener listener;

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public MMAdSplash(Activity activity, String adUnitId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        this.config = config;
        this.listener = listener;
        last = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new MMAdError(-100, "no fill"));
            }
        });
    }

    public MMAdConfig getConfig() {
        return config;
    }

    public SplashAdInteractionListener getListener() {
        return listener;
    }
}
