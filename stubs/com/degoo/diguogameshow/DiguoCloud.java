/* Stand-in for the maker's cloud save library: no cloud here; it keeps the listener. */
package com.degoo.diguogameshow;

public class DiguoCloud {

    private static DiguoCloudListener sListener;

    public static void setListener(DiguoCloudListener listener) {
        sListener = listener;
    }

    public static DiguoCloudListener getListener() {
        return sListener;
    }
}
