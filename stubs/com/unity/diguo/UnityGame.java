/* Stand-in for the maker's Unity bridge UnityGame: hands game events to the listener. */
package com.unity.diguo;

import android.content.Context;

public class UnityGame {

    public interface UnityGameListener {
        void onGameEvent(String event);
    }

    private static Context sContext;
    private static String sActivityClassName;
    private static UnityGameListener sListener;

    public static void setContext(Context context, String activityClassName) {
        sContext = context;
        sActivityClassName = activityClassName;
    }

    public static void setUnityGameListener(UnityGameListener listener) {
        sListener = listener;
    }

    public static void onGameEvent(String event) {
        if (sListener != null) {
            sListener.onGameEvent(event);
        }
    }
}
