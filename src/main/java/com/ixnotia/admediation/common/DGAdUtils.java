/*
 * Static holder for the context, the ad parent layout and the country code, plus helpers that read
 * manifest meta-data, post work to the main thread and move a view to a new parent. No field is
 * cleared here; each setter simply replaces the value.
 */
package com.ixnotia.admediation.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Shared state and helpers of the ad layer: the current context, manifest meta-data, the main
 * thread, the country code and the layout that ads are placed in.
 */
public class DGAdUtils {

    /**
     * Set by the mediation manager's init or, when it is still null, by the first meta-data read.
     * getActivity gives null when it was filled from the application context.
     */
    private static Context sContext;
    private static RelativeLayout sAdParentLayout;
    private static String sCountryCode;
    /**
     * Bound to the main looper when the class loads, so runOnUIThread posts there from any thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The context last set, when it is an activity; null otherwise.
     */
    public static Activity getActivity() {
        return sContext instanceof Activity ? (Activity) sContext : null;
    }

    public static String getPackageName() {
        return sContext != null ? sContext.getPackageName() : null;
    }

    private static Bundle getMetaDataBundle(Context context) {
        // The first meta-data read gives the ad layer its context when none was set yet.
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app without meta-data gets an empty bundle, so callers see absent keys rather
            // than a null bundle.
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * The meta-data value as text, or null when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        Object value = getMetaDataBundle(context).get(key);
        return value != null ? value.toString() : null;
    }

    public static long getMetaDataLong(Context context, String key, long defaultValue) {
        Object value = getMetaDataBundle(context).get(key);
        // Integer meta-data arrives as a Number. Anything else goes through parseLong: the string
        // "5000" gives 5000, while an absent key becomes "null" and falls back to the default.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getMetaDataBoolean(Context context, String key) {
        Object value = getMetaDataBundle(context).get(key);
        // An absent key becomes the string "null", which parses to false. So does any text other
        // than "true", whatever its case.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public static void runOnUIThread(Runnable runnable) {
        // Even with no delay the runnable is posted rather than run inline, so it waits until the
        // current main-thread work finishes.
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static void addView(ViewGroup parent, View child) {
        // A view can have only one parent, and addView throws when the child is still attached, so
        // it is detached first.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        parent.addView(child);
    }

    public static void setAdParentLayout(RelativeLayout layout) {
        sAdParentLayout = layout;
    }

    public static RelativeLayout getAdParentLayout() {
        return sAdParentLayout;
    }
}
