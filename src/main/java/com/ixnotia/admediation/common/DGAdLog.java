package com.ixnotia.admediation.common;

import android.util.Log;

/**
 * Logging of the ad layer. Tags are format strings such as "DGAdBannerPlacement %s" that the
 * message is formatted into.
 */
public class DGAdLog {

    private static final String TAG = "DGAdLog";

    public static void d(String tagFormat, String msg) {
        Log.d(TAG, String.format(tagFormat, msg));
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
