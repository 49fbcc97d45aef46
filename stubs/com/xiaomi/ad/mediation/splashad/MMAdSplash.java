/*
 * Stand-in for the Xiaomi ad SDK's MMAdSplash: keeps the unit id, config and listener of a load
 * and answers it with no fill (onError on the main looper) unless a test turned noFill off.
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
    /** False leaves loads unanswered, as a network that never replies. */
    public static boolean noFill = true;

    private final String adUnitId;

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
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        this.config = config;
        this.listener = listener;
        last = this;
        if (!noFill) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new MMAdError(-100, "no fill"));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MMAdConfig getConfig() {
        return config;
    }

    public SplashAdInteractionListener getListener() {
        return listener;
    }
}
