/* Stand-in for the Xiaomi game-center SDK's MiCommplatform: records the user's agreement. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

public class MiCommplatform {

    private static MiCommplatform sInstance;

    private boolean mUserAgreed;

    public static synchronized MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public void onUserAgreed(Activity activity) {
        mUserAgreed = true;
    }

    public boolean isUserAgreed() {
        return mUserAgreed;
    }
}
