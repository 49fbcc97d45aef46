/* Stand-in for the maker's template Utils: keeps the current activity and context and a few helpers. */
package com.cocos2d.diguo.template;

import android.app.Activity;
import android.content.Context;

import java.util.TimeZone;

public class Utils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Activity sActivity;
    private static Context sContext;
    private static String sPlayAdId;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Index of s in arr, or -1 when absent.
     */
    public static int indexOf(String[] arr, String s) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Calendar days between the local dates of the two times: 23:59 to 00:01 the next day is 1.
     */
    public static long getDurationDays(long startMillis, long endMillis) {
        return localDay(endMillis) - localDay(startMillis);
    }

    private static long localDay(long millis) {
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), DAY_MILLIS);
    }

    public static void setPlayAdId(String id) {
        sPlayAdId = id;
    }

    public static String getPlayAdId() {
        return sPlayAdId;
    }
}
