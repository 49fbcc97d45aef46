/* Stand-in for the maker's statistics library: no IP lookup here; it keeps the listener. */
package com.degoo.diguogameshow;

public class DiguoSta {

    private static DiguoStaListener sListener;

    public static void setListener(DiguoStaListener listener) {
        sListener = listener;
    }

    public static DiguoStaListener getListener() {
        return sListener;
    }
}
