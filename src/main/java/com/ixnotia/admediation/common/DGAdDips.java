/*
 * Converts dips to pixels, and the screen size to dips, with the density of the context's display
 * metrics. Results are rounded by adding 0.5 before truncating.
 */
package com.ixnotia.admediation.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between dips and pixels with the display density of a context.
 */
public class DGAdDips {

    public static int dipsToIntPixels(float dips, Context context) {
        // For example, 50 dips at density 2.75 give 137.5 + 0.5, which truncates to 138 pixels.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidthAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density + 0.5f);
    }

    public static int screenHeightAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density + 0.5f);
    }
}
