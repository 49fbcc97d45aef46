/* Stand-in for the Xiaomi game-center SDK's MiCommplatform: the user's agreement needs nothing here. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

public class MiCommplatform {

    private static MiCommplatform sInstance;

    public static synchronized MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public void onUserAgreed(Activity activity) {
    }
}
