/* Stand-in for the maker's Xiaomi sign-in/platform bridge: consent and platform flags kept in
   UserPrefs; login reports success to the LoginListener; exitGame finishes the activity. */
package com.diguo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity.diguo.UserPrefs;

import java.util.concurrent.atomic.AtomicBoolean;

public class XiaomiUnions {

    public interface LoginListener {
        void loginSuccess();
    }

    private static final String KEY_CONSENT = "XiaomiUnions_Consent";
    private static final String KEY_CONFIRM_PLATFORM = "XiaomiUnions_ConfirmPlatform";

    public static final AtomicBoolean isInitPlatform = new AtomicBoolean(false);

    private static LoginListener sLoginListener;

    public static boolean isConsent() {
        return UserPrefs.getBoolForKey(KEY_CONSENT, false);
    }

    public static void onPrivacyAgreed(Activity activity) {
        UserPrefs.setBoolForKey(KEY_CONSENT, true);
    }

    public static boolean isConfirmPlatform() {
        return UserPrefs.getBoolForKey(KEY_CONFIRM_PLATFORM, false);
    }

    public static void setConfirmPlatform() {
        UserPrefs.setBoolForKey(KEY_CONFIRM_PLATFORM, true);
    }

    public static void confirmPlatform(Context context) {
        isInitPlatform.set(true);
    }

    public static void setLoginListener(LoginListener listener) {
        sLoginListener = listener;
    }

    public static void login(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sLoginListener != null) {
                    sLoginListener.loginSuccess();
                }
            }
        });
    }

    public static void exitGame(Activity activity) {
        activity.finish();
    }
}
